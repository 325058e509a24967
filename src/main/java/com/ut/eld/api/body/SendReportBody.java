/*
 * Holds a report method and a recipient email, set through setters, and builds from them an XML
 * request and its salted lowercase MD5 checksum. Nothing is cached: each call rebuilds the XML
 * from the current fields, and exceptions propagate to the caller.
 */
package com.ut.eld.api.body;

import com.ut.eld.api.MD5;
import com.ut.eld.api.XmlUtils;

import org.w3c.dom.Element;

public class SendReportBody {
    private String method;
    private String email;

    public String createBodyString() throws Exception {
        Element request = XmlUtils.createDocument("request");
        XmlUtils.addElementValue(request, "method", method);
        XmlUtils.addElementValue(request, "recipient", email);
        return XmlUtils.toString(request);
    }

    public String createCheckSum() throws Exception {
        String SALT = "<SEND_REPORT_SALT>";
        // Rebuilds the body, so the setters must be called first for the checksum to match the
        // body that is sent.
        return MD5.hash(SALT + createBodyString()).toLowerCase();
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setEmail(String email) {
        this.email = email;
    }

}

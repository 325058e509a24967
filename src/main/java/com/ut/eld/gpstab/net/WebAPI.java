/*
 * Turns raw HTTP replies from the inherited httpExecute into typed responses. Each
 * httpExecuteToXML overload runs the request, and parseResponse passes only OK replies to a
 * GetXmlResponse factory. Parsing and protocol failures there are logged and replaced by a
 * PROTOCOL_ERROR Response carrying the exception message, while non-OK replies come back
 * unchanged. XmlResponse parses the body as UTF-8 into a DOM, requires root/status/code and
 * root/status/message, and maps the code text onto ResponseCode; subclasses read further elements
 * with the getNode helpers.
 */
package com.ut.eld.gpstab.net;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class WebAPI extends API
{
    /**
     * Lets each call pick which Response subclass parses a successful reply.
     */
    public static abstract class GetXmlResponse
    {
        public abstract Response get(ResponseStatus status, String response)
                throws ParserConfigurationException, SAXException, IOException;
    }

    private static Response getXmlResponseFromResponse(
            Response r,
            GetXmlResponse callback)
            throws ParserConfigurationException, SAXException, IOException
    {
        return callback.get(r.getStatus(), r.getText());
    }

    public static Response httpExecuteToXML(
            final Context context,
            String url,
            GetXmlResponse callback)
    {
        return httpExecuteToXML(context, url, null, callback);
    }

    /**
     * Posts postData as a form-encoded body with no progress callback; the single-URL overload
     * passes null here.
     */
    public static Response httpExecuteToXML(
            final Context context,
            String url,
            String postData,
            GetXmlResponse callback)
    {
        return parseResponse(
                httpExecute(context, url, postData, "application/x-www-form-urlencoded", null),
                callback);
    }

    /**
     * Only File or byte[] content is accepted; both branches make the same generic call. Anything
     * else, including null, throws IllegalArgumentException before any request is made.
     */
    public static <T> Response httpExecuteToXML(
            final Context context,
            final String url,
            final T content,
            final String contentType,
            final UploadProgressCallback progressCallback,
            final GetXmlResponse callback)
    {
        Response responseEx;
        if (content instanceof File)
            responseEx = httpExecute(context, url, content, contentType, progressCallback);
        else if (content instanceof byte[])
            responseEx = httpExecute(context, url, content, contentType, progressCallback);
        else
            throw new IllegalArgumentException("wrong content object type");

        return parseResponse(responseEx, callback);
    }

    /**
     * Any status other than OK is returned untouched. Of the parse exceptions, only these four are
     * converted; other unchecked exceptions, such as NumberFormatException from a subclass, reach
     * the caller.
     */
    private static Response parseResponse(Response responseEx, GetXmlResponse callback) {
        Response response = responseEx;

        if (responseEx.getStatus() == ResponseStatus.OK)
        {
            try
            {
                response = getXmlResponseFromResponse(responseEx, callback);
            }
            catch (ParserConfigurationException e)
            {
                Log.w("httpExecuteToXML", e);
                response = new Response(ResponseStatus.PROTOCOL_ERROR, e.getMessage());
            }
            catch (SAXException e)
            {
                Log.w("httpExecuteToXML", e);
                response = new Response(ResponseStatus.PROTOCOL_ERROR, e.getMessage());
            }
            catch (IOException e)
            {
                Log.w("httpExecuteToXML", e);
                response = new Response(ResponseStatus.PROTOCOL_ERROR, e.getMessage());
            }
            catch (WebApiProtocolException e)
            {
                Log.w("httpExecuteToXML", e);
                response = new Response(ResponseStatus.PROTOCOL_ERROR, e.getMessage());
            }
        }
        return response;
    }

    /**
     * Unchecked, so it can leave GetXmlResponse.get and constructors without being declared there.
     */
    public static class WebApiProtocolException extends RuntimeException
    {
        public WebApiProtocolException(String message) {
            super(message);
        }
    }

    /**
     * Matched by ResponseCode.valueOf, which is case-sensitive: "Ok" maps to Ok, while "OK" throws
     * WebApiProtocolException.
     */
    public enum ResponseCode { Ok, Error, WrongParameters, UserDisabled, UnitDisabled, UserNotActivated, UserNotFound; };

    public static class XmlResponse extends Response
    {
        private ResponseCode code;
        private String message;
        protected Document xml;

        /**
         * The whole body is parsed in the constructor, so subclasses can read xml right after
         * super(). parseResponse runs before subclass field initializers, so an override must not
         * depend on subclass fields.
         */
        public XmlResponse(
                ResponseStatus status,
                String response) throws ParserConfigurationException, SAXException, IOException, WebApiProtocolException
        {
            super(status, response);

            DocumentBuilderFactory fbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = fbf.newDocumentBuilder();
            xml = db.parse(new ByteArrayInputStream(response.getBytes("UTF-8")));
            // normalize() merges adjacent text nodes so that getTextContent returns each value
            // whole.
            xml.getDocumentElement().normalize();

            parseResponse();
        }

        /**
         * Searches only direct children, returns the first element whose name matches
         * case-insensitively, and throws instead of returning null.
         */
        protected Node getNode(
                Node nodeFrom,
                String tag) throws WebApiProtocolException
        {
            NodeList nl = nodeFrom.getChildNodes();
            for (int i = 0; i < nl.getLength(); ++i)
            {
                Node node = nl.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equalsIgnoreCase(tag))
                    return node;
            }
            throw new WebApiProtocolException(String.format("Node '%s' not found in '%s'", tag, nodeFrom.getNodeName()));
        }

        /**
         * Same search as getNode, but returns null when nothing matches.
         */
        protected Node getNodeV(Node nodeFrom, String tag)
        {
            NodeList nl = nodeFrom.getChildNodes();
            for (int i = 0; i < nl.getLength(); ++i)
            {
                Node node = nl.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equalsIgnoreCase(tag))
                    return node;
            }
            return null;
        }

        /**
         * Returns every matching direct child in document order, or an empty list when there is
         * none.
         */
        protected ArrayList<Node> getNodes(
                Node nodeFrom,
                String tag)
        {
            ArrayList<Node> list = new ArrayList<Node>();
            NodeList nl = nodeFrom.getChildNodes();
            for (int i = 0; i < nl.getLength(); ++i)
            {
                Node node = nl.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equalsIgnoreCase(tag))
                    list.add(node);
            }
            return list;
        }

        private ResponseCode parseResponseCode(String code) throws WebApiProtocolException
        {
            try {
                return ResponseCode.valueOf(code);
            }
            catch (IllegalArgumentException e)
            {
                throw new WebApiProtocolException(String.format("Unknown status code '%s'", code));
            }
        }

        /**
         * Both elements must sit under root/status; a missing one or an unknown code throws
         * WebApiProtocolException.
         */
        protected void parseResponse() throws WebApiProtocolException
        {
            Node nStatus = getNode(xml.getDocumentElement(), "status");
            Node nCode = getNode(nStatus, "code");
            Node nMessage = getNode(nStatus, "message");

            code = parseResponseCode(nCode.getTextContent());
            message = nMessage.getTextContent();
        }

        public Document getXml() {
            return xml;
        }

        public ResponseCode getCode() {
            return code;
        }
        public String getMessage() {
            return message;
        }
    }
}

/*
 * Built by CreateReport for type byte 0x45; adds nothing to Report.
 */
package com.ut.eld.adapters.indiana.reports;

public class ReportPosition extends Report {

    ReportPosition(byte[] payload) {
        super(payload);
    }

}

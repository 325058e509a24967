/*
 * Built by CreateReport for type byte 0x51; adds nothing to Report.
 */
package com.ut.eld.adapters.indiana.reports;

public class ReportLog extends Report {

    public ReportLog(byte[] payload) {
        super(payload);
    }

}

/*
 * Built by CreateReport for type byte 0x50; adds nothing to Report.
 */
package com.ut.eld.adapters.indiana.reports;

public class ReportLogCount extends Report{
    public ReportLogCount(byte[] payload) {
        super(payload);
    }
}

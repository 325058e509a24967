/*
 * Built by CreateReport for type byte 0x06; adds nothing to Report.
 */
package com.ut.eld.adapters.indiana.reports;

public class ReportRxJ1939 extends Report {
    public ReportRxJ1939(byte[] payload) {
        super(payload);
    }
}

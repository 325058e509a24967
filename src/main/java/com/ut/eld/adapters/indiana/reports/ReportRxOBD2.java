/*
 * Built by CreateReport for type byte 0x2B or 0x2E; no extra fields.
 */
package com.ut.eld.adapters.indiana.reports;

public class ReportRxOBD2 extends Report {
    public ReportRxOBD2(byte[] payload) {
        super(payload);
    }
}

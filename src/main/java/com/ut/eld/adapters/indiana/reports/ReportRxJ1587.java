/*
 * Built by CreateReport for type byte 0x09; adds nothing to Report.
 */
package com.ut.eld.adapters.indiana.reports;

public class ReportRxJ1587 extends Report {

    ReportRxJ1587(byte[] payload) {
        super(payload);
    }

}

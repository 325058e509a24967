package com.ut.eld.adapters.indiana.reports;

/**
 * Status report sent from the vehicle.
 */
public class ReportStatus extends Report {

    /**
     * Built by CreateReport for type byte 0x17; the constructor is package-private.
     */
    ReportStatus(byte[] payload) {
        super(payload);
    }

}

/*
 * Report subclass holding the whole payload, with no fields of its own.
 */
package com.ut.eld.adapters.indiana.reports;

public class ReportOdometer extends Report {

    public ReportOdometer(byte[] payload) {
        super(payload);
    }



}

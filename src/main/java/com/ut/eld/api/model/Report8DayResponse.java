/*
 * Parsed reply for a report request: a required status element plus an optional list element read
 * into a ReportWrapper, null when absent.
 */
package com.ut.eld.api.model;

import android.support.annotation.Nullable;

import org.simpleframework.xml.Element;

public class Report8DayResponse {

    @Element(name = "status")
    @Nullable
    private Status status;
    @Element(name = "list", required = false)
    @Nullable
    private ReportWrapper reportWrapper;

    @Nullable
    public Status getStatus() {
        return status;
    }

    @Nullable
    public ReportWrapper getReportWrapper() {
        return reportWrapper;
    }
}

/*
 * Gathers the inline Report entries of a list element into a list that starts empty, so getReports
 * has a list even when no entries are parsed.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "list")
public class ReportWrapper {
    @ElementList(inline = true, required = false)
    @NonNull
    private List<Report> reports = new ArrayList<>(0);

    @NonNull
    public List<Report> getReports() {
        return reports;
    }
}

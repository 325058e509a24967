/*
 * Simple XML response wrapping a status and a list of co-driver entries read from "drivers"
 * elements. The list is optional and starts empty, so a missing list gives an empty list rather
 * than null.
 */
package com.ut.eld.api.model;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class CoDriversResponse {
    @Nullable
    @Element(name = "status")
    public Status status;

    @ElementList(required = false, name = "drivers", entry = "drivers")
    public List<CoDriverItem> coDriverList = new ArrayList<>();

    @Override
    public String toString() {
        return "CoDriversResponse{" +
                "status=" + status +
                ", coDriverList=" + coDriverList +
                '}';
    }
}

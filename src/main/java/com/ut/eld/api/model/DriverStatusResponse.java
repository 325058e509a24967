/*
 * An XML response with a required "status" element and an optional "items" list of StatusItem
 * entries, which stays an empty list when absent.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class DriverStatusResponse {

    @Nullable
    @Element(name = "status")
    public Status status;

    @NonNull
    @ElementList(entry = "item", name = "items", required = false)
    public List<StatusItem> statusItems = new ArrayList<>();
}

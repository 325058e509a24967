package com.ut.eld.api.model;

import android.support.annotation.Nullable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One <item> of a status/log response: the server's unique id for the posted status and the
 * location string it saved. Both elements are optional, like in EditStatusItem.
 */
@Root(name = "item")
public class StatusItem {
    @Element(name = "uniqueid", required = false) @Nullable public String id;
    @Element(name = "location", required = false) @Nullable public String location;

    @Override
    public String toString() {
        return "StatusItem{" +
                "id='" + id + '\'' +
                ", location='" + location + '\'' +
                '}';
    }
}

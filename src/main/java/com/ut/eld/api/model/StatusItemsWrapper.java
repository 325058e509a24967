/*
 * Collects the item children of an items element into a public list of StatusItem, and prints that
 * list in toString.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@SuppressWarnings("NullableProblems")
@Root(name = "items")
public class StatusItemsWrapper {
    /**
     * Inline entries sit directly under items, and the list starts empty, so it is not null when
     * no entries are parsed.
     */
    @ElementList(inline = true, required = false)
    @NonNull
    public List<StatusItem> statusItems = new ArrayList<>();

    @Override
    public String toString() {
        return "StatusItemsWrapper{" +
                "statusItems=" + statusItems +
                '}';
    }
}

/*
 * Collects the item children of an items element into a list of StatusByUniqueId.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "items")
public class StatusByUniqueIdWrapper {
    /**
     * Inline, so each item sits directly under items; the list starts empty, so
     * getStatusByUniqueIdList has a list even when no entries are parsed.
     */
    @ElementList(inline = true, required = false)
    @NonNull
    private List<StatusByUniqueId> statusByUniqueIdList =  new ArrayList<>(0);

    @NonNull
    public List<StatusByUniqueId> getStatusByUniqueIdList() {
        return statusByUniqueIdList;
    }
}

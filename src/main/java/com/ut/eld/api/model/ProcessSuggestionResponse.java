/*
 * Parsed reply to a suggestion-processing request: a required status element plus an optional list
 * of item strings kept in dates.
 */
package com.ut.eld.api.model;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class ProcessSuggestionResponse {
    @Element(name = "status")
    @Nullable
    private Status status;
    /**
     * It starts empty, so a reply without a list element leaves an empty list rather than null.
     */
    @ElementList(entry = "item", name = "list", required = false)
    public List<String> dates = new ArrayList<>();


    @Nullable
    public Status getStatus() {
        return status;
    }
}

package com.ut.eld.api.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * Reply to a batch post: the status, which must be present, and the server ids of the posted
 * records in <results><item>id</item>…</results>, in the order they were sent.
 */
public class ResultsResponse {

    @Nullable
    @Element(name = "status")
    private Status status;

    /**
     * Optional; stays an empty list when <results> is absent.
     */
    @NonNull
    @ElementList(entry = "item", name = "results", required = false)
    public List<String> results = new ArrayList<>();

    @Nullable
    public Status getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "ResultsResponse{" +
                "status=" + status +
                ", results=" + results +
                '}';
    }
}

/*
 * Simple XML mapping of a reply that carries a status and two lists of string ids, wrapped in
 * "created" and "deleted" elements. Each id is an "item" entry. Because inline is false, each list
 * must sit inside its own wrapper element rather than repeat directly under the root.
 */
package com.ut.eld.api.model.driving_events;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.api.model.Status;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class ClaimDrivingResponse {

    @Nullable
    @Element(name = "status")
    public Status status;

    /**
     * Both lists start empty and stay empty when their wrapper element is missing, so callers can
     * iterate them without null checks.
     */
    @NonNull
    @ElementList(name = "created", required = false, inline = false, entry = "item")
    public List<String> createdItemsList = new ArrayList<>();

    @NonNull
    @ElementList(name = "deleted", required = false, inline = false, entry = "item")
    public List<String> deletedItemsList = new ArrayList<>();

    @Override
    public String toString() {
        return "ClaimDrivingResponse{" +
                "status=" + status +
                ", createdItemsList=" + createdItemsList +
                ", deletedItemsList=" + deletedItemsList +
                '}';
    }
}

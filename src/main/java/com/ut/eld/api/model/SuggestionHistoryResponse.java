/*
 * Parsed XML reply that carries a status element and an optional days list.
 */
package com.ut.eld.api.model;

import android.support.annotation.Nullable;

import io.realm.RealmList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class SuggestionHistoryResponse {
    @Nullable
    @Element(name = "status")
    public Status status;

    /**
     * Each item entry inside days becomes a HistoryDay. The element is not required, and the field
     * starts as an empty RealmList.
     */
    @ElementList(entry = "item", inline = false, name = "days", required = false)
    public RealmList<HistoryDay> historyDaysList = new RealmList<>();

    @Override
    public String toString() {
        return "SuggestionHistoryResponse{" +
                "status=" + status +
                ", daysWrapper=" + historyDaysList +
                '}';
    }
}

/*
 * Parsed history reply with a required status and two optional lists, <days> of HistoryDay and
 * <hos> of Hos entries. Both lists start as empty unmanaged RealmLists, so a missing element never
 * leaves null.
 */
package com.ut.eld.api.model;

import android.support.annotation.Nullable;

import io.realm.RealmList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class EldHistoryResponse {
  @Element (name = "status") @Nullable public Status status;

  @ElementList(name = "days", entry = "item", required = false) public RealmList<HistoryDay> historyDayList = new RealmList<>();

  @ElementList(name = "hos", entry = "item", required = false) public RealmList<Hos> hosList = new RealmList<>();

  @Override public String toString() {
    // Logs only the list sizes, not their contents.
    return "EldHistoryResponse{" + "status=" + status + ", historyDaysList=" + historyDayList.size() + ", hosList=" + hosList.size() + '}';
  }
}

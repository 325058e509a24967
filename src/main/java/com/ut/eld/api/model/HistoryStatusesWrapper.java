/*
 * Stores and parses a <statuses> root whose DriverStatus entries sit inline, directly under it
 * with no extra wrapper element. The constructor starts it with an empty list, so a reply without
 * entries still has a list.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.annotations.RealmClass;
import io.realm.com_ut_eld_api_model_HistoryStatusesWrapperRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@RealmClass
@Root(name = "statuses")
public class HistoryStatusesWrapper
    implements RealmModel, com_ut_eld_api_model_HistoryStatusesWrapperRealmProxyInterface {
  @Nullable @ElementList(inline = true, required = false) private RealmList<DriverStatus> statuses;

  public HistoryStatusesWrapper() {
    super();
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
    realmSet$statuses(new RealmList<DriverStatus>());
  }

  /**
   * If the field has been set to null, each call returns a new detached empty list. Items added to
   * that list are not kept in this object.
   */
  @NonNull public RealmList<DriverStatus> getStatuses() {
    if (realmGet$statuses() == null) {
      return new RealmList<>();
    }
    return realmGet$statuses();
  }

  @Override public RealmList realmGet$statuses() {
    return statuses;
  }

  @Override public void realmSet$statuses(RealmList value) {
    statuses = value;
  }
}

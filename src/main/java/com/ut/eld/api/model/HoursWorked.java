/*
 * Realm record of one date's on-duty and driving totals, with a numeric key derived from the date
 * string. The constructor starts with empty and zero values. setDateKey is the one place that
 * writes dateKey, and it recomputes key from it at the same time.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;

import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.FormattingUtils;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

/**
 * Class for storing information for represents<br>
 * a quantity of worked hours during trips of the current driver
 */
@RealmClass
public class HoursWorked implements RealmModel {

  public long key;

  public long onDuty;

  public long driving;

  @NonNull
  private String dateKey;

  public HoursWorked() {
    this.dateKey = "";
    this.driving = 0;
    this.onDuty = 0;
    this.key = 0;
  }

  public void setDateKey(@NonNull String dateKey){
    this.dateKey = dateKey;
    // Derives key with the same conversion that Hos uses for its date.
    this.key = FormattingUtils.dateStringToKey(dateKey);
  }

  @Override
  public String toString() {
    return "HoursWorked{" +
        "dateKey='" + dateKey + "\'" +
        "key='" + key + "\'" +
        ", driving=" + DateTimeUtil.formatHhMmSs(driving) +
        ", onDuty=" + DateTimeUtil.formatHhMmSs(onDuty) +
        '}';
  }
}

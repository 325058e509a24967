/*
 * Persisted Realm record of a break end time, stamped at construction with the driver id from
 * preferences; the time is stored as epoch milliseconds and read back as a UTC DateTime.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;

import com.ut.eld.shared.Pref;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

@RealmClass
public class Break implements RealmModel {

    private String driverId;
    public Long endTime;

    public Break() {
        driverId = Pref.getDriverId();
    }

    public void setEndTime(@NonNull DateTime dateTime) {
        this.endTime = dateTime.getMillis();
    }

    public DateTime getEndTime() {
        // Joda reads a null endTime as the current instant, so a break with no end time set
        // reports the current time.
        return new DateTime(endTime, DateTimeZone.UTC);
    }

    @Override
    public String toString() {
        return "Break{" +
                "driverId='" + driverId + '\'' +
                ", endTime=" + endTime +
                '}';
    }
}

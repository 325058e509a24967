/*
 * Stores one work shift as a Realm object keyed by its start instant in epoch milliseconds. It
 * holds a list of HoursWorked entries and the driver id that Pref held when the shift was built.
 * The constructor sets that driver id and gives every new shift an empty RealmList, so hoursWorked
 * starts non-null. The start time goes in as a DateTime and comes back as a UTC DateTime built
 * from the stored millis.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;

import com.ut.eld.shared.Pref;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.com_ut_eld_api_model_ShiftRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

@RealmClass
public class Shift implements RealmModel, com_ut_eld_api_model_ShiftRealmProxyInterface {
    /**
     * As the primary key, two shifts starting at the same millisecond map to one row, whatever
     * their driver; the value is 0 until setStartTime runs.
     */
    @PrimaryKey
    private long startTime;
    @NonNull public RealmList<HoursWorked> hoursWorked;

    @NonNull
    private String driverId;

    public Shift() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$driverId(Pref.getDriverId());
        // A fresh list lets callers add to hoursWorked without a null check; it is assigned
        // through realmSet$ so a proxy sees it.
        realmSet$hoursWorked(new RealmList<>());
    }

    @NonNull
    public DateTime getStartTime() {
        return new DateTime(realmGet$startTime(), DateTimeZone.UTC);
    }

    public void setStartTime(@NonNull DateTime startTime) {
        // Keeps only the instant: the argument's zone is lost, and getStartTime always answers in
        // UTC.
        realmSet$startTime(startTime.getMillis());
    }

    @Override
    public String toString() {
        // Prints the start through getStartTime, so it appears as a UTC DateTime rather than as
        // raw millis.
        return "Shift{" +
                "driverId='" + realmGet$driverId() + '\'' +
                ", startTime=" + getStartTime() +
                ", hoursWorked=" + realmGet$hoursWorked() +
                '}';
    }

    @Override
    public String realmGet$driverId() {
        return this.driverId;
    }

    @Override
    public RealmList realmGet$hoursWorked() {
        return this.hoursWorked;
    }

    @Override
    public long realmGet$startTime() {
        return this.startTime;
    }

    @Override
    public void realmSet$driverId(String value) {
        this.driverId = value;
    }

    @Override
    public void realmSet$hoursWorked(RealmList value) {
        this.hoursWorked = value;
    }

    @Override
    public void realmSet$startTime(long value) {
        this.startTime = value;
    }
}

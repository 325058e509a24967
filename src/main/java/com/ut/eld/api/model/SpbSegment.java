/*
 * Records one driving-status segment per driver as a Realm object. The driver id is the primary
 * key, type holds a DrivingStatus name and time holds an epoch-millisecond value. getType turns
 * the stored name back into a DrivingStatus through valueOf, and getTime wraps the millis as a UTC
 * DateTime. toString prints the same instant in the home terminal zone under the label endTime.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;

import com.ut.eld.DrivingStatus;
import com.ut.eld.shared.DateTimeUtil;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.com_ut_eld_api_model_SpbSegmentRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Objects;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

@RealmClass
public class SpbSegment implements RealmModel, com_ut_eld_api_model_SpbSegmentRealmProxyInterface {
    /**
     * As the primary key, it allows at most one stored segment per driver; saving another for the
     * same driver targets the same row.
     */
    @PrimaryKey
    public String driverId;
    /**
     * It must hold a name that DrivingStatus.valueOf accepts, or getType cannot build a status.
     */
    public String type;

    public Long time;

    public SpbSegment() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }


    public DrivingStatus getType() {
        return DrivingStatus.valueOf(realmGet$type());
    }

    @NonNull
    public DateTime getTime() {
        // Under Joda a null time becomes the current moment.
        return new DateTime(realmGet$time(), DateTimeZone.UTC);
    }

    @NonNull
    @Override
    public String toString() {
        return "SpbSegment{" +
                "type=" + realmGet$type() +
                ", endTime=" + new DateTime(realmGet$time(), DateTimeUtil.getHomeTerminalTimeZone()) +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SpbSegment that = (SpbSegment) o;
        // Two segments with the same time are equal even when their driver or type differ.
        return Objects.equals(realmGet$time(), that.realmGet$time());
    }

    // Only the time takes part in equals, so only the time is hashed.
    @Override
    public int hashCode() {
        return Objects.hash(realmGet$time());
    }

    @Override
    public String realmGet$driverId() {
        return this.driverId;
    }

    @Override
    public Long realmGet$time() {
        return this.time;
    }

    @Override
    public String realmGet$type() {
        return this.type;
    }

    @Override
    public void realmSet$driverId(String value) {
        this.driverId = value;
    }

    @Override
    public void realmSet$time(Long value) {
        this.time = value;
    }

    @Override
    public void realmSet$type(String value) {
        this.type = value;
    }
}

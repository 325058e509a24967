/*
 * Realm record of a cycle start for the driver id read from preferences at construction, with
 * isManual as a plain flag. setStartTime stores the UTC epoch milliseconds and, in the same step,
 * derives key from that instant in the home terminal time zone.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;

import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.FormattingUtils;
import com.ut.eld.shared.Pref;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

@RealmClass
public class Cycle implements RealmModel {
    public boolean isManual;
    public long key;

    /**
     * Realm primary key, so two cycles with the same start instant resolve to one row.
     */
    @PrimaryKey
    private long startTime;

    @NonNull
    private String driverId;

    public Cycle() {
        driverId = Pref.getDriverId();
    }

    @NonNull
    public DateTime getStartTime() {
        return new DateTime(startTime, DateTimeZone.UTC);
    }

    public void setStartTime(@NonNull DateTime startTime) {
        this.startTime = startTime.getMillis();
        // The key is computed from the instant after converting it to the home terminal zone, not
        // UTC. Writing startTime without this setter would leave key out of step.
        this.key = FormattingUtils.dateToKey(startTime.withZone(DateTimeUtil.getHomeTerminalTimeZone()));
    }

    @Override
    public String toString() {
        return "Cycle{" +
                "driverId='" + driverId + '\'' +
                ", startTime=" + getStartTime() +
                ", isManual=" + isManual +
                ", key=" + key +
                '}';
    }
}

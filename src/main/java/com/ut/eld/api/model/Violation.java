/*
 * Realm-stored violation record holding an instant as UTC epoch milliseconds and a type as an int
 * code. The type code is mapped back to a ViolationType on read. The driver id is taken from Pref
 * when the object is created. Equality and hashing use only the type, so violations of the same
 * type compare equal whatever their dates or drivers.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.enums.ViolationType;
import com.ut.eld.shared.Pref;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

import java.io.Serializable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import static com.ut.eld.enums.ViolationType.EIGHT_HOURS_VIOLATION;
import static com.ut.eld.enums.ViolationType.ELEVEN_HOURS_VIOLATION;
import static com.ut.eld.enums.ViolationType.FOURTEEN_HOURS_VIOLATION;
import static com.ut.eld.enums.ViolationType.SEVENTY_HOURS_HOURS_VIOLATION;
import static com.ut.eld.enums.ViolationType.WARNING_DVIR_NOT_DONE;

@RealmClass
public class Violation implements RealmModel, Serializable {
    /**
     * Epoch milliseconds, where 0 means no date. setDate and getDate keep to that convention.
     */
    private long date;
    private int type;
    public String driverId;

    public Violation() {
        // The current driver id is captured at construction, including when Realm creates
        // instances.
        this.driverId = Pref.getDriverId();
    }

    @Nullable
    public DateTime getDate() {
        // A stored 0 is read back as no date, so an instant of exactly the epoch cannot be
        // represented.
        if (date == 0) {
            return null;
        }

        return new DateTime(date, DateTimeZone.UTC);
    }

    public void setDate(@Nullable DateTime date) {
        // A null date is stored as 0, which getDate turns back into null.
        this.date = (date == null) ? 0 : date.getMillis();
    }

    @NonNull
    public ViolationType getType() {
        // Compares the stored code with each known type's value in turn.
        if (type == EIGHT_HOURS_VIOLATION.getValue())
            return EIGHT_HOURS_VIOLATION;
        if (type == ELEVEN_HOURS_VIOLATION.getValue())
            return ELEVEN_HOURS_VIOLATION;
        if (type == FOURTEEN_HOURS_VIOLATION.getValue())
            return FOURTEEN_HOURS_VIOLATION;
        if (type == SEVENTY_HOURS_HOURS_VIOLATION.getValue())
            return SEVENTY_HOURS_HOURS_VIOLATION;
        if (type == WARNING_DVIR_NOT_DONE.getValue())
            return WARNING_DVIR_NOT_DONE;

        // Any unmatched code, including the default 0 of a fresh instance, is reported as
        // EIGHT_HOURS_VIOLATION.
        return EIGHT_HOURS_VIOLATION;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Violation violation = (Violation) o;

        // Only the type is compared. Two violations with codes 3 and 3 are equal even when their
        // dates differ.
        return type == violation.type;
    }

    @Override
    public int hashCode() {
        // The type code itself serves as the hash, consistent with equals.
        return type;
    }

    @Override
    public String toString() {
        return "Violation{" +
                "driverId='" + driverId + '\'' +
                ", type=" + type +
                ", date=" + date +
                '}';
    }
}

/*
 * Realm-stored warning keyed by its ViolationType code, so at most one warning per type is stored.
 * It records whether the warning was shown, a time-left value and a last-shown time. The driver id
 * comes from Pref at construction and can be replaced with setDriverId. As in Violation, the int
 * code is mapped back to a ViolationType on read, and equality and hashing use only that code.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.enums.ViolationType;
import com.ut.eld.shared.Pref;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import static com.ut.eld.enums.ViolationType.EIGHT_HOURS_VIOLATION;
import static com.ut.eld.enums.ViolationType.ELEVEN_HOURS_VIOLATION;
import static com.ut.eld.enums.ViolationType.FOURTEEN_HOURS_VIOLATION;
import static com.ut.eld.enums.ViolationType.SEVENTY_HOURS_HOURS_VIOLATION;
import static com.ut.eld.enums.ViolationType.WARNING_DVIR_NOT_DONE;
import static com.ut.eld.shared.Validator.getValidString;

@RealmClass
public class Warning implements RealmModel {
    /**
     * As the primary key, it means saving a second warning of the same type targets the same
     * stored row.
     */
    @PrimaryKey
    private int type;

    @Nullable
    private String id;

    @Nullable
    private String driverId;

    /**
     * Public and also reachable through setShown and isShown. Both routes change the same field.
     */
    public boolean shown;

    private long timeLeft;
    private long lastShownMillis;

    public Warning() {
        this.driverId = Pref.getDriverId();
    }

    /**
     * Stores only the enum's int value, which getType maps back.
     */
    public void setType(ViolationType type) {
        this.type = type.getValue();
    }

    @NonNull
    public ViolationType getType() {
        // Checks the stored code against each known type in order.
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

        // An unmatched code, including an unset 0, falls back to EIGHT_HOURS_VIOLATION.
        return EIGHT_HOURS_VIOLATION;
    }

    @NonNull
    public String getId() {
        return getValidString(id);
    }

    public void setId(@Nullable String id) {
        this.id = id;
    }

    @NonNull
    public String getDriverId() {
        // The raw field is nullable; callers get the getValidString form.
        return getValidString(driverId);
    }

    public void setDriverId(@Nullable String driverId) {
        this.driverId = driverId;
    }

    public long getTimeLeft() {
        return timeLeft;
    }

    public void setTimeLeft(long timeLeft) {
        this.timeLeft = timeLeft;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public long getLastShownMillis() {
        return lastShownMillis;
    }

    public void setLastShownMillis(long lastShownMillis) {
        this.lastShownMillis = lastShownMillis;
    }

    @Override
    public String toString() {
        // Leaves lastShownMillis out of the printed fields.
        return "Warning{" +
                "type=" + type +
                ", id='" + id + '\'' +
                ", driverId='" + driverId + '\'' +
                ", shown=" + shown +
                ", timeLeft=" + timeLeft +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Warning warning = (Warning) o;

        // Compares type codes only, which matches the primary key. Two warnings of one type are
        // equal even when their shown state or time left differ.
        return type == warning.type;
    }

    @Override
    public int hashCode() {
        // Uses the type code as the hash, consistent with equals.
        return type;
    }

    public boolean isShown() { return shown; }
}

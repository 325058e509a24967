/*
 * Holds one odometer interval with a start, an end, a stored distance and a manual-entry flag,
 * read from XML and stored through Realm. Setting start or end recomputes the stored distance from
 * the pair. getDistance does not read that field and instead recomputes from start and end on each
 * call. isCorrect accepts an interval only when start is positive and end exceeds it.
 */
package com.ut.eld.view.tab.profile.data.model;

import com.ut.eld.shared.Validator;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

import org.simpleframework.xml.Element;

@RealmClass
public class ProfileOdometer implements RealmModel {

    @Element(name = "Start", required = false)
    private long start;

    @Element(name = "End", required = false)
    private long end;

    @Element(name = "Distance", required = false)
    private long distance;

    @Element(name = "IsManual", required = false)
    public boolean isManual;

    public ProfileOdometer() {
        start = 0L;
        end = 0L;
    }

    public void setStart(long start) {
        this.start = start;

        // The distance is end minus start when end is larger, otherwise 0; setting start to 500
        // while end is 0 gives 0, and then setting end to 620 gives 120.
        distance = end > start ? Validator.positiveLong(end - start) : 0;
    }

    public void setEnd(long end) {
        this.end = end;

        distance = end > start ? Validator.positiveLong(end - start) : 0;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public long getDistance() {
        // A zero start means no reading yet and yields 0 even if end is set; otherwise the
        // difference goes through Validator.positiveLong.
        if (start == 0)
            return 0;

        return Validator.positiveLong(end - start);
    }

    /**
     * Writes only the stored field, which getDistance ignores, so this value shows only in
     * toString, equals and hashCode.
     */
    public void setDistance(long distance) {
        this.distance = distance;
    }

    /**
     * For example, start 100 with end 250 is correct, while start 0, or an end equal to start, is
     * not.
     */
    public boolean isCorrect() {
        return start > 0
                && end > start;
    }

    @Override
    public String toString() {
        return "ProfileOdometer{" +
                "isManual=" + isManual +
                ", start=" + start +
                ", end=" + end +
                ", distance=" + distance +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        ProfileOdometer that = (ProfileOdometer) o;

        if (isManual != that.isManual)
            return false;
        if (Float.compare(that.start, start) != 0)
            return false;
        if (Float.compare(that.end, end) != 0)
            return false;
        return Float.compare(that.distance, distance) == 0;

    }

    @Override
    public int hashCode() {
        int result = (isManual ? 1 : 0);
        result = 31 * result + (start != +0.0f ? Float.floatToIntBits(start) : 0);
        result = 31 * result + (end != +0.0f ? Float.floatToIntBits(end) : 0);
        result = 31 * result + (distance != +0.0f ? Float.floatToIntBits(distance) : 0);
        return result;
    }

    public boolean realmGet$isManual() { return isManual; }
}

/*
 * Pairs each driving event code with a title string resource. ofValue turns a stored code back
 * into a constant.
 */
package com.ut.eld.enums;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.ut.eld.R;

public enum DrivingEventType {
    /**
     * NONE carries -1 instead of a string resource id.
     */
    NONE(0, -1),
    UNIDENTIFIED(1, R.string.unidentified_driving_event),
    PROPOSED(2, R.string.proposed_driving_event);

    int eventType;
    @StringRes int title;

    DrivingEventType(int eventType, @StringRes int title) {
        this.eventType = eventType;
        this.title = title;
    }

    public int getValue() {
        return eventType;
    }

    public @StringRes int getTitle() {return title;}

    /**
     * Any code other than 1 or 2, including 0, maps to NONE, so ofValue(7) returns NONE and the
     * result is never null.
     */
    public static @NonNull DrivingEventType ofValue(int value) {
        switch (value) {
            case 1 : return UNIDENTIFIED;
            case 2 : return PROPOSED;
        }

        return NONE;
    }

}

/*
 * Parsed server clock reply: a required status plus an optional time element in epoch
 * milliseconds, exposed as a UTC DateTime.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.simpleframework.xml.Element;

public class ServerTime {
    @Element(name = "time", required = false)
    private Long utcTime;
    @Element(name = "status")
    @Nullable
    public Status status;

    @NonNull
    public DateTime getUtcTime() {
        // Joda treats a null instant as the current moment, so a reply without a time element
        // yields the device's current time.
        return new DateTime(utcTime, DateTimeZone.UTC);
    }
}

// Stand-in for the RenteDex adapter SDK class com.rentedex.api.Const (not in the first commit).
package com.rentedex.api;

import java.util.Calendar;
import java.util.TimeZone;

public class Const {
    /**
     * The date of an ELD record that holds none: 1970-01-01 00:00 UTC.
     */
    public static final Calendar EmptyDate = emptyDate();

    private static Calendar emptyDate() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(0);
        return calendar;
    }
}

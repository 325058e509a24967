/*
 * Turns a Joda DateTime into a sortable numeric day key. It formats the calendar date in the
 * DateTime's own zone as yyyy-MM-dd and then drops the dashes.
 */
package com.ut.eld.shared;

import android.support.annotation.NonNull;

import org.joda.time.DateTime;

public class FormattingUtils {

    public static long dateToKey(@NonNull DateTime date) {
        return dateStringToKey(dateTimeToStringKey(date));
    }

    /**
     * Strips every dash and parses the rest, so a yyyy-MM-dd string yields an eight-digit number
     * whose numeric order matches calendar order. Any other non-digit character makes Long.valueOf
     * throw NumberFormatException.
     */
    public static long dateStringToKey(@NonNull String date) throws NumberFormatException {
        // 2015-01-01
        return Long.valueOf(date.replaceAll("-", ""));
    }

    @NonNull
    public static String dateTimeToStringKey(@NonNull DateTime date) {
        // 2015-01-01
        return date.toString("yyyy-MM-dd");
    }
}

package com.ut.eld.gpstab.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateHelpers {

    /**
     * Formats the instant in UTC as yyyy-MM-dd'T'HH:mm:ss.SSS, the time format of the ELD API's
     * t parameter. A new formatter per call, because SimpleDateFormat is not thread-safe.
     */
    public static String dateToIsoString(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ROOT);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);
    }
}

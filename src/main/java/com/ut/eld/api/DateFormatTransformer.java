/*
 * Converts between timestamp strings in the yyyy-MM-dd'T'HH:mm:ss.SSS pattern and epoch
 * milliseconds for the Simple XML framework, treating both directions as UTC.
 */
package com.ut.eld.api;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.simpleframework.xml.transform.Transform;

public class DateFormatTransformer implements Transform<Long> {

    private final static String TAG = DateFormatTransformer.class.getSimpleName();

    private final static String PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS";

    @Override
    public Long read(String value) {
        // The pattern has no zone, so parsing uses the default zone. This switches the
        // process-wide Joda default to UTC, which also affects every other Joda call relying on
        // it.
        if (!DateTimeZone.getDefault().equals(DateTimeZone.UTC))
            DateTimeZone.setDefault(DateTimeZone.UTC);
        DateTimeFormatter formatter = DateTimeFormat.forPattern(PATTERN);
        DateTime date = DateTime.parse(value, formatter);
        return date.getMillis();
    }

    @Override
    public String write(Long value) {
        // An empty string is returned if formatting throws.
        String result = "";
        try {
            result = new DateTime(value, DateTimeZone.UTC).toString(PATTERN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}

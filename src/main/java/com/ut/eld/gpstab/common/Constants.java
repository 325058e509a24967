/*
 * Holds app-wide constants: tracking defaults, the database name and version, salt strings, the
 * key names used for message fields and status, intent extra keys and settings keys. It also has
 * one helper that turns the screen density factor into a bucket label.
 */
package com.ut.eld.gpstab.common;

import android.view.ContextThemeWrapper;

public final class Constants {
    /**
     * Static final strings, ints and booleans here are compile-time constants, so the compiler
     * copies their values into each class that uses them; after a change, those classes must be
     * rebuilt to see it.
     */
    public static final String UTF_8 = "UTF-8";
    public static final int DEFAULT_TRACKING_PERIOD = 1;
    public static final int DEFAULT_TRACKING_SECONDS = 5;
    public static final int DEFAULT_TRACKING_METERS = 10;
    // Database
    public static final String DATABASE_NAME = "ttData";
    public static final int DATABASE_VERSION = 7;

    public static final String REQUEST = "request";
    public static final String CODE = "code";
    public static final String CHAT_SALT = "YOUR_CHAT_SALT";
    public static final String NOTIFY_LOCATION_REQUEST_SALT = "YOUR_NOTIFY_LOCATION_REQUEST_SALT";
    public static final String TRUCK_STATE_REQUEST_SALT = "YOUR_TRUCK_STATE_REQUEST_SALT";
    public static final String PHONE_ACTIVATION_REQUEST_SALT = "YOUR_PHONE_ACTIVATION_REQUEST_SALT";
    public static final String STATUS_CHECK_IN_REQUEST_SALT = "YOUR_STATUS_CHECK_IN_REQUEST_SALT";
    public static final String STATUS_ON_DUTY_REQUEST_SALT = "YOUR_STATUS_ON_DUTY_REQUEST_SALT";
    public static final String PUT_ORDER_REQUEST_SALT = "YOUR_PUT_ORDER_REQUEST_SALT";
    public static final String PUT_PAPERWORK_REQUEST_SALT = "YOUR_PUT_PAPERWORK_REQUEST_SALT";

    public static final String CONTACTS_SALT = "YOUR_CONTACTS_SALT";

    public static final String STATUS = "status";
    public static final String MESSAGES = "messages";
    public static final String ID = "id";
    public static final String SENDER_ID = "senderid";
    public static final String SENDER = "sender";
    public static final String RECIPIENT = "recipient";
    public static final String RECEIPT_ID = "recipientid";
    public static final String TIME = "time";
    public static final String TEXT = "text";
    public static final String ALL = "all";
    public static final String READ = "read";
    public static final String LAST_ID = "lastid";
    public static final String UTC_OFFSET = "utc_offset";
    public static final String TIMEZONE = "timezone";
    public static final String NEEDS_SYNC = "needsSync";
    public static final String ITEMS = "items";
    public static final String ITEM = "item";

    public static final String NAME = "name";

    /**
     * Both flags are fixed at compile time, so code that branches on them cannot switch at run
     * time.
     */
    public static final boolean IS_WRITE_EXTERNAL_LOG = true;
    public static final boolean IS_COMPRESS_CONTENT = true;

    // Intent keys
    public static final String INTENT_ERROR_TEXT = "error";
    public static final String INTENT_CALLER = "caller";
    public static final String INTENT_IS_JUST_ACTIVATED = "isJustActivated";

    public static final String SELF = "self";

    // Settings
    public static final String SETTINGS_LAST_ERROR = "lastError";
    public static final String SETTINGS_TRACKING_PERIOD = "trackingPeriod";
    public static final String SETTINGS_TRACKING_SECONDS = "trackingSeconds";
    public static final String SETTINGS_TRACKING_METERS = "trackingMeters";
    public static final String SETTINGS_PHONE_NUMBER = "phoneNumber";
    public static final String SETTINGS_ON_OFF_DUTY = "dutyOnOff";
    public static final String SETTINGS_CHECK_IN_OUT = "checkInOut";
    public static final String SETTINGS_PREV_TIMEZONE = "prevTimeZone";
    public static final String SETTINGS_IS_PHONE_NUMBER = "isPhoneNumber2";
    public static final String SETTINGS_IS_INITIAL_ON_DUTY_REQUEST = "isInitialOnDutyReq";


    /**
     * Maps the display density factor to a bucket name; a factor outside the six listed, such as
     * 2.625, returns the empty string.
     */
    public static String getDensityString(ContextThemeWrapper context) {
        String densityStr = "";
        float density  = context.getResources().getDisplayMetrics().density;

        // The float is widened to double and compared exactly. 0.75, 1.0, 1.5, 2.0, 3.0 and 4.0
        // are exact binary fractions, so a test holds only when the factor is exactly that value,
        // and at most one test can match.
        if (density == 0.75)
            densityStr = "LDPI";
        if (density == 1.0)
            densityStr = "MDPI";
        if (density == 1.5)
            densityStr = "HDPI";
        if (density == 2.0)
            densityStr = "XHDPI";
        if (density == 3.0)
            densityStr = "XXHDPI";
        if (density == 4.0)
            densityStr = "XXXHDPI";

        return densityStr;
    }

}

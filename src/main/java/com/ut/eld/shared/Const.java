/*
 * Shared constants for the app: time spans in milliseconds, XML element names, broadcast action
 * and argument keys, duty status strings, device names, request and preference keys, and build
 * flavor names with sign-up addresses. The time spans are computed once at class initialisation,
 * either through TimeUnit directly or through DateTimeUtil.hrsToMillis and minutesToMillis, which
 * also only wrap TimeUnit. Several spans share the same value under different names, so changing
 * one leaves its twins unchanged. The class has no state beyond these fields and no methods.
 */
package com.ut.eld.shared;

import java.util.concurrent.TimeUnit;

/**
 * Declared final so it cannot be subclassed; every member is static and read directly by other
 * classes.
 */
public final class Const {

    public static final String EMPTY_STRING = "";

    public static final int FLAG_DESTROY = 19;

    public static final int FLAG_LOCATION = 20;

    public static final int FLAG_UPDATE_TRACKING_TIME = 25;

    /**
     * One minute, 60,000 ms.
     */
    public static final long MILLIS_TILL_AUTO_STATUS_CHANGE = TimeUnit.MINUTES.toMillis(1);

    /**
     * 3 × 1000 = 3,000 ms, written as plain arithmetic rather than through TimeUnit.
     */
    public static final long MILLIS_TILL_IDLE = 3 * 1000;   // 3 secs

    /**
     * 10 × 3,600,000 = 36,000,000 ms, the same value as HRS_RESTART_SHIFT.
     */
    public static final long TEN_HOURS_MILLIS = TimeUnit.HOURS.toMillis(10);

    // 70 hours in millis = 252,000,000 millis
    public static final long CYCLE_INTERVAL = DateTimeUtil.hrsToMillis(70);

    // 8 hours in millis = 28,800,000 millis
    public static final long BREAK_INTERVAL = DateTimeUtil.hrsToMillis(8);

    // 11 hours in millis = 39,600,000 millis
    public static final long DRIVING_INTERVAL = DateTimeUtil.hrsToMillis(11);

    // 14 hours in millis = 50,400,000  millis
    public static final long SHIFT_INTERVAL = DateTimeUtil.hrsToMillis(14);

    /**
     * 1,000 ms, a base unit for arithmetic in elapsed-time checks.
     */
    public static final long SECOND_MILLIS = TimeUnit.SECONDS.toMillis(1);

    /**
     * 34 × 3,600,000 = 122,400,000 ms, equal to HRS_RESTART_CYCLE, which is built through
     * DateTimeUtil instead.
     */
    public static final long THIRTY_FOUR_HRS_MILLIS = TimeUnit.HOURS.toMillis(34);

    /**
     * 5 × 3,600,000 = 18,000,000 ms.
     */
    public static final long FIVE_HRS = TimeUnit.HOURS.toMillis(5);

    /**
     * 28,800,000 ms, equal to BREAK_INTERVAL and HRS_SLEEPER_FOR_SPLIT_BREAK.
     */
    public static final long EIGHT_HOURS_MILLIS = TimeUnit.HOURS.toMillis(8);

    /**
     * 2 × 3,600,000 = 7,200,000 ms.
     */
    public static final long TWO_HOURS_MILLIS = TimeUnit.HOURS.toMillis(2);

    /**
     * 39,600,000 ms, equal to DRIVING_INTERVAL.
     */
    public static final long ELEVEN_HOURS_MILLIS = TimeUnit.HOURS.toMillis(11);

    /**
     * 50,400,000 ms, equal to SHIFT_INTERVAL.
     */
    public static final long FOURTEEN_HOURS_MILLIS =
        TimeUnit.HOURS.toMillis(14);

    /**
     * 3,600,000 ms.
     */
    public static final long ONE_HR = TimeUnit.HOURS.toMillis(1);

    // 30 mins in millis
    public static final long HRS_RESTART_BREAK = DateTimeUtil.minutesToMillis(30);

    public static final long QUARTER_AN_HOUR_MILLIS =
        TimeUnit.MINUTES.toMillis(45);

    /**
     * 15 × 60,000 = 900,000 ms via DateTimeUtil.minutesToMillis.
     */
    public static final long FIFTEEN_MINUTES_MILLIS = DateTimeUtil.minutesToMillis(15);

    /**
     * 59 × 1,000 + 999 = 59,999 ms, one millisecond short of a full minute.
     */
    public static final long MISTAKE = TimeUnit.SECONDS.toMillis(59) + 999;

    /**
     * 36,000,000 ms, the same span as TEN_HOURS_MILLIS.
     */
    public static final long HRS_RESTART_SHIFT = DateTimeUtil.hrsToMillis(10);

    //In millis
    public static final long HRS_SLEEPER_FOR_SPLIT_BREAK =
        DateTimeUtil.hrsToMillis(8);

    /**
     * 122,400,000 ms, the same span as THIRTY_FOUR_HRS_MILLIS.
     */
    public static final long HRS_RESTART_CYCLE =
        DateTimeUtil.hrsToMillis(34);

    public static final int DEFAULT_DRIVING_SPEED = 5;

    // XML
    public static final String XML_REQUEST = "request";

    /**
     * A MIME type value, unlike the neighbouring entries, which are element or attribute names.
     */
    public static final String XML_IMAGE_PNG = "image/png";

    public static final String XML_ID = "id";

    public static final String XML_ITEM = "item";

    public static final String XML_SIGN = "sign";

    public static final String XML_DRIVER_SIGN = "driversign";

    public static final String XML_MECHANIC_SIGN = "mechanicsign";

    public static final String XML_DESC = "desc";

    public static final String XML_STATUS = "status";

    public static final String XML_MIMETYPE = "mimetype";

    public static final String XML_TIME = "time";

    public static final String XML_LOCATION = "location";

    public static final String XML_COORDINATES = "coordinates";

    /**
     * Lower-case "uniqueid", while the UNIQUE_ID key below uses camel case "uniqueId"; the two
     * strings are not interchangeable.
     */
    public static final String XML_UNIQUE_ID = "uniqueid";

    public static final String XML_CREATED_TIME = "createdtime";

    public static final String XML_ODOMETER = "odometer";

    public static final String XML_ENGINE_HRS = "enginehours";

    public static final String XML_VALUE = "value";

    /**
     * Only this error value is a readable message; the other three error strings equal their own
     * field names.
     */
    public static String ERR_CONNECTION = "Connection error occurred";

    public static String ERR_TIMEOUT = "ERR_TIMEOUT";

    public static String ERR_UNKNOWN = "ERR_UNKNOWN";

    public static String ERR_CONCURRENT_LOGON = "ERR_CONCURRENT_LOGON";

    // Actions
    public static final String ACTION_DEVICE_STATE = "com.ut.eld.action.device.state";

    public static final String ACTION_DRIVING_STATE = "com.ut.eld.driving.state";

    public static final String ACTION_DRIVER_INFO_UPDATED = "ACTION_DRIVER_INFO_UPDATED";

    public static final String ACTION_UPDATE = "com.ut.eld.action.update";

    public static final String ACTION_UPDATE_FIRMWARE_STATUS = "com.ut.eld.action.update.firmware.iosix.status";

    public static final String ACTION_UPDATE_FIRMWARE_SHOW = "com.ut.eld.action.update.firmware.iosix.show";

    // Args
    public static final String ARG_DEVICE_STATE = "com.ut.eld.argument.device.state.changed";

    public static final String ARG_ENGINE_STATE = "com.ut.eld.engine.state.changed";

    public static final String ARG_FINISH_DRIVING = "com.ut.eld.engine.finish.driving";

    public static final String ARG_HAS_WARNING = "com.ut.eld.has.warnings";

    public static final String ARG_ELD_RETRIEVAL_STATUS = "com.ut.eld.has.eld.retrieval.status";

    public static final String ARG_DATES_CHANGE = "com.ut.eld.dates.changed";

    public static final String ARG_DELETE_ADAPTER_RECORDS = "arg_delete_adapter_records";

    // firmware
    public static final String ARG_UPDATE_FIRMWARE_IOSIX_CONFIRMATION = "arg_update_firmware_iosix_confirmation";

    public static final String ARG_UPDATE_FIRMWARE_STATUS_IOSIX = "arg_update_firmware_status_iosix";

    // Special driving ARGs
    public static final String ARG_STATUS_TO_CONFIRM = "com.ut.eld.truck.confirm.status";

    public static final String ARG_CANCEL_STATUS_APPROVAL = "com.ut.eld.action.cancel.arg.status.approval";

    public static final String ARG_TRUCK_STATE = "com.ut.eld.truck.state";

    // statuses
    public static final String POWER_ON = "PowerOn";

    public static final String POWER_OFF = "PowerOff";

    public static final String ON_DUTY = "OnDuty";

    public static final String OFF_DUTY = "OffDuty";

    public static final String DRIVING = "Driving";

    public static final String WAITING = "Waiting";

    public static final String YARD_MOVES = "YardMoves";

    public static final String SLEEPER = "Sleeper";

    public static final String PERSONAL_CONVEYANCE = "PersonalConveyance";

    public static final int NOTIFICATION_ID = 121;

    // devices
    public static String DEVICE_RENTEDEX = "Rentedex";

    public static String DEVICE_BLUE_LINK = "BlueLink";

    public static String DEVICE_IOSIX = "ioSix";

    public static String DEVICE_INDIANA = "Indiana";

    public static final String USER_NAME = "userName";

    public static final String PASSWORD = "password";

    public static final String FORM = "profile";

    public static final String NA = "NA";

    /**
     * Holds the same text as NA, so an equality check cannot tell the two constants apart.
     */
    public static final String UNAUTHORIZED = "NA";

    public static final String SUGGESTION_DATE = "suggestionDate";

    public static final String NEED_SYNC = "needSync";

    public static final String DRIVER_ID = "driverId";

    public static final String START_TIME = "startTime";

    public static final String VEHICLE_INTERNAL_ID = "vehicleinternalId";

    public static final String VEHICLE_ID = "vehicleid";

    public static final String KEY = "key";

    public static final String VALUE = "value";

    public static final String DATE = "date";

    /**
     * The key text "time1" differs from the field name; code that reads it must use this exact
     * string.
     */
    public static final String START_DATE = "time1";

    public static final String TYPE = "type";

    public static final String ID = "id";

    public static final String UNIQUE_ID = "uniqueId";

    public static final String FORM_DATE = "formDate";

    public static final String ODOMETER_TITLE = "ODOMETER_TITLE";

    public static final String ODOMETER_ADD = "ODOMETER_ADD";

    public static final String ODOMETER_ITEM = "ODOMETER_ITEM";

    // Product Flavours
    public static final String FLAVOR_MAIN = "gpstab";

    public static final String FLAVOR_ELD_ONE = "eldOne";

    public static final String FLAVOR_FREEWAY = "freeway";

    public static final String FLAVOR_LITE = "trackonEld";

    public static final String FLAVOR_DIALOG_ELD = "dialogEld";

    public static final String FLAVOR_MASTER = "masterEld";

    public static final String SIGN_UP_URL_GPSTAB = "https://app.brand-a.example/home/register";

    public static final String SIGN_UP_URL_ELD_ONE = "https://app.brand-b.example/home/register";

    public static final String SIGN_UP_URL_MASTER = "https://app.brand-c.example/home/register";

    public static final String SIGN_UP_URL_LITE = "https://app.brand-d.example/home/register";

    public static final String SIGN_UP_URL_DIALOG_ELD = "https://app.brand-e.example/home/register";

    public static final String LOG_KEY_UNTRACKED_DRIVING = "y";

    /**
     * Integer codes 201 and 202 are distinct from each other and from the FLAG_ values above.
     */
    public static final int UI_LOCATION = 201;

    public static final int OBJ_CREATION_LOCATION = 202;

    public static final String ARG_PERSONAL_CONVEYANCE_TO_CONFIRM = "ARG_PERSONAL_CONVEYANCE_TO_CONFIRM";

    public static final String ARG_STATUS = "ARG_STATUS";

}

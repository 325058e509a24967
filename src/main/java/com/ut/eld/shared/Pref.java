/*
 * Keeps the app's settings and session data in one private SharedPreferences file, behind static
 * typed getters and setters. init must run first: it opens the file and creates the single editor
 * that every setter reuses, and each setter commits synchronously right after its put. Several
 * values are also held in static fields. Their getters fill those fields from storage on first
 * use, and their setters update the field and storage together. saveDriverInfoToPrefs copies one
 * DriverInfo into many keys, and clear resets the cached fields and empties the whole file.
 */
package com.ut.eld.shared;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ut.eld.DrivingStatus;
import com.ut.eld.api.model.DriverInfo;
import com.ut.eld.api.model.DriverStatus;
import com.ut.eld.data.db.DBManager;
import com.ut.eld.enums.ResponseStatus;

import io.realm.Realm;

import java.util.Set;

/**
 * All members are static, so every caller in the process shares the same file handle, editor and
 * cached values.
 */
public class Pref {
    private static final String TAG = "Pref";
    /**
     * Name of the file opened in init; every key below lives in this one file, so clear removes
     * all of them together.
     */
    private static final String PREF_NAME = "eld_prefs";

    private static final String KEY_PHONE_NO = "key_phone_number";
    private static final String KEY_SELF_ID = "self_id";
    private static final String KEY_RECIPIENT_ID = "recipient_id";
    private static final String KEY_SELF_NAME = "self_name";
    private static final String KEY_RECIPIENT_NAME = "recipient_name";
    private static final String KEY_LAST_ID = "last_id";
    private static final String KEY_ELD_SERIAL = "key_eld_serial";
    private static final String KEY_GPSTAB_PHONE_NO_ACTIVATION_ERROR = "key_gpstab_phoneno_activation_error";
    private static final String KEY_VIN = "key_selected_vin";

    /**
     * Public so other code can read it with the generic getLong; saveUtcOffset is its writer in
     * this class.
     */
    public static final String KEY_TIMEZONE_OFFSET = "timezone_offset_key";
    private static final String KEY_IS_PERSONAL_CONVEYANCE = "is_personal_conveyance_key";
    private static final String KEY_IS_YARD_MOVES = "is_yard_moves_key";
    private static final String KEY_DRIVER_ID = "driver_id_key";
    private static final String KEY_SESSION_ID = "session_id_key";
    private static final String KEY_CARRIER_NAME = "carrier_name_key";
    /**
     * Public for direct reads; a raw getInt(KEY_SPEED) gets neither the cache nor the fallback to
     * 5 that getSpeed applies.
     */
    public static final String KEY_SPEED = "speed_key";
    private static final String KEY_SHIFT_START_TIME = "shift_start_time_key";
    private static final String KEY_LAST_WORK_START_TIME = "last_work_start_time_key";
    private static final String KEY_TIMEZONE_NAME = "timezone_name_key";
    private static final String KEY_SENT_PUSH_TOKEN = "sent_push_token";
    private static final String KEY_VEHICLE_ID = "vehicle_id_key";
    private static final String KEY_VEHICLE_NAME = "KEY_VEHICLE_NAME";
    private static final String KEY_NIGHT_MODE = "night_mode";

    /**
     * Public so callers can pass their own default to getBoolean, whereas isHighlightsOn and
     * isSoundOn default to false.
     */
    public static final String ARG_HIGHLIGHTS_SETTINGS = "arg_highlights";
    public static final String ARG_SOUND_SETTINGS = "arg_sound";
    private static final String ARG_6PIN_SETTINGS = "arg_6pin";
    private static final String ARG_VNA2_SETTINGS = "arg_vna2";
    private static final String ARG_OBD2_SETTINGS = "arg_obd2";
    private static final String ARG_SHOW_70_HOURS_DIALOG = "arg_show_70_hours_dialog";
    private static final String ARG_70_HOURS_DIALOG_SHOWN = "arg_70_hours_dialog_shown";

    private static final String KEY_ABLE_TO_RESET_PC_YM = "KEY_ABLE_TO_RESET_PC_YM";
    public static final String KEY_AOBRD = "KEY_AOBRD";
    private static final String KEY_ALLOW_EDIT_DRIVING = "KEY_ALLOW_EDIT_DRIVING";
    private static final String KEY_ELD_DEVICE_TYPE = "KEY_ELD_DEVICE_TYPE";
    private static final String KEY_CHECK_IN_OUT = "KEY_CHECK_IN_OUT";
    private static final String KEY_WAITING_FOR_PC_CONFIRMATION = "KEY_WAITING_FOR_PC_CONFIRMATION";

    private static final String KEY_FORCE_UPDATE_APP = "KEY_FORCE_UPDATE_APP";
    private static final String KEY_LAST_VERSION_CHECK_MILLIS = "KEY_LAST_VERSION_CHECK_MILLIS";
    private static final String KEY_UTC_LOCATION_TIMESTAMP = "KEY_UTC_LOCATION_TIMESTAMP";
    private static final String KEY_UTC_LOCATION_RETRIEVED_AT = "KEY_UTC_LOCATION_RETRIEVED_AT";
    private static final String KEY_TABLET_REBOOTED = "KEY_TABLET_REBOOTED";

    private static final String KEY_MANUAL_BASE_URL = "KEY_MANUAL_BASE_URL";
    private static final String KEY_LAST_STATUS = "KEY_LAST_STATUS";

    private static final String KEY_RENTEDEX_ADAPTER_ID = "rentedex_adapter_id";

    private static final String KEY_SERVER_DATABASE_DOWN = "KEY_SERVER_DATABASE_DOWN";
    private static final String TIME_RETRIEVAL_FAILED = "TIME_RETRIEVAL_FAILED";
    private static final String TIME_RETRIEVED = "TIME_RETRIEVED";

    private static final String KEY_START_PC_CONFIRM_DIALOG = "KEY_START_PC_CONFIRM_DIALOG";
    private static final String KEY_PC_COFIRM_DIALOG_STATUS_CHANGE = "KEY_PC_COFIRM_DIALOG_STATUS_CHANGE";

    public static final String IS_SUGGESTION_REMOVED = "IS_SUGGESTION_REMOVED";
    private static final String KEY_PROFILE_IDS_UPDATE = "KEY_PROFILE_IDS_UPDATE";

    private static final String KEY_SPB_ON = "KEY_SPB_ON";
    private static final String KEY_HIDE_ODOMETERS_AND_ENGINE_HRS = "KEY_HIDE_ODOMETERS_AND_ENGINE_HRS";

    /**
     * Mode flags, stored apart from KEY_IS_PERSONAL_CONVEYANCE and KEY_IS_YARD_MOVES; the mode
     * setters keep these two mutually exclusive, while the other pair is written independently.
     */
    private static final String PERSONAL_CONVEYANCE_MODE = "personal_conveyance_mode_key";
    private static final String YARD_MOVES_MODE = "yard_moves_mode_key";

    /**
     * Set by init; every getter dereferences it, so any call before init fails with a
     * NullPointerException.
     */
    private static SharedPreferences sPref;
    /**
     * One editor shared by all setters; each setter puts a single value and commits at once, so
     * writes reach disk one key at a time and each commit blocks the calling thread.
     */
    @NonNull
    private static SharedPreferences.Editor edit;

    /**
     * NA marks this cache as not loaded; getLastStatus fills it from storage or the database, and
     * saveLastStatus overwrites it.
     */
    private static DrivingStatus lastDrivingStatus = DrivingStatus.NA;
    /**
     * -1 means not loaded. getInt also returns -1 for a missing key, so the cache stays -1 and
     * getSpeed rereads storage on every call until a speed is saved.
     */
    private static int speed = -1;
    /**
     * Null until getVin or saveSelectedVin runs; once loaded, even an empty stored value is kept,
     * so storage is read at most once until clear.
     */
    private static String vin;
    /**
     * Null means not loaded; isSpbOn reads KEY_SPB_ON once, and setSpbOn keeps this field and
     * storage in step.
     */
    @Nullable
    private static Boolean isSpbOn = null;

    /**
     * Boxed caches where null means not loaded; each getter fills its field once from storage with
     * a false default, and each setter writes field and storage together. clear resets them to
     * null.
     */
    private static Boolean isAobrd;
    private static Boolean isAllowEditDriving;
    private static Boolean isYardMovesMode;
    private static Boolean isWaitingForPcConfirm;
    /**
     * Location times use -1 as the unloaded mark, which is also getLong's default for a missing
     * key, so a missing or invalidated value is reread from storage on every get.
     */
    private static long utcLocationTimeStamp = -1;
    private static long locationRetrievedAt = -1;
    /**
     * Holds either the validated id from getDriverId or the raw value passed to saveDriverId; null
     * forces a reload from storage.
     */
    private static String driverId;

    /**
     * Must be called before any other method; MODE_PRIVATE limits the file to this app. Calling it
     * again replaces both the file handle and the shared editor.
     */
    public static void init(@NonNull Context context) {
        sPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        edit = sPref.edit();
    }

    /**
     * Resets every cache to its unloaded mark first, so later getters read the emptied file
     * instead of stale values; removing all keys also empties the session id that hasLoggedInUsers
     * checks.
     */
    public static void clear() {
        speed = -1;
        vin = null;
        isSpbOn = null;
        isAobrd = null;
        isYardMovesMode = null;
        isAllowEditDriving = null;
        utcLocationTimeStamp = -1;
        locationRetrievedAt = -1;
        isWaitingForPcConfirm = null;
        lastDrivingStatus = DrivingStatus.NA;
        driverId = null;

        // commit is synchronous, so the file is already empty when clear returns.
        edit.clear().commit();
    }

    /**
     * Writing the cache here means isAOBRD needs no storage read after a set.
     */
    public static void setIsAOBRD(boolean aobrd) {
        isAobrd = aobrd;
        setBoolean(KEY_AOBRD, aobrd);
    }

    public static boolean isAOBRD() {
        // The first call after start or clear reads storage; a missing key reads as false and
        // false is then cached.
        if (isAobrd == null) {
            isAobrd = getBoolean(KEY_AOBRD);
        }

        return isAobrd;
    }

    public static void setEldDeviceType(@NonNull String deviceType) {
        setString(KEY_ELD_DEVICE_TYPE, deviceType);
    }

    public static void setCheckState(boolean isCheckOut) {
        setBoolean(KEY_CHECK_IN_OUT, isCheckOut);
    }

    public static boolean isCheckOut() {
        return getBoolean(KEY_CHECK_IN_OUT);
    }

    /**
     * Returns an empty string when no device type was saved, since getString defaults to "".
     */
    @NonNull
    public static String getEldDeviceType() {
            return getString(KEY_ELD_DEVICE_TYPE);
    }

    public static void saveCarrierName(@NonNull String carrierName) {
        setString(KEY_CARRIER_NAME, carrierName);
    }

    /**
     * A null argument writes nothing; otherwise each value below goes through its own setter, and
     * each setter commits separately.
     */
    public static void saveDriverInfoToPrefs(@Nullable DriverInfo driverInfo) {
        if (driverInfo == null){
            return;
        }

        boolean isPersonalConveyance = driverInfo.isPersonalConveyance();
        boolean isYardMoves = driverInfo.isYardMoves();
        long utcOffset = driverInfo.getUtcOffset();
        String driverId = driverInfo.getDriverId();
        String homeTerminalZone = driverInfo.getHomeTerminalZone();

        // Logged before any write, so the entry shows the incoming values rather than what ends up
        // stored.
        Logger.d("DRIVER_INFO", "saveToPrefs \n driverId " + driverId +
                "\n isPC " + isPersonalConveyance +
                "\n isYM " + isYardMoves +
                "\n utcOffset " + utcOffset +
                "\n homeTimeZone " + homeTerminalZone +
                "\n isAllowEditDriving " + driverInfo.realmGet$isAllowEditDriving() +
                "\n isAOBRD " + driverInfo.isAOBRD() +
                "\n isSp " + driverInfo.realmGet$isSpbOn() +
                "\n isHideOdometersAndEngineHours " + driverInfo.realmGet$isHideOdometersAndEngineHours() +
                "\n selectedVehicleName " + driverInfo.realmGet$selectedVehicleName() +
                "\n selectedVehicleId " + driverInfo.realmGet$selectedVehicleId() +
                "\n speed " + driverInfo.getSpeed());

        // The setters run in sequence with separate commits, so an exception part way through
        // leaves earlier keys saved and later ones unchanged.
        savePhoneNo(driverInfo.getPhoneNo());
        saveAllowEditDriving(driverInfo.realmGet$isAllowEditDriving());
        // saveDriverId also replaces the cached id with this raw value, so getDriverId returns it
        // without going through Validator until the cache is reset.
        saveDriverId(driverId);
        // These write KEY_IS_PERSONAL_CONVEYANCE and KEY_IS_YARD_MOVES only; the mode flags and
        // their mutual exclusion are left as they were.
        setIsPersonalConveyance(isPersonalConveyance);
        setIsYardMoves(isYardMoves);
        // Stores the offset, then converts homeTerminalZone and stores the result under
        // KEY_TIMEZONE_NAME.
        saveUtcOffset(utcOffset, homeTerminalZone);
        saveCarrierName(driverInfo.getCompanyName());
        // The driver's own speed is stored only when isAOBRD is true; otherwise 5 is saved. With
        // speed 20, isAOBRD false saves 5 and isAOBRD true saves 20; getSpeed later turns a saved
        // 0 or negative value into 5 as well.
        saveSpeed(driverInfo.isAOBRD() ? driverInfo.getSpeed() : 5);
        setSoundOn(driverInfo.realmGet$soundOn());
        setHighlightsOn(driverInfo.realmGet$highlightViolations());
        set6PinOn(driverInfo.realmGet$use6pin());
        setVNA2On(driverInfo.realmGet$useVNA2());
        setOBD2On(driverInfo.realmGet$useOBD2());
        // Also refreshes the isAobrd cache, so isAOBRD reflects this driver at once.
        setIsAOBRD(driverInfo.isAOBRD());
        saveVehicleName(driverInfo.realmGet$selectedVehicleName());
        // setSpbOn updates its cache as well; the hide-odometers flag that follows has no cache
        // and is read from storage on each call.
        setSpbOn(driverInfo.realmGet$isSpbOn());
        setHideOdometersAndEngineHours(driverInfo.realmGet$isHideOdometersAndEngineHours());
    }

    public static void setHideOdometersAndEngineHours(boolean onOff) {
        setBoolean(KEY_HIDE_ODOMETERS_AND_ENGINE_HRS, onOff);
    }

    public static boolean isHideOdometersAndEngineHrs() {
        return getBoolean(KEY_HIDE_ODOMETERS_AND_ENGINE_HRS);
    }

    public static void setNightModeOn(boolean isNightModeOn) {
        setBoolean(KEY_NIGHT_MODE, isNightModeOn);
    }

    public static boolean isNightModeOn() {
        return getBoolean(KEY_NIGHT_MODE);
    }

    /**
     * Caches the VIN along with the write, so getVin returns it without reading storage.
     */
    public static void saveSelectedVin(@NonNull String vin) {
        Pref.vin = vin;
        setString(KEY_VIN, vin);
    }

    @NonNull
    public static String getVin() {
        // Loads once. An absent key yields "", and that empty string is cached rather than null,
        // so it is not reread.
        if (vin == null) {
            vin = getString(KEY_VIN);
        }
        return vin;
    }

    @NonNull
    public static String getCarrierName() {
        return getString(KEY_CARRIER_NAME);
    }

    public static void saveChatError(@NonNull String chatError) {
        setString(KEY_GPSTAB_PHONE_NO_ACTIVATION_ERROR, chatError);
    }

    @NonNull
    public static String getChatError() {
        return getString(KEY_GPSTAB_PHONE_NO_ACTIVATION_ERROR);
    }

    /**
     * Chat ids and names are plain strings under separate self and recipient keys; their getters
     * return "" until they are saved.
     */
    public static void saveSelfIdForChat(@NonNull String selfId) {
        setString(KEY_SELF_ID, selfId);
    }

    public static void saveRecipientIdForChat(@NonNull String recipientId) {
        setString(KEY_RECIPIENT_ID, recipientId);
    }

    @NonNull
    public static String getSelfId() {
        return getString(KEY_SELF_ID);
    }

    @NonNull
    public static String getRecipientId() {
        return getString(KEY_RECIPIENT_ID);
    }

    public static void saveLastMsgId(@NonNull String lastId) {
        setString(KEY_LAST_ID, lastId);
    }

    public static void saveSelfName(@NonNull String name) {
        setString(KEY_SELF_NAME, name);
    }

    @NonNull
    public static String getSelfName() {
        return getString(KEY_SELF_NAME);
    }

    public static void saveRecipientName(@NonNull String name) {
        setString(KEY_RECIPIENT_NAME, name);
    }

    /**
     * Returns "" when nothing is stored, like the other string getters.
     */
    public static String getRecipientName() {
        return getString(KEY_RECIPIENT_NAME);
    }

    @NonNull
    public static String getLastMsgId() {
        return getString(KEY_LAST_ID);
    }

    public static void saveEldSerial(@NonNull String serial) {
        setString(KEY_ELD_SERIAL, serial);
    }

    public static void saveRentedexAdapterId(@NonNull String adapterId) {
        setString(KEY_RENTEDEX_ADAPTER_ID, adapterId);
    }

    @NonNull
    public static String getRentedexAdapterId() {
        return getString(KEY_RENTEDEX_ADAPTER_ID);
    }

    @NonNull
    public static String getEldSerial() {
        return getString(KEY_ELD_SERIAL);
    }

    public static void savePhoneNo(@NonNull String phone) {
        setString(KEY_PHONE_NO, phone);
    }

    @NonNull
    public static String getPhoneNo() {
        return getString(KEY_PHONE_NO);
    }

    // START SETTINGS

    public static void setHighlightsOn(boolean isOn) {
        setBoolean(ARG_HIGHLIGHTS_SETTINGS, isOn);
    }

    public static void setSoundOn(boolean isOn) {
        setBoolean(ARG_SOUND_SETTINGS, isOn);
    }

    public static void set6PinOn(boolean isOn) {
        setBoolean(ARG_6PIN_SETTINGS, isOn);
    }

    public static void setVNA2On(boolean isOn) {
        setBoolean(ARG_VNA2_SETTINGS, isOn);
    }

    public static void setOBD2On(boolean isOn) {
        setBoolean(ARG_OBD2_SETTINGS, isOn);
    }

    /**
     * None of these settings flags are cached; each getter reads storage on every call and treats
     * a missing key as off.
     */
    public static boolean isHighlightsOn() {
        return getBoolean(ARG_HIGHLIGHTS_SETTINGS);
    }

    public static boolean isSoundOn() {
        return getBoolean(ARG_SOUND_SETTINGS);
    }

    public static boolean is6PinOn() {
        return getBoolean(ARG_6PIN_SETTINGS);
    }

    public static boolean isVNA2On() {
        return getBoolean(ARG_VNA2_SETTINGS);
    }

    public static boolean isOBD2On() {
        return getBoolean(ARG_OBD2_SETTINGS);
    }
    // END SETTINGS

    public static void saveSessionId(@Nullable String sessionId) {
        // Null and empty ids are both stored as "", which hasLoggedInUsers reads as no session.
        setString(KEY_SESSION_ID, TextUtils.isEmpty(sessionId) ? "" : sessionId);
    }

    public static String getSessionId() {
        // Reads sPref directly with the same "" default that getString uses.
        return sPref.getString(KEY_SESSION_ID, "");
    }

    public static void saveSelectedVehicleId(@NonNull String vehicleId) {
        setString(KEY_VEHICLE_ID, vehicleId);
    }

    public static boolean hasLoggedInUsers() {
        // A session counts only when a non-empty id is stored; clear, or saveSessionId with null
        // or "", ends it.
        return !TextUtils.isEmpty(getSessionId());
    }

    public static boolean isPersonalConveyance() {
        return getBoolean(KEY_IS_PERSONAL_CONVEYANCE);
    }

    public static boolean isYardMoves() {
        return getBoolean(KEY_IS_YARD_MOVES);
    }

    public static void setIsPersonalConveyance(boolean pc) {
        setBoolean(KEY_IS_PERSONAL_CONVEYANCE, pc);
    }

    public static void setIsYardMoves(boolean ym) {
        setBoolean(KEY_IS_YARD_MOVES, ym);
    }

    /**
     * Stores the name as given; saveTimezoneId is the path that converts the id first.
     */
    public static void saveTimeZoneName(@NonNull String timeZoneId) {
        setString(KEY_TIMEZONE_NAME, timeZoneId);
    }

    public static String getTimeZoneName() {
        return getString(KEY_TIMEZONE_NAME);
    }

    public static void saveLastShiftStartTimeMillisUTC(long shiftStartTime) {
        setLong(KEY_SHIFT_START_TIME, shiftStartTime);
    }

    public static void setSentPushToken(boolean sent) {
        setBoolean(KEY_SENT_PUSH_TOKEN, sent);
    }

    public static boolean hasSentPushToken() {
        return getBoolean(KEY_SENT_PUSH_TOKEN);
    }

    public static void saveLastWorkStartTimeUTC(long workStartTime) {
        setLong(KEY_LAST_WORK_START_TIME, workStartTime);
    }

    /**
     * Logs the offset formatted with DateTimeUtil.formatHhMm, stores the raw long, then stores the
     * converted zone name; the two keys are committed separately.
     */
    public static void saveUtcOffset(long offset, @NonNull String timeZoneId) {
        Logger.d(TAG, "saveUtcOffset :: saving offset " + offset + " => " + DateTimeUtil.formatHhMm(offset));
        setLong(KEY_TIMEZONE_OFFSET, offset);
        saveTimezoneId(timeZoneId);
    }

    /**
     * Writes the cache and storage together, so a later getSpeed skips the storage read unless the
     * saved value is -1.
     */
    public static void saveSpeed(int speed) {
        Pref.speed = speed;
        setInt(KEY_SPEED, speed);
    }

    public static int getSpeed() {
        // Example: cache -1 with nothing saved gives -1 from getInt, so 5 is returned and the
        // cache stays -1. A saved 65 is cached and returned. A saved 0 is cached as 0, but 5 is
        // returned.
        if (Pref.speed == -1) {
            Pref.speed = getInt(KEY_SPEED);
        }

        return (Pref.speed > 0) ? Pref.speed : 5;
    }

    /**
     * Converts the given id with TimeZoneConverter.GetIANA and stores the result, so
     * getTimeZoneName returns the converted form, not the input.
     */
    public static void saveTimezoneId(@NonNull String timezoneWindowsId) {
        String ianaTimezone = TimeZoneConverter.GetIANA(timezoneWindowsId);

        Logger.d(TAG, "saveTimezoneId :: timezone is " + ianaTimezone);
        saveTimeZoneName(ianaTimezone);
    }

    public static String getSelectedVehicleId() {
        return getString(KEY_VEHICLE_ID);
    }

    public static void saveVehicleName(@NonNull String vehicleName) {
        setString(KEY_VEHICLE_NAME, vehicleName);
    }

    public static String getVehicleName() {
        return getString(KEY_VEHICLE_NAME);
    }

    /**
     * Private, so saveDriverInfoToPrefs is the only path here that sets the id; a null id leaves
     * the cache null, so getDriverId reloads from storage.
     */
    private static void saveDriverId(@Nullable String driverId) {
        Pref.driverId = driverId;
        setString(KEY_DRIVER_ID, driverId);
    }

    /**
     * Writes this flag first, then turns yard-moves mode off when this one turns on. The chain
     * stops after one hop because setIsYardMovesMode(false) makes no call back;
     * setIsPersonalConveyanceMode(true) ends with this mode true and yard moves false.
     */
    public static void setIsPersonalConveyanceMode(boolean isPersonalConveyanceMode) {
        setBoolean(PERSONAL_CONVEYANCE_MODE, isPersonalConveyanceMode);
        Logger.logToFileNew("PREF", "setIsPersonalConveyanceMode " + isPersonalConveyanceMode);

        if (isPersonalConveyanceMode) {
            setIsYardMovesMode(false);
        }
    }

    /**
     * Not cached, unlike isYardMovesMode, so it always reads the stored flag.
     */
    public static boolean isPersonalConveyanceMode() {
        return getBoolean(PERSONAL_CONVEYANCE_MODE);
    }

    /**
     * Mirrors setIsPersonalConveyanceMode: the cache is set before storage, and turning yard moves
     * on turns personal conveyance mode off. That call gets false, so it does not call back.
     */
    public static void setIsYardMovesMode(boolean isYardMovesMode) {
        Pref.isYardMovesMode = isYardMovesMode;
        Logger.logToFileNew("PREF", "setIsYardMovesMode " + isYardMovesMode);

        setBoolean(YARD_MOVES_MODE, isYardMovesMode);

        if (isYardMovesMode) {
            setIsPersonalConveyanceMode(false);
        }
    }

    public static boolean isYardMovesMode() {
        if (isYardMovesMode == null) {
            isYardMovesMode = getBoolean(YARD_MOVES_MODE);
        }

        return isYardMovesMode;
    }

    public static void saveAllowEditDriving(boolean allow) {
        isAllowEditDriving = allow;
        setBoolean(KEY_ALLOW_EDIT_DRIVING, allow);
    }

    public static boolean isAllowEditDriving() {
        if (isAllowEditDriving == null) {
            isAllowEditDriving = getBoolean(KEY_ALLOW_EDIT_DRIVING);
        }

        return isAllowEditDriving;
    }

    /**
     * Loads once and caches Validator.getValidString applied to the stored value; the result is
     * kept until clear or saveDriverId replaces it.
     */
    @NonNull
    public static String getDriverId() {
        if (driverId == null) {
            driverId = Validator.getValidString(getString(KEY_DRIVER_ID));
        }

        return driverId;
    }

    public static void setShow70HoursDialog(boolean shouldShow) {
        setBoolean(ARG_SHOW_70_HOURS_DIALOG, shouldShow);
    }

    public static void set70HoursAvailableDialogShown(boolean shown) {
        setBoolean(ARG_70_HOURS_DIALOG_SHOWN, shown);
    }

    public static void setIsWaitingForPcConfirmation(boolean waitingForPcConfirm) {
        isWaitingForPcConfirm = waitingForPcConfirm;
        setBoolean(KEY_WAITING_FOR_PC_CONFIRMATION, waitingForPcConfirm);
    }

    public static boolean isWaitingForPcConfirmation() {
        if (isWaitingForPcConfirm == null) {
            isWaitingForPcConfirm = getBoolean(KEY_WAITING_FOR_PC_CONFIRMATION);
        }

        return isWaitingForPcConfirm;
    }

    /**
     * Stamps wall-clock time, unlike saveLocationRetrievedAt, so the value survives reboots but
     * shifts if the device clock is changed.
     */
    public static void saveLastVersionCheckMillis() {
        setLong(KEY_LAST_VERSION_CHECK_MILLIS, System.currentTimeMillis());
    }

    /**
     * Returns -1 when no check has been stamped yet.
     */
    public static long getLastVersionCheckMillis() {
        return getLong(KEY_LAST_VERSION_CHECK_MILLIS);
    }

    public static void saveForceUpdateApp(boolean force) {
        setBoolean(KEY_FORCE_UPDATE_APP, force);
    }

    public static boolean isForceUpdateApp() {
        return getBoolean(KEY_FORCE_UPDATE_APP);
    }

    /**
     * Each typed setter logs the key and value, puts it into the shared editor and commits;
     * getters see the new value as soon as the setter returns.
     */
    public static void setStringSet(String key, Set<String> value) {
        Logger.i(TAG, "setString " + key + "=" + value);
        edit.putStringSet(key, value);
        edit.commit();
    }

    public static void setString(String key, String value) {
        // the session id is a credential and is kept out of the log
        Logger.i(TAG, "setString " + key + "=" + (KEY_SESSION_ID.equals(key) ? "***" : value));
        edit.putString(key, value);
        edit.commit();
    }

    public static void setLong(String key, long value) {
        Logger.i(TAG, "setLong " + key + "=" + value);
        edit.putLong(key, value);
        edit.commit();
    }

    public static void setBoolean(String key, boolean value) {
        Logger.i(TAG, "setBoolean " + key + "=" + value);
        edit.putBoolean(key, value);
        edit.commit();
    }

    public static void setInt(String key, int value) {
        Logger.i(TAG, "setInt " + key + "=" + value);
        edit.putInt(key, value);
        edit.commit();
    }

    public static void setPrefFloat(String key, float value) {
        Logger.i(TAG, "setPrefFloat " + key + "=" + value);
        edit.putFloat(key, value);
        edit.commit();
    }

    public static String getString(String key) {
        return sPref.getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return sPref.getString(key, defValue);
    }

    /**
     * Unlike the other getters, returns null when the key is missing.
     */
    public static Set<String> getStringSet(String key) {
        return sPref.getStringSet(key, null);
    }

    public static boolean getBoolean(String key) {
        return sPref.getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sPref.getBoolean(key, defValue);
    }

    /**
     * -1 is both the missing-key default and the unloaded mark that the location caches use.
     */
    public static long getLong(String key) {
        return sPref.getLong(key, -1);
    }

    public static int getInt(String key) {
        return sPref.getInt(key, -1);
    }

    public static int getInt(String key, int defaultValue) {
        return sPref.getInt(key, defaultValue);
    }

    public static float getFloat(String key) {
        return sPref.getFloat(key, -1);
    }

    /**
     * Firmware update keys are string literals rather than constants, so any other reader must use
     * exactly the same spelling.
     */
    public static void setHasFirmwareUpdate(boolean hasUpdate) {
        setBoolean("hasFirmwareUpdate", hasUpdate);
    }

    public static boolean hasFirmwareUpdate() {
        return getBoolean("hasFirmwareUpdate");
    }

    public static void setHasStartedUpdateFirmware(boolean isStarted) {
        setBoolean("StartedUpdateFirmware", isStarted);
    }

    public static boolean hasStartedUpdateFirmware() {
        return getBoolean("StartedUpdateFirmware");
    }

    /**
     * Falls back to a fixed default count when none was saved, not to -1 as getInt(String) does.
     */
    public static int getCountFirmwareBlocks() {
        return sPref.getInt("CountFirmwareBlocks", 963920);
    }

    public static void setCountFirmwareBlocks(int count) {
        setInt("CountFirmwareBlocks", count);
    }

    /**
     * Reads sPref directly; gives the same result as getBoolean with this key.
     */
    public static boolean isPendingConfirmForUpdateFirmware() {
        return sPref.getBoolean("PendingConfirmForUpdateFirmware", false);
    }

    public static void setPendingConfirmForUpdateFirmware(boolean isPending) {
        setBoolean("PendingConfirmForUpdateFirmware", isPending);
    }

    public static void setErrorDisconnectDetected(boolean errorDisconnectDetected) {
        setBoolean("ErrorDisconnectDetected", errorDisconnectDetected);
    }

    public static boolean hasErrorDisconnectDetected() {
        return getBoolean("ErrorDisconnectDetected");
    }

    /**
     * Caches the timestamp; storing -1 puts the cache back into its unloaded state, so the getter
     * rereads storage.
     */
    public static void setKeyUtcLocationTimestamp(long utcLocationTimestamp) {
        Pref.utcLocationTimeStamp = utcLocationTimestamp;
        setLong(KEY_UTC_LOCATION_TIMESTAMP, utcLocationTimestamp);
    }

    public static long getUtcLocationTimeStamp() {
        if (utcLocationTimeStamp == -1) {
            utcLocationTimeStamp = getLong(KEY_UTC_LOCATION_TIMESTAMP);
        }

        return utcLocationTimeStamp;
    }

    /**
     * Uses the time since boot, deep sleep included, which restarts at boot. A saved value can only
     * be compared with SystemClock.elapsedRealtime() from the same boot.
     */
    public static Long saveLocationRetrievedAt() {
        // One clock reading is stored, cached and returned boxed, so the caller gets exactly the
        // saved value.
        long elapsedMillis = SystemClock.elapsedRealtime();
        setLong(KEY_UTC_LOCATION_RETRIEVED_AT, elapsedMillis);
        locationRetrievedAt = elapsedMillis;

        return elapsedMillis;
    }

    /**
     * Sets cache and storage to -1, so getLocationRetrievedAt reads storage again and also gets
     * -1.
     */
    public static void invalidateLocationRetrievedAt() {
        locationRetrievedAt = -1;
        setLong(KEY_UTC_LOCATION_RETRIEVED_AT, -1);
    }

    /**
     * Returns -1 when nothing was ever saved or after invalidation, and in that state storage is
     * reread on each call.
     */
    public static long getLocationRetrievedAt() {
        if (locationRetrievedAt == -1) {
            locationRetrievedAt = getLong(KEY_UTC_LOCATION_RETRIEVED_AT);
        }

        return locationRetrievedAt;
    }

    /**
     * A plain stored flag with no cache; it stays until set again or until clear.
     */
    public static void setIsTabletRebooted(boolean rebooted) {
        setBoolean(KEY_TABLET_REBOOTED, rebooted);
    }

    public static boolean isTabletRebooted() {
        return getBoolean(KEY_TABLET_REBOOTED);
    }

    public static void saveManualBaseUrl(@NonNull String manualApiBaseUrl) {
        setString(KEY_MANUAL_BASE_URL, manualApiBaseUrl);
    }

    /**
     * Saves the enum name so that getLastStatus can rebuild the value with valueOf; the cache is
     * updated after the write.
     */
    public static void saveLastStatus(@NonNull DrivingStatus lastStatus) {
        setString(KEY_LAST_STATUS, lastStatus.name());
        lastDrivingStatus = lastStatus;
    }

    // Falls back to the stored status name, then the database, then OffDuty.
    @NonNull
    public static DrivingStatus getLastStatus() {
        // Stage one: with the cache unset, parse the stored name; a missing key parses the NA
        // default back to NA. The stored string must be an exact DrivingStatus name, because
        // valueOf throws IllegalArgumentException otherwise.
        if (lastDrivingStatus == DrivingStatus.NA) {
            lastDrivingStatus = DrivingStatus.valueOf(getString(KEY_LAST_STATUS, DrivingStatus.NA.name()));
        }

        // Stage two: still NA, so the database is asked for this driver's last status through a
        // default Realm that try-with-resources closes. If no record is found, the value stays NA.
        if (lastDrivingStatus == DrivingStatus.NA) {
            try (Realm realm = Realm.getDefaultInstance()) {
                DriverStatus lastDriverStatus = DBManager.getInstance().getTheLastStatus(realm, getDriverId());
                if (lastDriverStatus != null) {
                    lastDrivingStatus = lastDriverStatus.getStatus();
                }
            }
        }

        // Stage three replaces only null, which can come from the database record's status; an NA
        // left from stage two is returned as NA.
        if (lastDrivingStatus == null) {
            lastDrivingStatus = DrivingStatus.OffDuty;
        }

        return lastDrivingStatus;
    }

    public static String getManualBaseUrl() {
        return getString(KEY_MANUAL_BASE_URL);
    }

    /**
     * Null is ignored. DatabaseUnavailable sets KEY_SERVER_DATABASE_DOWN. Any other status clears
     * it only when it is set and the status is not NotAuthorized, so NotAuthorized never changes
     * the flag and repeated normal replies write nothing.
     */
    public static void saveDatabaseStatus(@Nullable ResponseStatus status) {
        if (status == null) {
            return;
        }

        if (status == ResponseStatus.DatabaseUnavailable) {
            setBoolean(KEY_SERVER_DATABASE_DOWN, true);
        } else if (!isDatabaseAvailable() && status != ResponseStatus.NotAuthorized) {
            setBoolean(KEY_SERVER_DATABASE_DOWN, false);
        }
    }

    /**
     * A missing key reads as false, so the database counts as available until a
     * DatabaseUnavailable status is saved.
     */
    public static boolean isDatabaseAvailable() {
        return !getBoolean(KEY_SERVER_DATABASE_DOWN);
    }

    /**
     * Separate flags; neither setter touches the other flag.
     */
    public static void setTimeRetrievalFailed(boolean timeRetrievalFailed) {
        setBoolean(TIME_RETRIEVAL_FAILED, timeRetrievalFailed);
    }

    public static boolean isTimeRetrievalFailed() {
        return getBoolean(TIME_RETRIEVAL_FAILED);
    }

    public static void setTimeRetrieved(boolean retrieved) {
        setBoolean(TIME_RETRIEVED, retrieved);
    }

    public static boolean isTimeRetrieved() {
        return getBoolean(TIME_RETRIEVED);
    }

    public static void setSpbOn(boolean isSpbOn) {
        Pref.isSpbOn = isSpbOn;
        setBoolean(KEY_SPB_ON, isSpbOn);
    }

    public static boolean isSpbOn() {
        if (isSpbOn  == null) {
            isSpbOn = getBoolean(KEY_SPB_ON);
        }

        return isSpbOn;
    }
}

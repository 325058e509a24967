/*
 * Reads and writes tracker, duty and phone settings in the app's SharedPreferences, with most
 * getters served from a static in-memory map. Cached getters pass a Func that loads from
 * preferences to getCached, which stores any non-null result under a key; every setter commits
 * synchronously and then empties the whole map, so the next read of any cached key reloads from
 * preferences. A few getters, such as getPhoneNumber and getLastError, read preferences directly
 * and never touch the map.
 */
package com.ut.eld.gpstab.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracker parameters (including On/Off duty parameters) access
 */
public final class TrackerSettings {
    /**
     * Shared by all contexts and threads; each access locks the map itself. Keys are preference
     * names or names derived from them, and each key must always hold one value type.
     */
    private static final Map<String, Object> cache = new HashMap<>();

    private static void resetCache() {
        synchronized (cache) {
            cache.clear();
        }
    }

    private static <T> T getCached(String key) {
        synchronized (cache) {
            // Unchecked cast: a value of another type surfaces as a ClassCastException at the
            // caller's assignment.
            return (T)cache.get(key);
        }
    }

    private static <T> void putCache(String key, T val) {
        synchronized (cache) {
            cache.put(key, val);
        }
    }

    private static <T> T getCached(String key, Func<T> initAction) {
        T v = getCached(key);
        // Null results are not stored, so an absent value such as prevTimeZone is reloaded on
        // every call. The check and the put take separate locks, so two threads may both load and
        // the later put wins.
        if (v == null) {
            v = initAction.execute();
            if (v != null) {
                putCache(key, v);
            }
        }
        return v;
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        // Mode 0 is MODE_PRIVATE; the file is named after the package.
        return context.getSharedPreferences(context.getPackageName(), 0);
    }

    public static boolean isValidPhoneNumber(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        // True only when the flag (default true) is set and a non-empty number is stored; read
        // without the cache.
        return prefs.getBoolean("isPhoneNumber2", true) && !prefs.getString("phoneNumber", "").isEmpty();
    }

    public static boolean isPhoneNumber(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return getCached("isPhoneNumber2", new Func<Boolean>() {
            @Override
            public Boolean execute() {
                return prefs.getBoolean("isPhoneNumber2", true);
            }
        });
    }

    public static String getPhoneNumber(Context context) {
        return getSharedPreferences(context).getString("phoneNumber", "");
    }

    /**
     * Need of service
     */
    public static boolean isNeedOfService(@NonNull Context context) {
        // Service is needed only with a valid phone number and duty on.
        return isValidPhoneNumber(context) && getDutyStatus(context);
    }

    /**
     * Set phone parameters
     */
    public static void setPhoneNumber(Context context, boolean isPhoneNumber, String phoneNumber) {
        getSharedPreferences(context).edit().putBoolean("isPhoneNumber2", isPhoneNumber).
                putString("phoneNumber", phoneNumber).commit();
        // Emptying the cache after the commit means the next read reloads the stored value.
        resetCache();
    }

    /**
     * Set On/Off duty status
     * @param onOff On/Off
     */
    public static void setOnOffDuty(Context context, boolean onOff) {
        getSharedPreferences(context).edit().putBoolean("dutyOnOff", onOff).commit();
        resetCache();
    }

    public static boolean isExistsOnOffDutySetting(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        // A key separate from "dutyOnOff" keeps the existence check and the stored value from
        // sharing one cache slot.
        return getCached("dutyOnOff_EXISTS", new Func<Boolean>() {
            @Override
            public Boolean execute() {
                return prefs.contains("dutyOnOff");
            }
        });
    }

    public static boolean getDutyStatus(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return getCached("dutyOnOff", new Func<Boolean>() {
            @Override
            public Boolean execute() {
                return prefs.getBoolean("dutyOnOff", false);
            }
        });
    }

    public static void setCheckInOut(Context context, boolean checkedInOut) {
        getSharedPreferences(context).edit().putBoolean("checkInOut", checkedInOut).commit();
        resetCache();
    }

    public static boolean isExistsCheckInOutSetting(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return getCached("checkInOut_EXISTS", new Func<Boolean>() {
            @Override
            public Boolean execute() {
                return prefs.contains("checkInOut");
            }
        });
    }

    public static boolean getCheckedInOutStatus(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return getCached("checkInOut", new Func<Boolean>() {
            @Override
            public Boolean execute() {
                return prefs.getBoolean("checkInOut", false);
            }
        });
    }



    public static void setLastError(Context context, String text) {
        getSharedPreferences(context).edit().putString("lastError", text).commit();
        resetCache();
    }

    public static String getLastError(Context context, boolean isRemove) {
        SharedPreferences prefs = getSharedPreferences(context);
        String text = prefs.getString("lastError", "");
        // Clearing happens only when isRemove is set and the text is non-empty; it stores an empty
        // string rather than removing the key.
        if (!text.isEmpty() && isRemove) {
            prefs.edit().putString("lastError", "").commit();
            resetCache();
        }
        return text;
    }

    public static boolean isTrackingPeriod(Context context) {
        // Reports only whether a period was ever stored, reading preferences directly.
        return getSharedPreferences(context).contains("trackingPeriod");
    }

    public static long getTrackingPeriod(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        // Stored minutes become milliseconds: the default 1 gives 60000, a stored 5 gives 300000.
        return  getCached("trackingPeriod", new Func<Integer>() {
            @Override
            public Integer execute() {
                return prefs.getInt("trackingPeriod", 1);
            }
        }) * (60 * 1000);
    }

    public static void setTrackingPeriod(Context context, int minutes) {
        getSharedPreferences(context).edit().putInt("trackingPeriod", minutes).commit();
        resetCache();
    }

    public static long getTrackingSeconds(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        // Stored seconds become milliseconds, e.g. the default 5 gives 5000.
        return getCached("trackingSeconds", new Func<Integer>() {
            @Override
            public Integer execute() {
                return prefs.getInt("trackingSeconds", 5);
            }
        }) * 1000;
    }

    public static void setTrackingSeconds(Context context, int period) {
        getSharedPreferences(context).edit().putInt("trackingSeconds", period).commit();
        resetCache();
    }

    public static long getTrackingMeters(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        // Meters are returned unscaled, default 10.
        return  getCached("trackingMeters", new Func<Integer>() {
            @Override
            public Integer execute() {
                return prefs.getInt("trackingMeters", 10);
            }
        });
    }

    public static void setTrackingMeters(Context context, int meters) {
        getSharedPreferences(context).edit().putInt("trackingMeters", meters).commit();
        resetCache();
    }

    public static String getRecentTimeZone(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return getCached("prevTimeZone", new Func<String>() {
            @Override
            public String execute() {
                return prefs.getString("prevTimeZone", null);
            }
        });

    }
        public static void setRecentTimeZone(Context context, String tz) {
        getSharedPreferences(context).edit().putString("prevTimeZone" , tz).commit();
        resetCache();
    }

    public static boolean isInitialOnDutyRequest(Context context, String json) {
        SharedPreferences prefs = getSharedPreferences(context);
        String hash = CheckSum32.hash(json);
        // One flag per distinct JSON text: the key is the prefix, an underscore and CheckSum32's
        // hash of the json, so it stays false until setInitialOnDutyRequest is called with the
        // same text.
        final String key = String.format("%s_%s", "isInitialOnDutyReq", hash);
        return getCached(key, new Func<Boolean>() {
            @Override
            public Boolean execute() {
                return prefs.getBoolean(key, false);
            }
        });
    }

    public static void setInitialOnDutyRequest(Context context, String json) {
        SharedPreferences prefs = getSharedPreferences(context);
        String hash = CheckSum32.hash(json);
        String key = String.format("%s_%s", "isInitialOnDutyReq", hash);
        prefs.edit().putBoolean(key, true).commit();
        resetCache();
    }
}

/*
 * Builds the values for two request headers. The User-Agent joins a fixed app token, the Android
 * release and a readable device name. The device ID is ANDROID_ID encoded in Base64 and is cached
 * in a static field once set, so later contexts do not change it.
 */
package com.ut.eld.gpstab.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

public class HeaderUtil {
    public static final String GPSTAB_DEVICE_ID = "GpsTab-Device-Id";
    private static String DEVICE_ID = "";

    public static String getUserAgent() {
        String androidVersion = getOsVersionString();
        String deviceVersion = getDeviceName();

        return "MasterELD/1.5.9 (Android " + androidVersion + "; " + deviceVersion + ")";
    }

    @NonNull
    public static String getDeviceUID(Context context) {
        if (TextUtils.isEmpty(DEVICE_ID)) {
            String uid = android.provider.Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // NO_WRAP leaves out line breaks, keeping the value on one header line.
            DEVICE_ID = Base64.encodeToString(uid.getBytes(), Base64.NO_WRAP);
        }
        return DEVICE_ID;
    }

    @NonNull
    private static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        // The test is case-sensitive. With manufacturer "abc", model "abc Z5" gives "Abc Z5", and
        // model "Z5" also gives "Abc Z5".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    @NonNull
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }

        char[] arr = s.toCharArray();

        boolean capitalizeNext = true;

        String phrase = "";

        // Upper-cases the first letter of each whitespace-separated word and leaves everything
        // else as is. A leading non-letter keeps the flag set, so "1abc" becomes "1Abc".
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }

            phrase += c;
        }
        return phrase;
    }

    @NonNull
    private static String getOsVersionString() {
        String version = Build.VERSION.RELEASE;

        return version;
    }
}

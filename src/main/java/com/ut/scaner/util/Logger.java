/*
 * Wraps android.util.Log so that info, warning, error and debug messages all pass through one
 * compile-time DEBUG switch; setting it to false silences every one of them.
 */
package com.ut.scaner.util;

import android.util.Log;

public class Logger {

    private static final boolean DEBUG = true;

    public static void i(String tag, String text) {
        if (DEBUG) {
            Log.i(tag, text);
        }
    }

    public static void w(String tag, String text) {
        if (DEBUG) {
            Log.w(tag, text);
        }
    }

    public static void e(String tag, String text) {
        e(tag, text, null);
    }

    /**
     * A null exception selects the two-argument Log.e, which lets the plain overload above reuse
     * this path.
     */
    public static <EXC extends Throwable> void e(String tag, String text, EXC exc) {
        if (DEBUG) {
            if (exc == null) {
                Log.e(tag, text);
            } else {
                Log.e(tag, text, exc);
            }
        }
    }

    public static void d(String tag, String text) {
        if (DEBUG) {
            Log.d(tag, text);
        }
    }
}

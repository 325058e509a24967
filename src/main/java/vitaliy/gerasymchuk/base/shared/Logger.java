/*
 * Wraps android.util.Log so that every level writes only while a static flag is set. The flag
 * starts from the build's debug setting, and debug() changes it for all later calls.
 */
package vitaliy.gerasymchuk.base.shared;

import android.util.Log;

import vitaliy.gerasymchuk.base.BuildConfig;

public class Logger {

	private static boolean DEBUG = BuildConfig.DEBUG;

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (DEBUG) {
			Log.w(tag, msg);
		}
	}

	public static void e(String TAG, String msg) {
		e(TAG, msg,null);
	}

	/**
	 * A null e logs the message alone; otherwise the stack trace is logged with it.
	 */
	public static <EXC extends Throwable> void e(String TAG, String msg, EXC e) {
		if (DEBUG) {
			if (e == null) {
				Log.e(TAG, msg);
			} else {
				Log.e(TAG, msg, e);
			}
		}
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void debug(boolean isDebug) {
		DEBUG = isDebug;

	}

}

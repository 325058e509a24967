/*
 * Sends each message to Android logcat under one tag and appends it to a text file on external
 * storage, prefixed with the calling thread's ID. The level methods and stack format the text,
 * then call textLog, which gets the directory from getLogPath, deletes an oversized file and
 * appends one timestamped line. getLogPath caches the directory in a static field under lockObj; a
 * failed file creation makes textLog force primary storage and clear that field. With no
 * directory, only logcat gets the message.
 */
package com.ut.eld.gpstab.common;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Logs {
	private static final String LOG_TAG = "[TT]";
	private static volatile Object lockObj = new Object();
	private static volatile String logPath = null;
	private static boolean isUsePrimaryStorage = false;
	private static boolean isDisableLogs = false;

	/**
	 * Resolves lazily: SECONDARY_STORAGE is tried unless primary storage is forced, otherwise the
	 * external storage directory; a path that is not an existing directory leaves null, so the
	 * lookup repeats on the next call.
	 */
	public static String getLogPath() {
		synchronized (lockObj) {
			if (logPath == null) {
				String secStorageDir = null;
				if (!isUsePrimaryStorage) {
					secStorageDir = System.getenv("SECONDARY_STORAGE");
				}
				if (secStorageDir != null) {
					File secStorageFile = new File(secStorageDir);
					if (secStorageFile.isDirectory()) {
						logPath = secStorageDir;
					}
				} else {
					File filesDir = Environment.getExternalStorageDirectory();
					logPath = filesDir.getAbsolutePath();
					File logDir = new File(logPath);
					if (!logDir.isDirectory()) {
						logPath = null;
					}
				}
			}
			return logPath;
		}
	}

	private static String getWithThreadID(String text) {
		// Example: thread 12 logging "ready" gives "[12] ready".
		return String.format("[%d] %s", Thread.currentThread().getId(), text);
	}

	public static void d(String text) {
		text = getWithThreadID(text);
		Log.d(LOG_TAG, text);
		textLog(LOG_TAG, "D", text);
	}

	public static void i(String text) {
		text = getWithThreadID(text);
		Log.i(LOG_TAG, text);
		textLog(LOG_TAG, "I", text);
	}

	public static void w(String text) {
		text = getWithThreadID(text);
		Log.w(LOG_TAG, text);
		textLog(LOG_TAG, "W", text);
	}

	public static void e(String text) {
		text = getWithThreadID(text);
		Log.e(LOG_TAG, text);
		textLog(LOG_TAG, "E", text);
	}

	/**
	 * Writes only the frames, one "\tat frame" line each, at error level; the exception message is
	 * not included.
	 */
	public static void stack(Exception e) {
		StringBuilder sb = new StringBuilder();
		final StackTraceElement[] mTrace = e.getStackTrace();
		if (mTrace != null) {
			for (int mLen = mTrace.length, m = 0; m < mLen; m++) {
				sb.append("\tat ").append(mTrace[m].toString()).append("\n");
			}
			String text = getWithThreadID(sb.toString());
			Log.e(LOG_TAG, text);
			textLog(LOG_TAG, "E", text);
		}

	}

	private static void textLog(String tag, String level, String message) {
		try {
			String storagePath = getLogPath();
			if (storagePath != null) {
				File logFile = new File(storagePath + "/gpstab_log.txt");
				// Start over once the log grows past 1 MB
				if (logFile.exists() && logFile.length() > 1024 * 1024) {
					try {
						logFile.delete();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				if (!logFile.exists()) {
					try {
						logFile.createNewFile();
					} catch (IOException ex) {
						// Fall back to primary storage when secondary storage is not writable
						if (!isUsePrimaryStorage) {
							// The flag limits this retry to one level of recursion, and clearing
							// logPath makes getLogPath resolve the primary directory.
							isUsePrimaryStorage = true;
							logPath = null;
							textLog(tag, level, message);
						}
						ex.printStackTrace();
					}
				}

				// A new formatter per call, since SimpleDateFormat is not thread-safe and textLog
				// runs on any caller's thread.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss.SSS", Locale.ROOT);
				String wtime = sdf.format(new Date());

				// Opened in append mode and closed after each line; IOExceptions are printed,
				// never thrown to the caller.
				BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(logFile, true));
				try {
					bufferedWriter.append(String.format("%s %s [%s] %s", wtime, tag, level, message));
					bufferedWriter.newLine();
				} finally {
					bufferedWriter.close();
				}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

}

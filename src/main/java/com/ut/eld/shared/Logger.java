/*
 * Wraps Android logging and appends timestamped lines to text files in the root of external
 * storage. The i, d, w and e methods reach logcat only when DEBUG is true, which it is not here,
 * so they currently do nothing. logToFileYm, logToFileUn, logToFileNew and logFileError each build
 * one line and pass it to writeToFile. writeToFile creates the file if needed, empties it once it
 * reaches the size limit, and appends the line. Every file error is swallowed, so file logging
 * never throws into callers.
 */
package com.ut.eld.shared;

import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ut.eld.adapters.DeviceEntity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;

public class Logger {

    private static final boolean DEBUG = false;
    private static final boolean LOG_FILE = true;
    /**
     * Used only by logFileError, which stamps lines with the device's local time in this pattern,
     * unlike the DateTimeUtil.homeTimeNow() time that the other writers use.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yy HH:mm:ss", Locale.getDefault());

    public static void i(String tag, String message) {
        if (DEBUG) {
            Log.i(tag, message);
        }
    }

    public static void d(String tag, String message) {
        if (DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (DEBUG) {
            Log.w(tag, message);
        }
    }

    public static void e(String tag, String message) {
        e(tag, message, null);
    }

    /**
     * Passes the throwable to Log.e only when one is given, so the message-only overload maps to
     * the two-argument Log.e.
     */
    public static <EXC extends Throwable> void e(String tag, String message, EXC e) {
        if (DEBUG) {
            if (e != null) {
                Log.e(tag, message, e);
            } else {
                Log.e(tag, message);
            }
        }
    }

    /**
     * Line format is [zone ID] dd-MM-yy HH:mm:ss tag message, with time and zone taken from
     * DateTimeUtil.homeTimeNow(). writeToFile then puts the device and firmware prefix in front.
     */
    public static void logToFileYm(@NonNull String tag, @NonNull String message) {
        d(tag, message);
        final DateTime dateTime = DateTimeUtil.homeTimeNow();
        writeToFile("[" + dateTime.getZone().getID() + "] " + dateTime.toString("dd-MM-yy HH:mm:ss ") + tag + " " + message, "/yard_move_logs.txt");
    }

    /**
     * Writes to the same eld_logs.txt as logToFileNew, but with the version prefix and
     * device-local time. A null message is written as the text null.
     */
    public static void logFileError(@NonNull String tag, @Nullable String message) {
        writeToFile(dateFormat.format(new Date()) + " " + tag + " " + message, "/eld_logs.txt");
    }

    public static void logToFileUn(@NonNull String tag, @NonNull String message) {
        d(tag, message);
        final DateTime dateTime = DateTimeUtil.homeTimeNow();
        writeToFile("[" + dateTime.getZone().getID() + "] " + dateTime.toString("dd-MM-yy HH:mm:ss ") + tag + " " + message, "/eld_unidentified_logs.txt");
    }

    public static void logToFileNew(@NonNull String tag, @NonNull String message) {
        d(tag, message);
        final DateTime dateTime = DateTimeUtil.homeTimeNow();
        // Passes false, so this line gets no [NAME v.FIRMWARE] prefix.
        writeToFile(false, "[" + dateTime.getZone().getID() + "] " + dateTime.toString("dd-MM-yy HH:mm:ss ") + tag + " " + message, "/eld_logs.txt");
    }


    public static void logFile(@NonNull String tag, @Nullable String message) {
    }

    public static void logToFileTelematics(@NonNull String message) {
    }

    public static void logToFileScannerResult(@NonNull String message) {
    }

    public static void logToFileOdometers(@NonNull String tag, @NonNull String message) {
    }

    public static void logToFileDriving(@NonNull String tag, @NonNull String message) {
    }

    public static void logToFilePowerStatus(@NonNull String tag, @NonNull String message) {
    }

    /**
     * Removes only eld_logs.txt, keeping yard_move_logs.txt and eld_unidentified_logs.txt.
     * Failures are ignored.
     */
    public static void deleteLogFile() {
        try {
            File logFile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), "/eld_logs.txt");
            if (logFile.isFile()) {
                logFile.delete();
            }
        } catch (Exception ignored) {
        }
    }

    private static void writeToFile(@NonNull String text, @NonNull String fileName) {
        writeToFile(true, text, fileName);
    }

    /**
     * hasVersion decides whether DeviceEntity.NAME and FIRMWARE are written in brackets before the
     * text.
     */
    private static void writeToFile(boolean hasVersion, @NonNull String text, @NonNull String fileName) {
        try {
            File logFile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), fileName);
            String version = "[" + DeviceEntity.NAME + " v." + DeviceEntity.FIRMWARE + "]";
            // A missing file is created empty, so the size check runs only for files that already
            // exist.
            if (!logFile.exists()) {
                try {
                    logFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                double bytes = logFile.length();
                // The limit is 10000 KB, which is 10,240,000 bytes. Opening and closing a
                // PrintWriter on the file empties it, so the new line becomes the first line of a
                // fresh file.
                double kilobytes = (bytes / 1024);
                // Truncate the log once it grows too large
                if (kilobytes >= 10000) {
                    new PrintWriter(logFile).close();
                }
            }
            // Opens the file in append mode and closes it after each line, so every call reopens
            // it. Any exception, such as the file failing to open, is dropped by the outer catch.
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            if (hasVersion) {
                buf.append(version);
            }
            buf.append(text);
            buf.newLine();
            buf.close();
        } catch (Exception ignored) {
        }
    }
}

/*
 * Logging facade for the app. Each level method prefixes the message with the current thread id
 * and sends it to logcat. It also appends a timestamped line to eld_log.txt on external storage.
 * The directory is resolved under a lock and cached in logPath. The file is deleted and restarted
 * once it passes 1 MB. The class also requests storage permission and records when it is granted.
 */
package com.ut.eld.logs;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Logs
{
    private static final String LOG_TAG = "[ELD]";
    private static final int REQUEST_EXTERNAL_STORAGE = 666;

    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Guards the lazy resolution of logPath.
     */
    private static volatile Object lockObj = new Object();
    private static volatile String logPath = null;


    /**
     * When false, getLogPath tries the SECONDARY_STORAGE environment directory. textLog sets this
     * back to true if creating the file there fails.
     */
    private static boolean isUsePrimaryStorage  = true;
    /**
     * When true, textLog returns at once, while logcat output continues.
     */
    private static boolean isDisableLogs        = false;

    public static final boolean IS_WRITE_LOG = true;

    public static String getLogPath()
    {
        synchronized (lockObj)
        {
            // The resolved path is cached after the first success, and a null result is retried on
            // the next call.
            if (logPath == null)
            {
                String path = null;

                if (!isUsePrimaryStorage)
                {
                    path = System.getenv("SECONDARY_STORAGE");
                }

                // A secondary path that is not a directory leaves logPath null, without falling
                // back to primary storage.
                if (path != null)
                {

                    if (new File(path).isDirectory())
                        logPath = path;
                }
                else
                {
                    logPath = Environment.getExternalStorageDirectory().getAbsolutePath();

                    if (!new File(logPath).isDirectory())
                    {
                        logPath = null;
                    }
                }
            }

            return logPath;
        }
    }

    private static String getWithThreadID(String str)
    {
        // For example, thread 12 and "start" give "[12] start".
        return String.format("[%d] %s", Thread.currentThread().getId(), str);
    }

    public static void d(String str)
    {
        str = getWithThreadID(str);
        Log.d(LOG_TAG, str);
        if (IS_WRITE_LOG)
            textLog(LOG_TAG, "D", str);
    }

    public static void i(String str)
    {
        str = getWithThreadID(str);
        Log.i(LOG_TAG, str);
        if (IS_WRITE_LOG)
            textLog(LOG_TAG, "I", str);
    }

    public static void w(String str)
    {
        str = getWithThreadID(str);
        Log.w(LOG_TAG, str);
        if (IS_WRITE_LOG)
            textLog(LOG_TAG, "W", str);
    }

    public static void e(String str)
    {
        str = getWithThreadID(str);
        Log.e(LOG_TAG, str);
        if (IS_WRITE_LOG)
            textLog(LOG_TAG, "E", str);
    }

    public static void stack(Exception exc)
    {
        StringBuilder str = new StringBuilder();
        // Only the frames are logged, one per line and prefixed with a tab and "at"; the
        // exception's message is not included.
        StackTraceElement[] stack = exc.getStackTrace();

        if (stack != null)
        {
            for(int a = 0; a < stack.length; a++)
            {
                str.append("\tat ").append(stack[a].toString()).append("\n");
            }

            Log.e(LOG_TAG, getWithThreadID(str.toString()));

            if (IS_WRITE_LOG)
                textLog(LOG_TAG, "E", getWithThreadID(str.toString()));
        }
    }

    private static void textLog(String tag, String type, String str)
    {
        if (isDisableLogs)
            return ;

        try
        {
            // A null path, meaning no usable directory, skips file output without any error.
            String logPath = getLogPath();

            if (logPath != null)
            {
                File logFile = new File(logPath + "/eld_log.txt");

                // The cap is 1024*1024 = 1,048,576 bytes; past it the whole file is deleted, not
                // rotated.
                if (logFile.exists() && logFile.length() > (1024 * 1024 * 1)) // max 1mb
                {
                    try
                    {
                        logFile.delete();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                if (!logFile.exists())
                {
                    try
                    {
                        logFile.createNewFile();
                    }
                    catch (IOException e)
                    {
                        // Falls back from secondary to primary storage by clearing the cached path
                        // and recursing, which writes the line there. The outer call then still
                        // goes on to try its own write to the original file.
                        if (!isUsePrimaryStorage)
                        {
                            isUsePrimaryStorage = true;
                            Logs.logPath = null;
                            textLog(tag, type, str); // storage settings changed, so log again with the primary storage
                        }
                        else
                        {
                            boolean disabled = isDisableLogs;
                        }

                        e.printStackTrace();
                    }
                }

                // A new formatter is created on each call, so no SimpleDateFormat instance is
                // shared between logging threads.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss.SSS", Locale.ROOT);
                String date = sdf.format(new Date());

                //BufferedWriter for performance, true to set append to file flag
                BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));

                try
                {
                    // Each line holds the date, tag, level letter, and then the message with its
                    // thread id.
                    buf.append(String.format("%s %s [%s] %s", date, tag, type, str));
                    buf.newLine();
                }
                finally
                {
                    // close flushes the buffered text, so it runs even when the append throws.
                    buf.close();
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public static void checkStoragePermissions(Activity activity)
    {
        // Only write permission is checked, but read and write are requested together. The answer
        // returns with REQUEST_EXTERNAL_STORAGE, which onRequestPermissionsResult matches.
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only the first result is inspected; it belongs to READ_EXTERNAL_STORAGE, the first entry
        // of PERMISSIONS_STORAGE.
        if (requestCode == REQUEST_EXTERNAL_STORAGE)
            if (grantResults.length > 0)
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // Blank lines surround the marker so it stands out in the file.
                    Logs.i("");
                    Logs.i("[WRITE_PERMISSIONS] Granted");
                    Logs.i("");
                }
    }
}

/*
 * Static helpers start and stop TrackerService through explicit intents, and they log before and
 * after each call. The start intent carries the phone number under ARG_PHONE_NO for the service to
 * read.
 */
package com.ut.eld.gpstab.control;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.ut.eld.gpstab.common.Logs;
import com.ut.eld.gpstab.service.TrackerService;

public class TrackerServiceController {

    /**
     * This is the extra key for the phone number on the start intent. The service side must read
     * the same key.
     */
    public static final String ARG_PHONE_NO = "arg_phone_no";

    public static void startService(final Context context, @NonNull final String phoneNumber) {
        Logs.i("[CONTROLLER] Starting Service...");
        final Intent intent = new Intent(context, TrackerService.class);
        intent.putExtra(ARG_PHONE_NO, phoneNumber);
        // On newer Android versions, startService throws IllegalStateException when the app may
        // not start background services. The exception is logged and the method returns normally,
        // so the following "Done" log line appears even when the start failed.
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            Log.e("ServiceController", "exception " + e.toString());
        }
        Logs.i("[CONTROLLER] Starting Service... Done");
    }

    public static void stopService(final Context context) {
        Logs.i("[CONTROLLER] Stopping Service...");
        final Intent intent = new Intent(context, TrackerService.class);
        // This targets the same explicit component as startService, so it stops the same service
        // whether or not it was started.
        context.stopService(intent);
        Logs.i("[CONTROLLER] Stopping Service... Done");
    }
}

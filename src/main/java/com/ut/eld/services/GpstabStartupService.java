/*
 * Foreground service that starts GPS tracking for the saved phone number. start() sends the number
 * only when one is saved. When the tracker is not running, onStartCommand activates the number
 * through ActivatePhoneNoInteractor if the network is up, and starts the tracker and chat on
 * success. Offline, it starts the tracker directly. Activation errors are stored through
 * Pref.saveChatError, and in that case the tracker is not started.
 */
package com.ut.eld.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ut.eld.App;
import com.ut.eld.data.ActivatePhoneNoInteractor;
import com.ut.eld.data.ActivatePhoneNoUseCase;
import com.ut.eld.gpstab.common.PhoneNumberHelper;
import com.ut.eld.gpstab.control.TrackerServiceController;
import com.ut.eld.gpstab.service.TrackerService;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Pref;

public class GpstabStartupService extends Service {

    public static final String ARG_PHONE_NO = "arg_phone_no";

    private static final String TAG = GpstabStartupService.class.getSimpleName();

    public static void start(@NonNull Context context) {
        // An empty or null number means no start; the case is only logged.
        String phoneNo = Pref.getPhoneNo();
        if (!TextUtils.isEmpty(phoneNo)) {
            log("start :: begin");
            Intent intent = new Intent(context, GpstabStartupService.class);
            intent.putExtra(ARG_PHONE_NO, phoneNo);
            context.startService(intent);
            log("start :: end");
        } else {
            log("start :: failure - no phone number");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ServicesController.startForeground(this);
        log("onCreate :: GpstabStartupService created");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServicesController.cancelNotification(this);
        log("onCreate :: GpstabStartupService destroyed");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The number arrives as saved; it is cleaned only for activation, while the offline
            // path passes it unchanged.
            String phoneNo = intent.getStringExtra(ARG_PHONE_NO);
            log("onStartCommand :: start phone no " + phoneNo +
                " activation, is tracking " + TrackerService.isStarted);
            // A running tracker makes the call a no-op, so repeated start() calls from
            // NetworkStateReceiver and EldCalculationsService do no extra work.
            if (!TrackerService.isStarted) {
                if (App.getInstance().isNetworkAvailable()) {
                    activatePhoneNo(PhoneNumberHelper.cleanPhoneNumber(phoneNo, true));
                } else {
                    log("onStartCommand :: no network");
                    startTracker(phoneNo);
                }
            }
        }
        // Redelivery keeps the phone-number extra if the system restarts the service.
        return Service.START_REDELIVER_INTENT;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void activatePhoneNo(@NonNull String phoneNo) {
        log("activatePhoneNo :: start");
        new ActivatePhoneNoInteractor().activatePhoneNo(phoneNo, new ActivatePhoneNoUseCase.Callback() {
            @Override
            public void onSuccess() {
                // Clears any stored activation error before starting the tracker and chat.
                Pref.saveChatError("");
                startTracker(phoneNo);
                ChatService.start(GpstabStartupService.this);
                log("activatePhoneNo :: phone number activation done");
            }

            @Override
            public void onError(@NonNull String message) {
                Pref.saveChatError(message);
                logE("activatePhoneNo :: phone number activation error: " + message);
            }

            @Override
            public void onError(int errorResId) {
                // A fixed text is stored; the resource string is only logged.
                Pref.saveChatError("Couldn't activate phone number");
                logE("activatePhoneNo :: phone number activation error: " +
                     getString(errorResId));
            }
        });
        log("activatePhoneNo :: done...");
    }

    private void startTracker(@NonNull String phoneNo) {
        log("startTracker :: start");
        TrackerServiceController.startService(this, phoneNo);
        log("startTracker :: done...");
    }

    private static void log(@NonNull String message) {
        Logger.d(TAG, "[TRACKER_START] " + message);
    }

    private static void logE(@NonNull String message) {
        Logger.d(TAG, "[TRACKER_START] " + message);
    }
}

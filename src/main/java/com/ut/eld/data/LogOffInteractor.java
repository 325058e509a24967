/*
 * Sends a log-off request with the given location plus the current odometer and engine hours from
 * TruckInfo, on the AppExecutors network thread. logOff refuses to start while an earlier request
 * is still running, and run clears the working flag once logOffInternal returns. Outcomes are
 * delivered on the main thread through the optional callback.
 */
package com.ut.eld.data;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.api.RetrofitManager;
import com.ut.eld.api.model.EldResponse;
import com.ut.eld.services.TruckInfo;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Pref;
import com.ut.eld.shared.Validator;
import com.ut.eld.threading.AppExecutors;

/**
 * {@link Runnable} implementation responsible for sending logoff request to the server.
 * It does not block UI while network request is made.
 */
public class LogOffInteractor implements LogoffUseCase, Runnable {

    private final static String TAG = LogOffInteractor.class.getSimpleName();
    @NonNull
    private Context context;
    @NonNull
    private String location = "";
    @Nullable
    private LogOffCallback callback;
    /**
     * Volatile so the reset written on the network thread is seen by the next logOff call; a call
     * made while it is true is dropped, and its callback never fires.
     */
    private volatile boolean working;

    public LogOffInteractor(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public void logOff(@NonNull String location, @Nullable LogOffCallback callback) {
        if (working) {
            Logger.logFile(TAG, "logOff :: interactor is working, skip...");
            return;
        }
        // The fields are set before queuing so that run reads this call's location and callback.
        this.location = location;
        this.working = true;
        this.callback = callback;
        AppExecutors.INSTANCE.getNetworkIO().execute(this);
    }

    @Override
    public void run() {
        logOffInternal();
        working = false;
    }

    private void logOffInternal() {
        try {
            Logger.logToFileNew(TAG, "[LOGOFF] :: start");
            EldResponse eldResponse = RetrofitManager.getApi().logOff(location,
                    String.valueOf(TruckInfo.ODOMETER), String.valueOf(TruckInfo.ENGINE_HRS)).execute().body();
            // When Pref reports the database as unavailable, the call reports success whatever the
            // server answered.
            if (!Pref.isDatabaseAvailable()) {
                notifySuccess();
                return;
            }
            if (eldResponse != null) {
                // Only a valid status counts as success; a refusal reports the server's message.
                if (Validator.isResponseStatusValid(eldResponse.status)) {
                    notifySuccess();

                } else if (eldResponse.status != null) {
                    notifyError(eldResponse.status.getMessage());
                } else {
                    notifyError("Response status was null");
                }
            } else{
                Logger.logToFileNew(TAG, "[LOGOFF] :: null response body");
                notifyError("Response body was null");
            }
        } catch (Exception e) {
            // Any thrown error, including a network failure, is turned into a message by
            // Validator.getExceptionMsg.
            Logger.logToFileNew(TAG, "[LOGOFF] :: ex " + e);
            notifyError(Validator.getExceptionMsg(e));
        }
    }

    private void notifySuccess() {
        AppExecutors.INSTANCE.getMainThread().execute(() -> {
            if (callback != null) {
                callback.onLogOffSuccess();
            }
        });
    }

    private void notifyError(@NonNull String error) {
        AppExecutors.INSTANCE.getMainThread().execute(() -> {
            if (callback != null) {
                callback.onLogOffError(error);
            }
        });
    }

}

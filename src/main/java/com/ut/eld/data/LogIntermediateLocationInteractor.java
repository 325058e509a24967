/*
 * Uploads stored intermediate location points to the server and reports the outcome to two
 * optional listeners. syncIntermediateLocation does the work with a Realm and a result set
 * supplied by the caller. It builds a body stamped with the current UTC time, sends it with that
 * timestamp and a checksum, and marks the points synced when the response is valid. logLocation
 * and sync only record their callback and call execute(), guarded by a shared isWorking flag.
 */
package com.ut.eld.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.ut.eld.App;
import com.ut.eld.api.RetrofitManager;
import com.ut.eld.api.body.LogIntermediateLocationBody;
import com.ut.eld.api.model.IntermediateLocation;
import com.ut.eld.api.model.LogIntermediateLocationResponse;
import com.ut.eld.api.model.Status;
import com.ut.eld.data.db.DBManager;
import com.ut.eld.enums.SyncItem;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Logger;

import io.realm.Realm;
import io.realm.RealmResults;

import retrofit2.Response;

public class LogIntermediateLocationInteractor extends AbsEldInteractor implements LogIntermediateLocationUseCase {

    private final static String TAG = LogIntermediateLocationInteractor.class.getSimpleName();

    /**
     * Shared by logLocation and sync, so while it is true either entry point logs a skip message
     * and returns without queuing work or storing its callback.
     */
    private boolean isWorking;

    @Nullable
    private LogLocationCallback callback;

    @Nullable
    private SyncCallback syncCallback;

    @Override
    public void logLocation(@Nullable LogLocationCallback callback) {
        bindCallback(callback);
        bindTags(TAG, "INTERMEDIATE_LOCATION");
        if (!isWorking) {
            this.isWorking = true;
            this.callback = callback;
            execute();
        } else {
            Logger.d(TAG, "logLocation :: interactor is working... skip");
        }

    }

    @Override
    public void sync(@Nullable SyncCallback syncCallback) {
        if (!isWorking) {
            this.isWorking = true;
            this.syncCallback = syncCallback;
            execute();
        } else {
            Logger.d(TAG, "logLocation :: interactor is working... skip");
        }
    }

    @Override
    public void run() {

    }

    public boolean syncIntermediateLocation(@NonNull Realm realm, @NonNull RealmResults<IntermediateLocation> locationPoints) {
        try {
            // The same timestamp goes into both the body and the request parameters, so both
            // describe one sync moment.
            String syncDateTime = DateTimeUtil.getUtcNowIsoString();
            LogIntermediateLocationBody body = new LogIntermediateLocationBody(syncDateTime, locationPoints);
            // Only a truncated form of the body is written to the log.
            logFile("[BODY] -> " + body.getTruncatedXmlString());
            Response<LogIntermediateLocationResponse> response =
                    RetrofitManager.getApi().logIntermediateLocation(body.getRequestBody(), syncDateTime, body.getCheckSum()).execute();

            LogIntermediateLocationResponse responseBody = response.body();
            if (responseBody != null) {
                Status status = responseBody.status;
                logFile("[STATUS] -> " + status);
                if (isResponseValid(response.code(), status)) {
                    // Points are marked synced only after a valid response; on every failure path
                    // they stay unsynced for a later attempt.
                    DBManager.getInstance().markIntermediateLocationsSynced(realm, locationPoints);
                    notifySuccess();
                    // True means the server accepted the batch and the local rows were updated;
                    // every other path returns false.
                    return true;
                }
            } else {
                notifyError(RESPONSE_ERROR);
            }
        } catch (Exception e) {
            logFile("[EXCEPTION] :: " + e.toString());
            notifyError(GENERAL_ERROR);
        }
        return false;
    }

    /**
     * Fires the sync listener as well as the location callback, so one successful upload reaches
     * both listeners.
     */
    private void notifySuccess() {
        notifySyncSuccess();
        postExecution.post(() -> {
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }

    private void notifyError(@StringRes int errorRes) {
        notifySyncError();
        postExecution.post(() -> {
            if (callback != null) {
                callback.onError(errorRes);
            }
        });
    }

    private void notifySyncSuccess() {
        postExecution.post(() -> {
            if (syncCallback != null) {
                syncCallback.onSuccess(SyncItem.IntermediateLocation);
            }
        });
    }

    private void notifySyncError() {
        postExecution.post(() -> {
            if (syncCallback != null) {
                syncCallback.onError(SyncItem.IntermediateLocation);
            }
        });
    }

    /**
     * File logging happens only while App reports a network connection.
     */
    private void logFile(String message) {
        if (App.getInstance().isNetworkAvailable()) {
            Logger.logToFileNew(TAG, "[INTERMEDIATE_LOCATION] :: " + message);
        }
    }
}

/*
 * Records engine state changes in the Realm database and uploads every record still marked for
 * sync, deleting them once the server accepts the batch. changeEngineStatus and sync both schedule
 * run() on the network executor; run opens a Realm, hands it to the private changeEngineStatus and
 * closes it afterwards. The mode field decides whether a new record is written first. Results go
 * to two optional callbacks, the use-case callback and a SyncCallback, and both are posted through
 * postExecution. syncEngineStates repeats the upload for records and a Realm supplied by the
 * caller.
 */
package com.ut.eld.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.ut.eld.App;
import com.ut.eld.api.RetrofitManager;
import com.ut.eld.api.body.EngineStatusBody;
import com.ut.eld.api.model.EngineStatus;
import com.ut.eld.api.model.EngineStatusResponse;
import com.ut.eld.api.model.Status;
import com.ut.eld.enums.EngineState;
import com.ut.eld.enums.SyncItem;
import com.ut.eld.enums.UseCaseMode;
import com.ut.eld.services.TruckInfo;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Logger;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.UUID;

import retrofit2.Response;

public class ChangeEngineStateInteractor extends AbsEldInteractor implements ChangeEngineStatusUseCase {

    private static final String TAG_POWER = "POWER_STATUS";
    private static final String TAG = "ChangeEngineStateInteractor";
    @NonNull private EngineState status;
    @Nullable private ChangeEngineStatusUseCase.Callback callback;
    /**
     * Starts as Create; sync() switches it to Sync and nothing switches it back, so later
     * changeEngineStatus calls on the same instance only upload.
     */
    @NonNull private UseCaseMode useCaseMode = UseCaseMode.Create;
    @Nullable private SyncCallback syncCallback;

    public ChangeEngineStateInteractor() {
        // Tags are bound once here, since neither public entry point sets them.
        bindTags(TAG, "ENGINE_STATUS");
    }

    @Override
    public void changeEngineStatus(@NonNull EngineState engineStatus,
                                   @Nullable ChangeEngineStatusUseCase.Callback callback) {
        // Also bound in the base class so isResponseValid reports status errors to it.
        bindCallback(callback);

        this.callback = callback;
        this.status = engineStatus;

        execute();
    }

    @Override
    public void sync(@NonNull SyncCallback callback) {
        useCaseMode = UseCaseMode.Sync;
        syncCallback = callback;

        execute();
    }

    @Override
    public void run() {
        Realm realm = null;
        try {
            realm = openRealm();
            changeEngineStatus(realm);
        } catch (Exception e) {
            Logger.e(TAG, "exception " + e.toString());
            notifyError(getExceptionMsg(e));
            notifySyncError();
        } finally {
            // closeRealm skips an already closed Realm, so the close after a successful sync does
            // not fail here.
            if (realm != null) {
                closeRealm(realm);
            }
        }
    }

    private void changeEngineStatus(@NonNull Realm realm) throws Exception {
        if (useCaseMode == UseCaseMode.Create) {
            // The new record is written before the query below, so it goes out in the same request
            // as any older unsent records.
            realm.executeTransaction(realm1 -> realm1.copyToRealm(createEngineStatus()));
        }

        RealmResults<EngineStatus> results = realm.where(EngineStatus.class)
                .equalTo("needSync", true)
                .findAll();

        // With nothing pending, neither callback is notified.
        if(!results.isEmpty()){
            Logger.logToFilePowerStatus(TAG_POWER + TAG, "changeEngineStatus - start sync of " + results.size() + " EngineStatuses");
            // found not synced items, sync to server side first.
            String time = DateTimeUtil.getUtcNowIsoString();
            // The same UTC timestamp goes into the body and the request, together with the body's
            // checksum.
            EngineStatusBody engineStatusBody = new EngineStatusBody(time, results);

            final Response<EngineStatusResponse> response = RetrofitManager.getApi()
                    .changeEngineStatus(engineStatusBody.getRequestBody(), time, engineStatusBody.getCheckSum())
                    .execute();

            EngineStatusResponse engineStatusResponse = response.body();
            if (engineStatusResponse != null) {
                Status status = engineStatusResponse.status;
                // When the response is not valid, the records stay in the database and are sent
                // again on a later run.
                if (isResponseValid(response.code(), status)) {
                    // sync is successful, removing items
                    realm.executeTransaction(realm1 -> {
                        Logger.logToFilePowerStatus(TAG_POWER + TAG, "changeEngineStatus - deleting " + results.size() + " EngineStatuses after successful sync with server");
                        results.deleteAllFromRealm();
                    });
                    closeRealm(realm);
                    notifySuccess();
                    notifySyncSuccess();
                } else {
                    Logger.logToFilePowerStatus(TAG_POWER + TAG, "changeEngineStatus - deleting " + results.size() + " EngineStatuses after successful sync with server");
                    notifySyncError();
                }
            } else {
                // A null body is reported as a response error to both callbacks, and the records
                // are kept.
                notifyError(RESPONSE_ERROR);
                notifySyncError();
            }
        } else {
            Logger.logToFilePowerStatus(TAG_POWER + TAG, "changeEngineStatus :: no EngineStatuses to sync");
        }
    }

    /**
     * Uploads the given records with the caller's Realm, which this method does not close. Returns
     * true only when the server accepts the batch and the records are deleted; if an exception is
     * thrown it is printed and false is returned.
     */
    public boolean syncEngineStates(@NonNull Realm realm,
                                    @NonNull RealmResults<EngineStatus> engineStatuses){
        try {
            String time = DateTimeUtil.getUtcNowIsoString();
            EngineStatusBody engineStatusBody = new EngineStatusBody(time, engineStatuses);

            // logFile writes only while the network is available.
            logFile("syncEngineStates :: START -> " + engineStatusBody.getTruncatedXmlString());
            final Response<EngineStatusResponse> response = RetrofitManager.getApi()
                    .changeEngineStatus(engineStatusBody.getRequestBody(), time, engineStatusBody.getCheckSum())
                    .execute();

            EngineStatusResponse engineStatusResponse = response.body();
            if (engineStatusResponse != null) {
                Status status = engineStatusResponse.status;
                if (isResponseValid(response.code(), status)) {
                    // sync is successful, removing items
                    logFile("syncEngineStates :: END -> SUCCESS");
                    Logger.logToFilePowerStatus(TAG_POWER + TAG, "syncEngineStates :: END -> SUCCESS");
                    realm.executeTransaction(realm1 -> {
                        Logger.logToFilePowerStatus(TAG_POWER + TAG, "changeEngineStatus - deleting " + engineStatuses.size() + " EngineStatuses after successful sync with server");
                        engineStatuses.deleteAllFromRealm();
                    });

                    notifySuccess();
                    notifySyncSuccess();
                    return true;
                } else {
                    logFile("syncEngineStates :: END -> FAILURE " + status);
                    Logger.logToFilePowerStatus(TAG_POWER + TAG, "syncEngineStates :: END -> FAILURE " + status);
                    notifySyncError();
                }
            } else {
                notifyError(RESPONSE_ERROR);
                notifySyncError();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Builds an unsaved record with a random UUID id, the current location, engine hours and
     * odometer from TruckInfo as strings, and a UTC ISO time. Used only in Create mode, after
     * changeEngineStatus has set status.
     */
    @NonNull
    private EngineStatus createEngineStatus() {
        EngineStatus engineStatus = new EngineStatus();
        engineStatus.setId(UUID.randomUUID().toString());
        engineStatus.setLocationCoordinates(App.getInstance().getLocationString());
        engineStatus.setEngineHours(String.valueOf(TruckInfo.ENGINE_HRS));
        engineStatus.setOdometer(String.valueOf(TruckInfo.ODOMETER));
        engineStatus.setStatus(status.toString());
        engineStatus.setNeedsSync(true);
        engineStatus.setTime(DateTimeUtil.getUtcNowIsoString());
        return engineStatus;
    }

    private void notifySuccess() {
        postExecution.post(() -> {
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }

    private void notifyError(@StringRes final int message) {
        postExecution.post(() -> {
            if (callback != null) {
                callback.onError(message);
            }
        });
    }

    /**
     * Sync results always carry SyncItem.EngineStatus.
     */
    private void notifySyncError() {
        postExecution.post(() -> {
            if (syncCallback != null) {
                syncCallback.onError(SyncItem.EngineStatus);
            }
        });
    }

    private void notifySyncSuccess() {
        postExecution.post(() -> {
            if (syncCallback != null) {
                syncCallback.onSuccess(SyncItem.EngineStatus);
            }
        });
    }

    private void logFile(String message) {
        if(App.getInstance().isNetworkAvailable()) {
            Logger.logToFileNew(TAG, message);
        }
    }
}

/*
 * Uploads unidentified driving events for an ELD serial and stores the server's confirmed ids
 * locally. Two paths reach logUnidentifiedInternal. sync runs on a worker via execute(), using the
 * saved serial and the unsynced events from the database. logUnidentified runs on the calling
 * thread with events the caller supplies and returns the result. Only the sync path sets a
 * listener, and the notify methods return early when syncCallback is null.
 */
package com.ut.eld.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.api.RetrofitManager;
import com.ut.eld.api.body.UnidentifiedDrivingBody;
import com.ut.eld.api.model.DrivingEvent;
import com.ut.eld.api.model.LogUnidentifiedResponse;
import com.ut.eld.api.model.Status;
import com.ut.eld.data.db.DBManager;
import com.ut.eld.enums.SyncItem;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Pref;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

import retrofit2.Response;

public class LogUnidentifiedDrivingInteractor extends AbsEldInteractor implements LogUnidentifiedDrivingUseCase {

    private final static String TAG = LogUnidentifiedDrivingInteractor.class.getSimpleName();

    @Nullable
    private SyncCallback syncCallback;

    @Override
    public void sync(@Nullable SyncCallback syncCallback) {
        bindTags(TAG, "y");
        this.syncCallback = syncCallback;
        execute();
    }

    /**
     * Runs the request synchronously on the calling thread, inside a Realm that it opens and
     * closes itself.
     */
    @Override
    public boolean logUnidentified(@NonNull String eldSerial, @NonNull RealmResults<DrivingEvent> drivingEvents) {
        bindTags(TAG, "y");
        Realm realm = openRealm();
        boolean result = logUnidentifiedInternal(realm, eldSerial, drivingEvents);
        closeRealm(realm);
        return result;
    }

    @Override
    public void run() {
        // Uses its own default Realm instance rather than openRealm, and closes it after the
        // upload.
        Realm realm = Realm.getDefaultInstance();
        logUnidentifiedInternal(realm, Pref.getEldSerial(), DBManager.getInstance().getUnsyncedDrivingEvents(realm));
        realm.close();
    }

    public boolean logUnidentifiedInternal(@NonNull Realm realm, @NonNull String eldSerial, @NonNull RealmResults<DrivingEvent> drivingEvents) {
        try {
            // An empty batch counts as success for the listener but returns false, since nothing
            // was sent.
            if (drivingEvents.isEmpty()) {
                notifySuccess();
                return false;
            }
            // The body carries the serial and the events; the request also sends the serial and
            // the body checksum separately.
            UnidentifiedDrivingBody body = new UnidentifiedDrivingBody(eldSerial, drivingEvents);
            Logger.d("[UNIDENTIFIED]", "body " + body.getTruncatedXmlString());
            Response<LogUnidentifiedResponse> response = RetrofitManager.getApi()
                    .logUnidentifiedDriving(body.getRequestBody(), eldSerial, body.getCheckSum()).execute();
            LogUnidentifiedResponse drivingEventsResponse = response.body();
            if (drivingEventsResponse != null) {
                Status status = drivingEventsResponse.status;
                if (isResponseValid(response.code(), status)) {
                    // Local rows change only after a valid status.
                    saveDrivingEvents(realm, drivingEvents, drivingEventsResponse.confirmedDrivingEventsIdsList);
                    notifySuccess();
                    return true;
                }
                notifyError();
            } else {
                notifyError();
                logE("logUnidentifiedInternal :: responseBody was null");
            }
        } catch (Exception e) {
            logE("logUnidentifiedInternal :: exception " + e.toString());
            notifyError();
        }
        log("logUnidentifiedInternal :: done...");
        return false;
    }

    private void saveDrivingEvents(@NonNull Realm realm, @NonNull List<DrivingEvent> drivingEvents, @NonNull List<String> serverIds) {
        log("saveDrivingEvents :: start...");
        // Updates run inside one transaction so ids and cleared needSync flags commit together.
        // Each pass reads the first element of drivingEvents and skips when the list is empty or
        // that element is null.
        realm.executeTransaction(realm1 -> {
            log("saveDrivingEvents :: server ids size " + serverIds.size());
            for (int i = 0; i < serverIds.size(); i++) {
                String serverId = serverIds.get(i);
                    if (!drivingEvents.isEmpty()) {
                        DrivingEvent drivingEvent = drivingEvents.get(0);
                        if (drivingEvent != null) {
                            drivingEvent.setId(serverId);
                            drivingEvent.needSync = false;
                            realm1.copyToRealmOrUpdate(drivingEvent);
                        }
                    }
            }
        });
        log("saveDrivingEvents :: done... closing Realm");
    }

    private void notifySuccess() {
        if (syncCallback == null) {
            return;
        }
        postExecution.post(() -> syncCallback.onSuccess(SyncItem.DrivingEvents));
    }

    private void notifyError() {
        if (syncCallback == null) {
            return;
        }
        postExecution.post(() -> syncCallback.onError(SyncItem.DrivingEvents));
    }
}

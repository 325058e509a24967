/*
 * Contract for unidentified driving uploads: an asynchronous sync that reports to a SyncCallback,
 * and a direct call that returns whether the server accepted the events.
 */
package com.ut.eld.data;

import android.support.annotation.NonNull;

import com.ut.eld.api.model.DrivingEvent;

import io.realm.RealmResults;

public interface LogUnidentifiedDrivingUseCase {

    interface Callback extends EldResponseCallback {
        void onSuccess();
    }

    void sync(@NonNull SyncCallback callback);

    boolean logUnidentified(@NonNull String eldSerial, @NonNull RealmResults<DrivingEvent> drivingEvents);

}

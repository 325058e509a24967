/*
 * Entry points for sending intermediate locations, either as a location log with its own callback
 * or as a sync reporting to a SyncCallback.
 */
package com.ut.eld.data;

import android.support.annotation.Nullable;

public interface LogIntermediateLocationUseCase {

    interface LogLocationCallback extends EldResponseCallback {
        void onSuccess();
    }

    void logLocation(@Nullable LogLocationCallback callback);

    void sync(@Nullable SyncCallback syncCallback);

}

/*
 * Contract for recording an engine state and uploading pending ones; sync reports per item through
 * SyncCallback, changeEngineStatus through Callback.
 */
package com.ut.eld.data;

import android.support.annotation.NonNull;

import com.ut.eld.enums.EngineState;

public interface ChangeEngineStatusUseCase {

    void changeEngineStatus(@NonNull EngineState engineStatus, @NonNull ChangeEngineStatusUseCase.Callback callback);

    void sync(@NonNull SyncCallback callback);

    interface Callback extends EldResponseCallback {

        void onSuccess();
    }
}

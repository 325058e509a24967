/*
 * Contract for logging the driver off with a vehicle location; the callback receives either
 * success or an error message string.
 */
package com.ut.eld.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface LogoffUseCase {

    interface LogOffCallback {
        void onLogOffSuccess();
        void onLogOffError(@NonNull String errorMessage);
    }
    /**
     * @param location vehicle location
     */
    void logOff(@NonNull String location, @Nullable LogOffCallback callback);
}

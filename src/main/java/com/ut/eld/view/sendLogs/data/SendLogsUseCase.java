/*
 * Declares the asynchronous send-logs request, which reports plain success or an error message
 * through SendLogsCallback.
 */
package com.ut.eld.view.sendLogs.data;

import android.support.annotation.NonNull;

public interface SendLogsUseCase {
    void sendLogs(@NonNull String method, @NonNull String email, @NonNull SendLogsCallback callback);

    interface SendLogsCallback {
        void onSuccess();
        void onError(@NonNull String errorMessage);
    }
}

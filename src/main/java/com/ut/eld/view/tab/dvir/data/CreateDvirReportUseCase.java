/*
 * Contract for creating a DVIR report, where the caller learns the outcome through a callback with
 * either success or an error message.
 */
package com.ut.eld.view.tab.dvir.data;

import android.support.annotation.NonNull;

public interface CreateDvirReportUseCase {
    void createDvir(@NonNull final CreateDvirReportUseCase.CreateDvirReportCallback callback);
    
    interface CreateDvirReportCallback {
        void onSuccess();
        void onError(@NonNull String message);
    }
}

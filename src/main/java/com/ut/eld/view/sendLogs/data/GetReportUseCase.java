/*
 * Declares an asynchronous report fetch whose result arrives as a report list or an error message
 * through GetReportCallback.
 */
package com.ut.eld.view.sendLogs.data;

import android.support.annotation.NonNull;

import com.ut.eld.api.model.Report;

import java.util.List;

public interface GetReportUseCase {
    void getReport(@NonNull GetReportCallback callback);

    interface GetReportCallback {
        void onSuccess(@NonNull List<Report> reports);
        void onError(@NonNull String errorMessage);
    }
}

/*
 * Fetches the eight-day report list from the API on the network executor and hands the outcome to
 * a callback on the UI thread. getReport stores the callback and schedules run, which makes a
 * blocking Retrofit call and walks the response. HTTP 200 with a body and an Ok status yields the
 * reports; other statuses or malformed responses yield an error message. Each later getReport call
 * replaces the stored callback.
 */
package com.ut.eld.view.sendLogs.data;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.api.RetrofitManager;
import com.ut.eld.api.model.Report;
import com.ut.eld.api.model.Report8DayResponse;
import com.ut.eld.enums.ResponseStatus;
import com.ut.eld.services.EldServiceController;
import com.ut.eld.shared.Logger;
import com.ut.eld.threading.AppExecutors;
import com.ut.eld.threading.PostExecutionThread;
import com.ut.eld.threading.UIThread;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class GetReportInteractor implements GetReportUseCase, Runnable {

    @NonNull
    private Context context;
    @NonNull
    private final
    PostExecutionThread postExecution;
    @Nullable
    private GetReportCallback callback;

    public GetReportInteractor(@NonNull Context context) {
        this.context = context;
        this.postExecution = new UIThread();
    }

    @Override
    public void getReport(@NonNull GetReportCallback callback) {
        this.callback = callback;
        // The instance itself is the Runnable, so the blocking execute in run stays off the
        // calling thread.
        AppExecutors.INSTANCE.getNetworkIO().execute(this);
    }

    @Override
    public void run() {
        try {
            getReport();
        } catch (IOException e) {
            // Network or I/O failures surface as an empty error message.
            notifyError("");
        }
    }

    private void getReport() throws IOException {
        Call<Report8DayResponse> reportCall = RetrofitManager.getApi().get8DayReport();
        Response<Report8DayResponse> backResponse = reportCall.execute();
        if (backResponse.code() == 200 && backResponse.body() != null) {
            if (backResponse.body().getStatus() != null) {
                // When isLogout reports true, neither onSuccess nor onError is posted.
                if (!EldServiceController.isLogout(backResponse.body().getStatus())) {

                    if (backResponse.body().getStatus().getStatus() == ResponseStatus.Ok) {
                        notifySuccess(backResponse.body().getReportWrapper().getReports());
                    } else {
                        Logger.e(getClass().getCanonicalName(), "getReport :: status code not valid " + backResponse.body().getStatus().getCode());
                        // For non-Ok statuses, the server's own message is passed on.
                        notifyError(backResponse.body().getStatus().getMessage());
                    }
                }
            } else {
                Logger.e(getClass().getCanonicalName(), "getReport :: response status was null");
                notifyError("Response error");
            }
        } else {
            notifyError("Response error");
            Logger.e(getClass().getCanonicalName(), "getReport :: response error, wrong code or null body, Code -> " + backResponse.code());
        }

    }

    private void notifySuccess(@NonNull List<Report> reports) {
        // Posting through UIThread lets the callback touch views; with a null callback the result
        // is dropped.
        postExecution.post(() -> {
            if (callback != null) callback.onSuccess(reports);
        });
    }

    private void notifyError(@NonNull String errorMessage) {
        postExecution.post(() -> {
            if (callback != null) callback.onError(errorMessage);
        });
    }

}

/*
 * Asks the server to send the driver's logs to an email address by a given method. The request
 * runs on the network executor and reports back on the UI thread. sendLogs stores method, email
 * and callback in fields, then run reads them on the worker thread, so a second call before the
 * first runs can overwrite them. The response is checked in order: HTTP 200 with a body, a
 * non-null status, not a logout status, and an Ok status; only the last gives success.
 */
package com.ut.eld.view.sendLogs.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.api.EncodingUtil;
import com.ut.eld.api.RetrofitManager;
import com.ut.eld.api.body.SendReportBody;
import com.ut.eld.api.model.Report8DayResponse;
import com.ut.eld.enums.ResponseStatus;
import com.ut.eld.services.EldServiceController;
import com.ut.eld.shared.Logger;
import com.ut.eld.threading.AppExecutors;
import com.ut.eld.threading.PostExecutionThread;
import com.ut.eld.threading.UIThread;

import retrofit2.Call;
import retrofit2.Response;

public class SendLogsInteractor implements SendLogsUseCase, Runnable {

    @NonNull
    private final PostExecutionThread postExecution;
    @NonNull
    private String method;
    @NonNull
    private String email;

    @Nullable
    private SendLogsUseCase.SendLogsCallback callback;

    public SendLogsInteractor() {
        postExecution = new UIThread();
    }

    @Override
    public void sendLogs(@NonNull String method, @NonNull String email, @NonNull SendLogsCallback callback) {
        this.method = method;
        this.email = email;
        this.callback = callback;
        // Fields must be set before this line, since run reads them on another thread.
        AppExecutors.INSTANCE.getNetworkIO().execute(this);
    }

    @Override
    public void run() {
        try {
            sendLogs();
        } catch (Exception e) {
            e.printStackTrace();
            notifyError("Response error");
        }
    }

    private void sendLogs() throws Exception {
        SendReportBody reportBody = new SendReportBody();
        reportBody.setMethod(method);
        reportBody.setEmail(email);
        // The body string is encoded as the POST body and its checksum is sent alongside, so both
        // come from the same reportBody.
        Call<Report8DayResponse> reportCall = RetrofitManager.getApi().sendReport(EncodingUtil.createPOSTBody(reportBody.createBodyString()), reportBody.createCheckSum());
        Response<Report8DayResponse> backResponse = reportCall.execute();
        if (backResponse.code() == 200 && backResponse.body() != null) {
            if (backResponse.body().getStatus() != null) {
                // A logout status ends the call without invoking either callback method.
                if (!EldServiceController.isLogout(backResponse.body().getStatus())) {

                    if (backResponse.body().getStatus().getStatus() == ResponseStatus.Ok) {
                        notifySuccess();
                    } else {
                        Logger.e(getClass().getCanonicalName(), "sendLogs :: status code not valid " + backResponse.body().getStatus().getCode());
                        notifyError(backResponse.body().getStatus().getMessage());
                    }
                }
            } else {
                Logger.e(getClass().getCanonicalName(), "sendLogs :: response status was null");
                notifyError("Response error");
            }
        } else {
            notifyError("Response error");
            Logger.e(getClass().getCanonicalName(), "sendLogs :: response error, wrong code or null body, Code -> " + backResponse.code());
        }
    }

    private void notifySuccess() {
        // Runs on the UI thread; with no callback set, the result is dropped.
        postExecution.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onSuccess();
            }
        });
    }

    private void notifyError(@NonNull final String errorMessage) {
        postExecution.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onError(errorMessage);
            }
        });
    }

}

/*
 * Sends an FMCSA report made of the driver's comment and an optional location. On success it hands
 * back the report status string. `sendFmcsaReport` stores the inputs and callbacks, then calls
 * `execute`; `run` builds the body and posts it synchronously. Errors go through the overridden
 * `onError` methods, which call the superclass first and then post to the matching callback. Every
 * callback may be null, and each is checked before it is invoked.
 */
package com.ut.eld.data;

import android.support.annotation.NonNull;

import com.ut.eld.OnErrorResponse;
import com.ut.eld.OnSuccessResponse;
import com.ut.eld.api.RetrofitManager;
import com.ut.eld.api.body.FMCABody;
import com.ut.eld.api.model.ELDLocation;
import com.ut.eld.api.model.FMCSA;
import com.ut.eld.api.model.FMCSAResponse;
import com.ut.eld.api.model.Status;
import com.ut.eld.shared.Logger;

import javax.annotation.Nullable;

import retrofit2.Response;

public class FMCSAInteractor extends AbsEldInteractor implements FMCSAUseCase {

    private OnSuccessResponse<String> success;
    private OnErrorResponse<Integer> errorInt;
    private OnErrorResponse<String> errorString;

    /**
     * Driver comment placed in the request body; empty until `sendFmcsaReport` sets it.
     */
    @NonNull
    private String comment = "";

    /**
     * Optional location passed to `FMCABody` as given, null included.
     */
    @Nullable
    private ELDLocation location = null;

    /**
     * Resource-id errors are forwarded to `errorInt` on the `postExecution` side, if one was
     * supplied.
     */
    @Override
    protected void onError(int res) {
        super.onError(res);
        postExecution.post(() -> {
            if (errorInt != null) {
                errorInt.onError(res);
            }
        });
    }

    /**
     * Text errors are forwarded to `errorString` in the same way.
     */
    @Override
    protected void onError(@NonNull String msg) {
        super.onError(msg);
        postExecution.post(() -> {
            if (errorString != null) {
                errorString.onError(msg);
            }
        });
    }

    @Override
    public void sendFmcsaReport(@NonNull String comment, @Nullable ELDLocation location,
                                @Nullable OnSuccessResponse<String> success,
                                @Nullable OnErrorResponse<Integer> errorInt,
                                @Nullable OnErrorResponse<String> errorString) {
        this.success = success;
        this.errorInt = errorInt;
        this.errorString = errorString;
        this.comment = comment;
        this.location = location;
        execute();
    }

    @Override
    public void run() {
        sendFmcaReportInternal();
    }

    private void sendFmcaReportInternal() {
        try {
            FMCABody body = new FMCABody(comment, location);

            Response<FMCSAResponse> httpResponse = RetrofitManager.getApi()
                    .sendFMCSAReport(body.getRequestBody(), body.getCheckSum())
                    .execute();

            FMCSAResponse response = httpResponse.body();

            if (response != null) {
                Status status = response.status;
                if(isResponseValid(httpResponse.code(), status)) {
                    FMCSA responseBody = response.fmcsa;
                    // An accepted response without an FMCSA payload is reported as
                    // `RESPONSE_ERROR`.
                    if (responseBody == null) onError(RESPONSE_ERROR);
                    else postExecution.post(() -> {
                        if (success != null) {
                            // The caller receives only the status string of the returned FMCSA
                            // record.
                            success.onSuccess(responseBody.getStatus());
                        }
                    });
                }

            } else onError(RESPONSE_ERROR);

        } catch (Exception e) {
            // Exceptions reach the caller as text via the overridden `onError`.
            onError(getExceptionMsg(e));
            Logger.e(TAG, "sendFmcsaReportInternal :: exception", e);
        }
    }
}

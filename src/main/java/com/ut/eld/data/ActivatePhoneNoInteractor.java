/*
 * Sends a phone-number activation request on the network executor and reports the outcome through
 * a callback posted via postExecution. activatePhoneNo stores the number and callback, then
 * execute() schedules run(). run() calls isActivationSuccessful, which builds the URL, makes a
 * blocking Retrofit call and checks the reply with isResponseValid.
 */
package com.ut.eld.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.WorkerThread;

import com.ut.eld.api.MD5;
import com.ut.eld.api.RetrofitManager;
import com.ut.eld.api.model.EldResponse;
import com.ut.eld.api.model.Status;
import com.ut.eld.shared.UrlHelper;

import java.net.URLEncoder;

import retrofit2.Response;

public class ActivatePhoneNoInteractor extends AbsEldInteractor implements ActivatePhoneNoUseCase {

    /**
     * Hides the base class TAG; bindTags passes this value, so logs carry this class name.
     */
    private static final String TAG = "ActivatePhoneNoInteractor";

    @NonNull private String phoneNo;
    @Nullable private ActivatePhoneNoUseCase.Callback callback;

    public ActivatePhoneNoInteractor() {
        super();
        phoneNo = "";
    }

    @Override
    public void activatePhoneNo(@NonNull String phoneNo, @Nullable ActivatePhoneNoUseCase.Callback callback) {
        // Bound in the base class as well, so isResponseValid can send status errors to the same
        // callback; the local copy is needed for onSuccess.
        bindCallback(callback);
        bindTags(TAG, "ACTIVATE_PHONE_NUMBER");
        this.callback = callback;
        this.phoneNo = phoneNo;

        execute();
    }

    @Override
    public void run() {
        isActivationSuccessful();
    }

    @WorkerThread
    public boolean isActivationSuccessful() {
        try {
            String url = UrlHelper.Companion.getTrackerUrl();
            // The number is URL-encoded in the path but hashed unencoded; for example "+1 555" is
            // sent as "%2B1+555" while the hash uses "+1 555".
            String request = String.format("activation/request/%s?h=%s", URLEncoder.encode(phoneNo,"UTF-8"),
                    MD5.makeRequestHash("YOUR_APP_TOKEN", new String[]{phoneNo}));
            url = url + request;
            Response<EldResponse> response = RetrofitManager.getApi()
                    .activatePhoneNumber(url)
                    .execute();
            EldResponse eldResponse = response.body();
            if (eldResponse != null) {
                Status status = eldResponse.status;
                if (isResponseValid(response.code(), status)) {
                    notifySuccess();
                    return true;
                }
            } else {
                logE("isActivationSuccessful :: response body was null");
                // A null body never reaches isResponseValid, so the error is reported here
                // instead.
                notifyError(RESPONSE_ERROR);
            }
        } catch (Exception e) {
            logE("isActivationSuccessful :: exception " + e.toString());
            // A SocketTimeoutException maps to the timeout message and a ConnectException or
            // UnknownHostException to the connection message; anything else maps to the general
            // one.
            notifyError(getExceptionMsg(e));
        }
        return false;
    }

    private void notifySuccess() {
        postExecution.post(() -> {
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }

    private void notifyError(@StringRes final int message) {
        postExecution.post(() -> {
            if (callback != null) {
                callback.onError(message);
            }
        });
    }
}

/*
 * Fetches the current UTC time from the tracker's info/time endpoint. Constructing the object
 * starts the request at once through execute(), so the callback must be ready before construction.
 * run then posts either onTime or onError through postExecution.
 */
package com.ut.eld.data;

import android.support.annotation.NonNull;

import com.ut.eld.api.RetrofitManager;
import com.ut.eld.api.model.ServerTime;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.UrlHelper;

import java.io.IOException;

import org.joda.time.DateTime;

import retrofit2.Response;

public class GetServerTimeInteractor extends AbsEldInteractor {

    private Callback callback;

    /**
     * No separate start method exists; creating an instance is the request.
     */
    public GetServerTimeInteractor(@NonNull Callback callback) {
        this.callback = callback;
        execute();
    }

    @Override
    public void run() {
        try {
            Response<ServerTime> response = RetrofitManager.getApi()
                    .getServerTime(UrlHelper.Companion.getTrackerUrl() + "info/time").execute();
            ServerTime serverTime = response.body();
            if (serverTime != null) {
                if (isResponseValid(response.code(), serverTime.status)) {
                    DateTime utcTime = serverTime.getUtcTime();
                    postExecution.post(() -> callback.onTime(utcTime));
                } else {
                    notifyError();
                }
            } else {
                notifyError();
            }
        } catch (IOException e) {
            Logger.e(TAG, "run :: ", e);
            notifyError();
        }
    }

    private void notifyError() {
        postExecution.post(() -> callback.onError());
    }

    public interface Callback {
        void onTime(@NonNull DateTime utcTime);

        void onError();
    }
}

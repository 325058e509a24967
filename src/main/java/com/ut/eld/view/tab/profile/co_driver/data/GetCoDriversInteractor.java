/*
 * Fetches the co-driver list from the server, caches it in the Realm database and hands it to the
 * caller's success callback; on a network failure it serves the cached list instead. getCoDrivers
 * stores the three callbacks and calls the base class's execute, while run and getCoDriversSync
 * both enter getCoDriversInternal. Results and errors go back through postExecution. The callbacks
 * are shared fields, so each getCoDrivers call replaces the previous ones.
 */
package com.ut.eld.view.tab.profile.co_driver.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.ut.eld.OnErrorResponse;
import com.ut.eld.api.RetrofitManager;
import com.ut.eld.api.model.CoDriverItem;
import com.ut.eld.api.model.CoDriversResponse;
import com.ut.eld.api.model.Status;
import com.ut.eld.data.AbsEldInteractor;
import com.ut.eld.data.db.DBManager;
import com.ut.eld.threading.BackgroundThread;

import io.realm.Realm;

import java.util.List;

import retrofit2.Response;

public class GetCoDriversInteractor extends AbsEldInteractor implements GetCoDriversUseCase {

    /**
     * Callbacks from the latest getCoDrivers call; a null one means that outcome is dropped
     * silently.
     */
    @Nullable
    private BackgroundThread.PostExecutor<List<CoDriverItem>> success;
    @Nullable
    private OnErrorResponse<Integer> errorInt;
    @Nullable
    private OnErrorResponse<String> errorString;

    @Override
    public void getCoDrivers(@Nullable BackgroundThread.PostExecutor<List<CoDriverItem>> success,
                             @Nullable OnErrorResponse<Integer> errorInt,
                             @Nullable OnErrorResponse<String> errorString) {
        bindTags(TAG, "CO_DRIVERS_LIST");
        this.success = success;
        this.errorInt = errorInt;
        this.errorString = errorString;
        execute();
    }

    /**
     * Reuses whatever callbacks an earlier getCoDrivers call stored; if none were stored, the list
     * is still fetched and cached but nobody is told.
     */
    @WorkerThread
    public void getCoDriversSync() {
        getCoDriversInternal();
    }

    @Override
    public void run() {
        getCoDriversInternal();
    }

    /**
     * Runs the base handling first, then forwards the code through postExecution only when an
     * integer error callback was given; the String overload below does the same for text errors.
     */
    @Override
    protected void onError(int i) {
        super.onError(i);
        if (errorInt == null) {
            return;
        }
        postExecution.post(() -> errorInt.onError(i));
    }

    @Override
    protected void onError(@NonNull String s) {
        super.onError(s);
        if (errorString == null) {
            return;
        }
        postExecution.post(() -> errorString.onError(s));
    }

    private void getCoDriversInternal() {
        try {
            Response<CoDriversResponse> response = RetrofitManager
                    .getApi()
                    .getCoDrivers()
                    .execute();
            // A missing body is reported as RESPONSE_ERROR before the status is read, so a null
            // body never reaches isResponseValid.
            CoDriversResponse responseBody = response.body();
            if (responseBody == null) {
                logE("getCoDriversInternal :: responseBody is null ");
                onError(RESPONSE_ERROR);
                return;
            }
            Status status = responseBody.status;
            // When isResponseValid rejects the code or status, the method returns without caching
            // or notifying; any error report is left to that check.
            if (!isResponseValid(response.code(), status)) {
                return;
            }
            //cache
            try (Realm realm = Realm.getDefaultInstance()) {
                // Caching comes before notifying, so an exception from the save lands in the catch
                // block and no success is posted for that response.
                DBManager.getInstance().saveCoDriversListForDriver(realm, responseBody.coDriverList);
            }
            //notify
            notifySuccess(responseBody.coDriverList);
        } catch (Exception e) {
            // Network failures fall back to the cached list and report it through the same success
            // callback as fresh data; any other exception goes to the string error callback.
            if (isNetworkException(e)) {
                try (Realm realm = Realm.getDefaultInstance()) {
                    List<CoDriverItem> coDrivers =
                            DBManager.getInstance().getCoDriversForHostingDriverNotManaged(realm);
                    notifySuccess(coDrivers);
                }
            } else {
                onError(getExceptionMsg(e));
            }
            // Logged after either branch has handled the exception.
            logE("getCoDriversInternal :: exception " + e.toString());
        }
    }

    private void notifySuccess(@NonNull List<CoDriverItem> coDrivers) {
        if (success != null) {
            postExecution.post(() -> success.onPostExecute(coDrivers));
        }
    }
}

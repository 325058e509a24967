/*
 * Fetches the vehicle list from the server, saves it to Realm and hands it to a success callback
 * with selected vehicles first. getVehicles stores the three callbacks in fields and then calls
 * execute, while run and getVehiclesSync both go straight to getVehiclesInternal. Because the
 * callbacks are shared fields, a later getVehicles call replaces the callbacks that any earlier
 * request still uses. When the request fails with a network exception, vehicles cached for the
 * current driver are delivered instead. If that cache is empty, an error is reported. Success is
 * posted through UIThread, and errors are posted through postExecution.
 */
package com.ut.eld.view.vehicle.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.OnErrorResponse;
import com.ut.eld.api.RetrofitManager;
import com.ut.eld.data.AbsEldInteractor;
import com.ut.eld.data.db.DBManager;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Pref;
import com.ut.eld.shared.Validator;
import com.ut.eld.threading.BackgroundThread;
import com.ut.eld.threading.UIThread;
import com.ut.eld.view.vehicle.data.model.VehicleToConfirm;
import com.ut.eld.view.vehicle.data.model.VehiclesResponse;

import io.realm.Realm;
import io.realm.RealmResults;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

public class GetVehiclesInteractor extends AbsEldInteractor implements GetVehiclesUseCase {

    private static final String TAG = "GetVehiclesInteractor";

    @Nullable
    private BackgroundThread.PostExecutor<List<VehicleToConfirm>> success;
    @Nullable
    private OnErrorResponse<Integer> errorInt;
    @Nullable
    private OnErrorResponse<String> errorString;

    @Override
    public void getVehicles(@Nullable BackgroundThread.PostExecutor<List<VehicleToConfirm>> success,
                            @Nullable OnErrorResponse<Integer> errorInt,
                            @Nullable OnErrorResponse<String> errorString) {
        // The callbacks are kept in fields because run takes no arguments and has to find them
        // there.
        this.success = success;
        this.errorInt = errorInt;
        this.errorString = errorString;
        execute();
    }

    @Override
    public void run() {
        getVehiclesInternal();
    }

    /**
     * Runs the request on the caller's thread. It uses whatever callbacks the last getVehicles
     * call left, so if getVehicles was never called the list is still saved to Realm but nobody is
     * told.
     */
    public void getVehiclesSync() {
        getVehiclesInternal();
    }

    private void getVehiclesInternal() {
        try {
            Response<VehiclesResponse> rs = RetrofitManager.getApi().getVehiclesList().execute();
            VehiclesResponse response = rs.body();
            // A 404 is checked before the body and becomes SERVER_NOT_AVAILABLE. Every other code
            // with no body becomes RESPONSE_ERROR.
            if (rs.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                onError(SERVER_NOT_AVAILABLE);
            } else if (response != null) {
                if (Validator.isResponseStatusValid(response.status)) {
                    // The Realm instance is closed by try-with-resources as soon as the save ends.
                    // The list is saved in the order the server sent it, before sorting.
                    try (Realm realm = Realm.getDefaultInstance()) {
                        Logger.d(TAG, "getVehiclesInternal :: vehicles size " + response.vehicleList.size());
                        DBManager.saveOrUpdateVehiclesToConfirm(realm, response.vehicleList);
                    } // save to db
                    // Comparing r before l puts true ahead of false. For example, [A unselected, B
                    // selected] becomes [B, A]. Collections.sort is stable, so each group keeps
                    // its server order.
                    Collections.sort(response.vehicleList, (l, r) -> Boolean.compare(r.isSelected, l.isSelected));
                    notifySuccess(response.vehicleList);
                } else {
                    onError(RESPONSE_ERROR);
                }
            } else {
                onError(RESPONSE_ERROR);
            }
        } catch (Exception e) {
            Logger.e(TAG, "getVehiclesInternal :: exception " + e.toString());
            e.printStackTrace();
            // Only network failures fall back to the cache. Any other exception goes straight to
            // the string error callback.
            if (isNetworkException(e)) {
                try (Realm realm = openRealm()) {
                    RealmResults<VehicleToConfirm> vehicles = DBManager.getInstance().
                            getVehiclesToConfirmFromDbSync(realm, Pref.getDriverId());
                    if (!vehicles.isEmpty()) {
                        // copyFromRealm detaches the results, so the list stays readable after the
                        // Realm closes at the end of this block and on the UI thread.
                        notifySuccess(realm.copyFromRealm(vehicles));
                    } else {
                        onError(getExceptionMsg(e));
                    }
                }
            } else {
                onError(getExceptionMsg(e));
            }
        }
    }

    @Override
    protected void onError(int errorMessage) {
        // Without a registered callback the error is dropped silently.
        if (errorInt != null) postExecution.post(() -> errorInt.onError(errorMessage));
    }

    @Override
    protected void onError(@NonNull String errorMessage) {
        if (errorString != null) postExecution.post(() -> errorString.onError(errorMessage));
    }

    private void notifySuccess(@NonNull List<VehicleToConfirm> vehicleToConfirms) {
        if (success == null) return;
        UIThread.getInstance().post(() -> success.onPostExecute(vehicleToConfirms));
    }
}

/*
 * Caches driver-scoped data in memory and decides on each request whether to fetch from the server
 * or the local database. Driver info, sender and recipient are loaded from DBManager once and then
 * served from the cache. Vehicles, profiles and co-drivers go to server interactors when the
 * network is up and fall back to database queries otherwise. Database lookups use the driver id,
 * which is read lazily from Pref. invalidate drops the cached values so the next calls reload
 * them, the driver id included.
 */
package com.ut.eld;

import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ut.eld.api.model.CoDriverItem;
import com.ut.eld.api.model.DriverInfo;
import com.ut.eld.api.model.DriverStatus;
import com.ut.eld.api.model.Recipient;
import com.ut.eld.api.model.Self;
import com.ut.eld.data.db.DBManager;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Pref;
import com.ut.eld.shared.chart.HosModel;
import com.ut.eld.threading.BackgroundThread;
import com.ut.eld.view.tab.profile.co_driver.data.GetCoDriversInteractor;
import com.ut.eld.view.tab.profile.data.GetProfileInteractor;
import com.ut.eld.view.tab.profile.data.model.Profile;
import com.ut.eld.view.vehicle.data.GetVehiclesInteractor;
import com.ut.eld.view.vehicle.data.model.VehicleToConfirm;

import java.util.List;

import javax.annotation.Nullable;

public class DataManager {

    private static final String TAG = "DataManager";
    public MutableLiveData<Boolean> pcYmUiStateLiveData = new MutableLiveData<>();
    @Nullable
    private DriverInfo driverInfo;
    @Nullable
    private Self sender;
    @Nullable
    private Recipient recipient;

    @NonNull
    private DBManager dbManager;

    @NonNull
    private String driverId = "";

    /**
     * Public slot for the selected day's HOS chart model; it is not loaded here and is reset by
     * invalidate.
     */
    @Nullable
    public HosModel selectedDayHosModel = null;

    @Nullable
    private DriverStatus currentStatus;

    public DataManager() {
        this.dbManager = DBManager.getInstance();
    }

    /**
     * currentStatus and pcYmUiStateLiveData are not reset here.
     */
    public void invalidate() {
        driverInfo = null;
        driverId = "";
        sender = null;
        selectedDayHosModel = null;
        recipient = null;
    }

    /**
     * The callback runs at once with a cached value, or later from the database callback. A null
     * result is stored as null, so the next call queries the database again.
     */
    public void getDriverInfo(@NonNull final DataCallback<DriverInfo> callback) {
        Logger.d(TAG, "getDriverInfo :: start");
        if (driverInfo == null) {
            Logger.d(TAG, "getDriverInfo :: retrieving async");
            dbManager.getDriverInfoFromDbAsync(getDriverId(), driverInfo -> {
                this.driverInfo = driverInfo;
                callback.onDataReady(driverInfo);
                Logger.d(TAG, "getDriverInfo :: done " + driverInfo);
            });
        } else {
            Logger.d(TAG, "getDriverInfo :: retrieving cached driverInfo " + driverInfo);
            callback.onDataReady(driverInfo);
            Logger.d(TAG, "getDriverInfo :: done");
        }
    }

    /**
     * Same caching as getDriverInfo: the database is queried until a non-null sender has been
     * stored.
     */
    public void getSender(@NonNull final DataCallback<Self> callback) {
        Logger.d(TAG, "getSender :: start");
        if (sender == null) {
            dbManager.getSelfAsync(getDriverId(),
                    self -> {
                        sender = self;
                        callback.onDataReady(self);
                        Logger.d(TAG, "getSender :: done " + sender);
                    });
        } else {
            callback.onDataReady(sender);
            Logger.d(TAG, "getSender :: returning cached " + sender);
        }
    }

    /**
     * Same caching as getDriverInfo, applied to the recipient.
     */
    public void getRecipient(@NonNull final DataCallback<Recipient> callback) {
        Logger.d(TAG, "getRecipient :: start");
        if (recipient == null) {
            dbManager.getRecipientAsync(getDriverId(),
                    recipient -> {
                        this.recipient = recipient;
                        callback.onDataReady(recipient);
                        Logger.d(TAG, "getRecipient :: done " + recipient);
                    });
        } else {
            callback.onDataReady(recipient);
            Logger.d(TAG, "getRecipient :: returning cached " + recipient);
        }
    }

    public void getVehiclesToConfirm(@NonNull final BackgroundThread.PostExecutor<List<VehicleToConfirm>> postExecutor,
                                     @Nullable OnErrorResponse<Integer> onErrorResponse,
                                     @Nullable OnErrorResponse<String> onFailure) {
        Logger.d(TAG, "getVehiclesToConfirm :: start");
        // Online, the server interactor is used and may report through the error callbacks;
        // offline, the stored vehicles for the driver are posted and the error callbacks go
        // unused.
        if (isNetworkOn()) {
            new GetVehiclesInteractor().getVehicles(postExecutor, onErrorResponse, onFailure);
        } else {
            Logger.d(TAG, "getVehiclesToConfirm :: network off - getting vehicleOdometers from database - driverId " + getDriverId());
            dbManager.getVehiclesToConfirmFromDbAsync(getDriverId(), postExecutor);
        }
    }

    public void getProfileForDate(@NonNull String date,
                                  @NonNull final BackgroundThread.PostExecutor<Profile> postExecutor,
                                  @Nullable OnErrorResponse<Integer> onErrorResponse,
                                  @Nullable OnErrorResponse<String> onFailure) {
        Logger.d(TAG, "[PROFILE_FOR_DATE] :: getProfileForDate :: start -> dateKey " + date);
        // The server is used only when the network is up and the database is marked available;
        // otherwise the local profile is used.
        if (isNetworkOn() && Pref.isDatabaseAvailable()) {
            Logger.d(TAG, "[PROFILE_FOR_DATE] :: getProfileForDate :: network is ok, getting server profile");
            new GetProfileInteractor().getProfile(date, postExecutor, onErrorResponse, onFailure);
        } else {
            // Evaluated before the async lookup, so the fallback uses the day selected at call
            // time.
            boolean isCurrentDaySelected = App.isCurrentDaySelected();
            String yesterdayKey = DateTimeUtil.homeTimeNow().minusDays(1).toString("yyyy-MM-dd");
            Logger.d(TAG, "[PROFILE_FOR_DATE] :: getProfileForDate :: network off - get db profile, " +
                    "isCurrentDaySelected " + isCurrentDaySelected + " yesterday " + yesterdayKey);
            dbManager.getProfileForDateAsync(date, profile -> {
                // If today is selected and no profile is stored, yesterday's profile without
                // odometers is posted, or an empty Profile when that is missing too; for any other
                // date, null is posted.
                if (profile != null) {
                    postExecutor.onPostExecute(profile);
                    Logger.d(TAG, "[PROFILE_FOR_DATE] :: getProfileForDate :: db has profile for " + date);
                } else if (isCurrentDaySelected) {
                    Logger.d(TAG, "[PROFILE_FOR_DATE] :: getProfileForDate :: profile is null, " +
                            "trying to get yesterdays one, yesterdayKey " + yesterdayKey);
                    dbManager.getProfileForDateAsyncWithoutOdometers(yesterdayKey,
                            profile1 -> {
                                Logger.d(TAG, "getProfileForDate :: retrieved db profile from previous day " + profile1);
                                postExecutor.onPostExecute(profile1 == null ?
                                        new Profile() :
                                        profile1
                                );
                            });
                } else {
                    postExecutor.onPostExecute(null);
                    Logger.d(TAG, "[PROFILE_FOR_DATE] :: getProfileForDate :: no profile for date " + date);
                }

            });
        }
    }

    public void getCoDrivers(@NonNull final BackgroundThread.PostExecutor<List<CoDriverItem>> postExecutor,
                             @Nullable OnErrorResponse<Integer> onErrorResponse,
                             @Nullable OnErrorResponse<String> onFailure) {
        Logger.d(TAG, "[CO_DRIVERS_LIST] :: getCoDrivers :: start");
        // Same check as isNetworkOn; offline, only co-drivers for the hosting driver that are not
        // managed are read from the database.
        if (App.getInstance().isNetworkAvailable()) {
            Logger.d(TAG, "[CO_DRIVERS_LIST] :: getCoDrivers :: network is ok, get from server");
            new GetCoDriversInteractor().getCoDrivers(postExecutor, onErrorResponse, onFailure);
        } else {
            dbManager.getCoDriversForHostingDriverNotManagedAsync(postExecutor);
        }
    }

    @NonNull
    private String getDriverId() {
        // Read from Pref while empty, which includes after invalidate, so a changed driver id is
        // picked up then.
        if (TextUtils.isEmpty(driverId)) {
            driverId = Pref.getDriverId();
        }
        return driverId;
    }

    private boolean isNetworkOn() {
        return App.getInstance().isNetworkAvailable();
    }

    /**
     * Receives data either synchronously from the cache or later from a database callback.
     */
    public interface DataCallback<T> {
        void onDataReady(T data);
    }

}

/*
 * Records ELD events (duty status changes, driven distance, day profiles, signatures, hourly
 * intermediate locations, engine status, DVIRs, VIN and unidentified drivings) in the Realm
 * database, then asks SyncService to upload the affected item type. Work runs off the caller's
 * thread on AppExecutors or BackgroundLocationThread, and each task opens and closes its own Realm
 * instance. Results reach the caller on the main thread through a PostExecutor. Truck readings
 * come from the shared static TruckInfo fields, read when each record is built. Several writers
 * first ask TimeChecker and write nothing when it reports the time is not okay.
 */
package com.ut.eld;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.ut.eld.api.model.DVIR;
import com.ut.eld.api.model.DriverInfo;
import com.ut.eld.api.model.DriverStatus;
import com.ut.eld.api.model.DrivingEvent;
import com.ut.eld.api.model.ELDLocation;
import com.ut.eld.api.model.EngineStatus;
import com.ut.eld.api.model.HistoryDay;
import com.ut.eld.api.model.IntermediateLocation;
import com.ut.eld.data.db.DBManager;
import com.ut.eld.data.repository.VinRepo;
import com.ut.eld.enums.EngineState;
import com.ut.eld.services.EldCalculationsService;
import com.ut.eld.services.SyncService;
import com.ut.eld.services.TruckInfo;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.FormattingUtils;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Pref;
import com.ut.eld.shared.time.TimeChecker;
import com.ut.eld.threading.AppExecutors;
import com.ut.eld.threading.BackgroundLocationThread;
import com.ut.eld.threading.BackgroundThread;
import com.ut.eld.view.tab.profile.data.model.Profile;
import com.ut.eld.view.tab.profile.data.model.ProfileOdometer;
import com.ut.eld.view.tab.profile.data.model.ProfileVehicle;
import com.ut.eld.view.tab.signredesign.data.model.Sign;
import com.ut.eld.view.vehicle.data.model.VehicleToConfirm;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

/**
 * Holds only static methods and no instance state; the state they share lives in Realm, Pref and
 * TruckInfo.
 */
public class EventsManager {

    private static final String TAG = "EventsManager";
    /**
     * Joined with TAG to label the engine status lines that go through logToFilePowerStatus.
     */
    private static final String TAG_POWER = "POWER_STATUS";

    /**
     * Status change tagged with an action label for the log and no remark; location and start time
     * come from BackgroundLocationThread.
     */
    public static void changeStatus(@NonNull final String action, @NonNull final DrivingStatus status,
                                    @Nullable BackgroundThread.PostExecutor<Boolean> postExecutor) {
        changeStatus(action, status, "", postExecutor);
    }

    /**
     * Manual status change where the caller supplies coordinates, location text and whether that
     * location was automatic. The start time is UTC now at the moment the network task runs, not
     * when this is called. The callback receives saveStatusToDB's result, which is false when the
     * time check fails, the status repeats the last one, or its start is not after the last one.
     * It is posted to the main thread and skipped if null.
     */
    public static void changeStatus(@NonNull final DrivingStatus status,
                                    @Nullable final String remarks,
                                    @Nullable final String coordinates,
                                    @Nullable final String location,
                                    final boolean isLocationAutomatic,
                                    @Nullable BackgroundThread.PostExecutor<Boolean> postExecutor) {
        log("[CHANGE_STATUS] ::\n[ACTION] :: Manual status change :: " + status);
        AppExecutors.INSTANCE.getNetworkIO().execute(() -> {
            // The same instant is the record's start and, in saveStatusToDB, the source of its
            // history day key.
            DateTime startTime = DateTimeUtil.utcNow();
            DriverStatus driverStatus = new DriverStatus();
            driverStatus.setStartTime(startTime);
            driverStatus.setValue(status);
            driverStatus.setEngineHours(TruckInfo.ENGINE_HRS);
            driverStatus.setOdometer(TruckInfo.ODOMETER);
            driverStatus.setNeedSync(true);
            driverStatus.setRemarks(remarks);
            driverStatus.setLocation(location);
            // Kept as the caller states it; the private overload always sets it to true.
            driverStatus.realmSet$isLocationAutomatic(isLocationAutomatic);
            driverStatus.setCoordinates(coordinates);
            log("[CHANGE_STATUS] :: db insert start");
            boolean saved = saveStatusToDB(driverStatus, startTime);
            log("[CHANGE_STATUS] :: db insert done");
            AppExecutors.INSTANCE.getMainThread().execute(() -> {
                if (postExecutor != null) {
                    postExecutor.onPostExecute(saved);
                }
            });
        });
    }

    /**
     * The lambda receives a possibly null location and the start time from
     * BackgroundLocationThread. With no location, coordinates and location name stay unset and the
     * status is still saved. The boolean returned by saveStatusToDB is what
     * BackgroundLocationThread passes to postExecutor.
     */
    private static void changeStatus(@NonNull final String action, @NonNull final DrivingStatus status, @Nullable final String remark,
                                            @Nullable BackgroundThread.PostExecutor<Boolean> postExecutor) {
        new BackgroundLocationThread<>(true, (eldLocation, startTime) -> {
            DriverStatus driverStatus = new DriverStatus();
            driverStatus.setStartTime(startTime);
            driverStatus.setValue(status);
            driverStatus.setEngineHours(TruckInfo.ENGINE_HRS);
            driverStatus.setOdometer(TruckInfo.ODOMETER);
            driverStatus.setNeedSync(true);
            driverStatus.realmSet$isLocationAutomatic(true);
            driverStatus.setRemarks(remark);
            if (eldLocation != null) {
                driverStatus.setCoordinates(eldLocation.getEldFormattedCoordinates());
                driverStatus.setLocation(eldLocation.getGeoCodedName());
            }
            log("[DUTY_STATUS_CHANGE] ::\n[ACTION] :: %s :: %s", action, driverStatus);
            return saveStatusToDB(driverStatus, startTime);
        }, postExecutor);
    }

    /**
     * Inserts a status into its history day inside one transaction and returns whether it was
     * inserted. It returns false before opening Realm when the time check fails. The new status is
     * compared with the driver's latest stored one. A different status with a later start is
     * inserted, an earlier or equal start is rejected, and the same status is skipped. Only an
     * insert triggers recalculation, Pref update, sync and, for work statuses, a calculations
     * refresh.
     */
    private static boolean saveStatusToDB(@NonNull final DriverStatus currentStatus, @NonNull DateTime startTime) {
        boolean isTimeOkay = TimeChecker.Companion.isTimeOkay();
        if (!isTimeOkay) {
            return false;
        }
        // One-element array so the transaction lambda can set a result that is read after the
        // lambda returns.
        final boolean[] statusInsertedSuccessfully = {false};
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                // The day key uses the home terminal zone, so in a zone five hours behind UTC a
                // start at 02:00 UTC lands on the previous calendar day (21:00 local).
                String historyDayKey = FormattingUtils.dateTimeToStringKey(startTime.withZone(DateTimeUtil.getHomeTerminalTimeZone()));
                DriverStatus lastStatus = null;
                // Sorted ascending by startTime, so last() is the most recent status of the
                // current driver.
                RealmResults<DriverStatus> allStatuses = getStatuses(r);
                if (!allStatuses.isEmpty()) {
                    lastStatus = allStatuses.last();
                    if (lastStatus != null) {
                        log("[DUTY_STATUS_CHANGE] :: [LAST] -> " + lastStatus.getStatus());
                    }
                }
                HistoryDay history = DBManager.getInstance().getHistoryDayForDate(r, historyDayKey);
                if (lastStatus != null) {
                    if (lastStatus.getStatus() != currentStatus.getStatus()) {
                        // Strict comparison: a new start equal to the last start is rejected as
                        // well as an earlier one.
                        if (currentStatus.realmGet$startTime() > lastStatus.realmGet$startTime()) {
                            // copyToRealm stores a managed copy in the day's list; currentStatus
                            // itself stays unmanaged and is still used after the transaction
                            // closes.
                            history.realmGet$statuses().add(realm.copyToRealm(currentStatus));
                            statusInsertedSuccessfully[0] = true;
                        } else {
                            statusInsertedSuccessfully[0] = false;
                            log("[DUTY_STATUS_CHANGE] :: rejecting insert of status to the past. " +
                                    "last status start time is " + lastStatus.getStartTime() + " " +
                                    "new status start time is " + currentStatus.getStartTime());
                        }
                    } else {
                        // The flag stays false here, so there is no odometer save, recalculation
                        // or sync, and the caller receives false.
                        log("[DUTY_STATUS_CHANGE] :: saveStatusToDB :: last status %s same as new %s skip save...", lastStatus.getStatus(), currentStatus.getStatus());
                    }
                } else {
                    // First status for this driver: inserted with no time-order check because
                    // there is nothing to compare against.
                    history.realmGet$statuses().add(realm.copyToRealm(currentStatus));
                    statusInsertedSuccessfully[0] = true;
                }
                // leaving a driving status closes the driven distance for the day's profile
                if (lastStatus != null && (lastStatus.getStatus() == DrivingStatus.Driving
                        || lastStatus.getStatus() == DrivingStatus.YardMoves)) {
                    // Only a move to a non-driving status closes the distance; Driving to
                    // YardMoves does not. Example: last Driving status odometer 1000,
                    // TruckInfo.ODOMETER 1042, so saveOdometer records a distance of 42.
                    boolean saveStatusesOdometer = currentStatus.getStatus() == DrivingStatus.OnDuty
                            || currentStatus.getStatus() == DrivingStatus.PersonalConveyance
                            || currentStatus.getStatus() == DrivingStatus.Sleeper
                            || currentStatus.getStatus() == DrivingStatus.OffDuty;
                    if (saveStatusesOdometer && statusInsertedSuccessfully[0]) {
                        log("[DUTY_STATUS_CHANGE] :: start odometer save");
                        if (!Pref.isHideOdometersAndEngineHrs()) {
                            saveOdometer(r, lastStatus.getOdometer(), TruckInfo.ODOMETER, history);
                        }
                    }
                }
                // Pref's last status is updated only on a real insert;
                // checkForIntermediateLocation reads it.
                if (statusInsertedSuccessfully[0]) {
                    DBManager.getInstance().recalculate(r);
                    Pref.saveLastStatus(currentStatus.getStatus());
                }
            });
            // Runs after executeTransaction has committed, so the new status is already stored
            // when the sync is requested.
            if (statusInsertedSuccessfully[0]) {
                startSync(SyncService.EldSyncItem.Statuses);
                if (currentStatus.isDriving() || currentStatus.isOnDuty()) {
                    log("[DUTY_STATUS_CHANGE] :: saveStatusToDB :: start recalculate as current status is work status");
                    EldCalculationsService.refresh(App.getInstance());
                }
            }
        }
        return statusInsertedSuccessfully[0];
    }

    /**
     * Closes the distance for the given day key from the last status's odometer to the current
     * TruckInfo.ODOMETER. It then moves the last status's odometer forward, so the same stretch is
     * not counted twice. Example: stored 500 and current 530 give 30; an immediate repeat gives 0
     * and saves nothing. It does nothing when odometers are hidden.
     */
    public static void saveOdometersOnDemand(@NonNull String date) {
        if (!Pref.isHideOdometersAndEngineHrs()) {
            log("[ODOMETER_SAVE] :: saveOdometersOnDemand -> start, date %s ", date);
            AppExecutors.INSTANCE.getDiskIO().execute(() -> {
                try (Realm realm = Realm.getDefaultInstance()) {
                    realm.executeTransaction(r -> {
                        DriverStatus lastStatus = DBManager.getInstance().getTheLastStatus(realm, Pref.getDriverId());
                        HistoryDay historyDay = DBManager.getInstance().getHistoryDayForDate(realm, date);
                        log("[ODOMETER_SAVE] :: saveOdometersOnDemand :: lastStatus -> %s,\nhistoryDay -> %s", lastStatus, historyDay);
                        if (lastStatus != null) {
                            saveOdometer(r, lastStatus.getOdometer(), TruckInfo.ODOMETER, historyDay);
                            lastStatus.setOdometer(TruckInfo.ODOMETER);
                        }
                    });
                }
            });
        } else {
            log("[ODOMETER_SAVE] :: saveOdometersOnDemand -> disabled by isHideOdometersAndEngineHrs ", date);
        }

    }

    /**
     * Adds a start/end odometer entry to the selected vehicle in the day's profile and updates the
     * profile total. A start of 0 is treated as no reading. Only a positive distance is stored.
     */
    private static void saveOdometer(@NonNull Realm realm, float start, float end, @NonNull HistoryDay history) {
        log("[ODOMETER_SAVE] :: start odometer %s, end odometer %s", start, end);
        if (start == 0) {
            log("[ODOMETER_SAVE] :: start odometer was 0!!!");
            return;
        }
        float distance = end - start;
        if (distance > 0) {
            ProfileOdometer profileOdometer = new ProfileOdometer();
            // Values are truncated to whole numbers before the stored distance is taken. Start
            // 100.9 and end 101.2 pass the positive check with 0.3, but are stored as 100, 101 and
            // a distance of 1.
            profileOdometer.setStart((long) start);
            profileOdometer.setEnd((long) end);
            profileOdometer.setDistance(profileOdometer.getEnd() - profileOdometer.getStart());

            log("[ODOMETER_SAVE] :: created odometer %s ", profileOdometer);

            Profile profile = history.realmGet$profile();
            if (profile == null) {
                // Falls back to a profile looked up by the day's yyyy-MM-dd date; if none is
                // found, no odometer is stored.
                profile = DBManager.getInstance().getProfileForDateSync(realm, history.getDateTime().toString("yyyy-MM-dd"));
            }
            log("[ODOMETER_SAVE] :: get profile %s ", profile);
            if (profile != null) {
                // The selected vehicle id from Pref picks the vehicle inside this profile.
                ProfileVehicle vehicle = profile.realmGet$vehicleList().where().equalTo("vehicleId", Pref.getSelectedVehicleId()).findFirst();
                log("[ODOMETER_SAVE] :: profile not null, trying to find selected vehicle, %s ", vehicle);
                if (vehicle == null) {
                    VehicleToConfirm vehicleToConfirm = DBManager.getInstance().getVehicleByInternalId(realm, Pref.getSelectedVehicleId());
                    log("[ODOMETER_SAVE] :: couldn't find vehicle in profile, trying to get from general vehicleOdometers table, %s ", vehicleToConfirm);
                    if (vehicleToConfirm != null) {
                        // copyFromRealm gives a detached object to convert. The converted vehicle
                        // is then made managed before it is attached to the profile's list, and
                        // its odometer is added below.
                        vehicle = realm.copyFromRealm(vehicleToConfirm).toProfileVehicle();
                        vehicle = realm.copyToRealm(vehicle);
                        profile.realmGet$vehicleList().add(vehicle);
                    }
                }
                if (vehicle != null) {
                    vehicle.realmGet$odometers().add(realm.copyToRealm(profileOdometer));
                    // The total is recomputed from all stored odometers and the profile is flagged
                    // for sync; no sync is started from this method.
                    profile.realmSet$distance(profile.computeTotalDistance());
                    profile.realmSet$needSync(true);
                    log("[ODOMETER_SAVE] :: saved odometer");
                } else {
                    log("[ODOMETER_SAVE] :: couldn't find a vehicle for id %s skip odometers save", Pref.getSelectedVehicleId());
                }
            }
        } else {
            log("[ODOMETER_SAVE] :: incorrect odometer created %s", distance);
        }
    }


    /**
     * Filters by the driver id currently in Pref, so statuses of other drivers on the device are
     * ignored.
     */
    @NonNull
    private static RealmResults<DriverStatus> getStatuses(@NonNull Realm realm) {
        return realm.where(DriverStatus.class).equalTo("driverId", Pref.getDriverId()).findAll().sort("startTime");
    }

    /**
     * Replaces the day's profile with the given one. If the time check fails it returns without
     * calling postExecutor. Any existing profile object is deleted before a managed copy of the
     * new one is attached. The passed profile is itself modified, since needSync is set on it.
     * After the transaction the Profiles sync starts and the callback always receives true.
     */
    public static void saveProfile(@NonNull final String date, @NonNull final Profile profile,
                                   @Nullable BackgroundThread.PostExecutor<Boolean> postExecutor) {
        boolean isTimeOkay = TimeChecker.Companion.isTimeOkay();
        if (!isTimeOkay) {
            return;
        }
        log("[PROFILE_SAVE] for date %s, ", date);
        AppExecutors.INSTANCE.getNetworkIO().execute(() -> {
            log("[PROFILE_SAVE] start thread");
            try (Realm realm = Realm.getDefaultInstance()) {
                realm.executeTransaction(r -> {
                    HistoryDay history = DBManager.getInstance().getHistoryDayForDate(r, date);
                    log("[PROFILE_SAVE] HistoryDay %s ", history);
                    profile.realmSet$needSync(true);
                    if (history.realmGet$profile() != null) {
                        RealmObject.deleteFromRealm(history.realmGet$profile());
                    }
                    Profile toSave = realm.copyToRealm(profile);
                    history.setProfile(toSave);
                });
            }
            log("[PROFILE_SAVE] done...");
            startSync(SyncService.EldSyncItem.Profiles);
            AppExecutors.INSTANCE.getMainThread().execute(() -> {
                if (postExecutor != null) {
                    postExecutor.onPostExecute(true);
                }
            });
        });
    }

    /**
     * Stores a signature image as a Base64 PNG, attaches it to both the driver info and the
     * history day for the date, then starts the Signatures sync. If the time check fails it
     * returns without calling postExecutor. Coordinates are added only when a location fix is
     * available. The detached Sign is returned to postExecutor.
     */
    public static void saveSignature(@NonNull final Bitmap bitmap,
                                     @NonNull final String date,
                                     @Nullable BackgroundThread.PostExecutor<Sign> postExecutor) {
        boolean isTimeOkay = TimeChecker.Companion.isTimeOkay();
        if (!isTimeOkay) {
            return;
        }
        log("[SIGNATURE_SAVE] start...");
        new BackgroundLocationThread<>(false, (location, time) -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                Sign signature = new Sign();
                realm.executeTransaction(r -> {
                    String base64 = bitmapToBase64(bitmap);
                    signature.setTime(date);
                    signature.setSign(base64);
                    signature.realmSet$needSync(true);
                    if (location != null) {
                        signature.realmSet$eldFormattedCoordinates(location.getEldFormattedCoordinates());
                    }
                    DriverInfo driverInfo = DBManager.getInstance().getDriverInfoFromDbSync(r, Pref.getDriverId());
                    // One managed Sign is shared by the driver info and the history day.
                    Sign realmSign = r.copyToRealm(signature);
                    if (driverInfo != null) {
                        driverInfo.setDriverSign(realmSign);
                    }
                    HistoryDay history = DBManager.getInstance().getHistoryDayForDate(r, date);
                    history.setSignature(realmSign);
                    log("[SIGNATURE_SAVE] done for day  " + history);
                });
                startSync(SyncService.EldSyncItem.Signatures);
                // The unmanaged object is returned, so its fields stay readable after this Realm
                // closes.
                return signature;
            }
        }, postExecutor);
    }


    /**
     * Returns an empty string for a null bitmap. PNG is lossless, so the quality value of 100 has
     * no effect. Base64.DEFAULT wraps its output in lines, and the newlines are removed so the
     * result is a single line.
     */
    @NonNull
    private static String bitmapToBase64(@Nullable Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(imageBytes, Base64.DEFAULT).replaceAll("\n", "");
    }

    /**
     * A cheap Pref check of the last saved status avoids any database work unless the driver was
     * last recorded as Driving.
     */
    public static void checkForIntermediateLocation(@NonNull App app) {
        boolean isTimeOkay = TimeChecker.Companion.isTimeOkay();
        if (!isTimeOkay) {
            return;
        }
        DrivingStatus lastStatus = Pref.getLastStatus();
        if (lastStatus == DrivingStatus.Driving) {
            saveIntermediateLocationInternal(app);
        }
    }

    /**
     * Records an intermediate location when the current driving status has lasted an exact whole
     * number of hours in minutes. Example: driving since 10:00, a call at 12:00 gives 120 minutes
     * and remainder 0, so it records; at 12:01 it gives 121 and skips. A call outside such a
     * minute records nothing for that hour. The database read runs on the caller's thread.
     */
    private static void saveIntermediateLocationInternal(@NonNull final App app) {
        try (Realm realm = Realm.getDefaultInstance()) {
            DriverStatus lastStatus = DBManager.getInstance().getTheLastStatus(realm, Pref.getDriverId());
            // Read only for logging; it does not affect whether a new record is made.
            IntermediateLocation lastIntermediateLocaiton = DBManager.getInstance().getTheLastIntermediateLocation(realm);
            DateTime now = DateTimeUtil.utcNow();
            if (lastStatus != null) {
                if (lastStatus.getStatus() == DrivingStatus.Driving) {
                    long startMillis = lastStatus.getStartTime().getMillis();
                    long nowMillis = now.getMillis();
                    long drivingDurationMinutes = TimeUnit.MILLISECONDS.toMinutes(nowMillis - startMillis);
                    // an intermediate location is recorded on every full hour of driving
                    if (drivingDurationMinutes >= 60) {
                        long driveDurationRemainderToCheck = drivingDurationMinutes % 60;
                        if (driveDurationRemainderToCheck == 0) {
                            log("[INTERMEDIATE_LOCATION] :: [LAST] %s ", lastIntermediateLocaiton);
                            log("[INTERMEDIATE_LOCATION] :: [DRIVING_DURATION_MINUTES] " + drivingDurationMinutes + " ");
                            log("[INTERMEDIATE_LOCATION] :: [DRIVING_SPEED] " + TruckInfo.SPEED);
                            // Engine hours, odometer and record time are captured now; coordinates
                            // are filled in when the location thread answers.
                            IntermediateLocation newIntermediateLocation = new IntermediateLocation();
                            newIntermediateLocation.setEngineHours(String.valueOf(TruckInfo.ENGINE_HRS));
                            newIntermediateLocation.setOdometer(String.valueOf(TruckInfo.ODOMETER));
                            newIntermediateLocation.setRecordTime(now);
                            newIntermediateLocation.realmSet$needSync(true);
                            log("[INTERMEDIATE_LOCATION] :: [WAIT_LOCATION_COORDINATES]... start");

                            // Without a location fix the record is dropped and not saved; the
                            // lambda still returns true, and no callback is attached.
                            new BackgroundLocationThread<>(false, (eldLocation, locationTime) -> {
                                try (Realm r = Realm.getDefaultInstance()) {
                                    if (eldLocation != null) {
                                        String coordinatesString = eldLocation.getEldFormattedCoordinates();
                                        newIntermediateLocation.setCoordinates(coordinatesString);
                                        log("[INTERMEDIATE_LOCATION] :: [WAIT_LOCATION_COORDINATES]... done. Result -> " + coordinatesString);
                                        DBManager.getInstance().saveIntermediateLocation(r, newIntermediateLocation);
                                        SyncService.startSync(app, SyncService.EldSyncItem.IntermediateLocation);
                                    }
                                    return true;
                                }
                            }, null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores one engine state event with a fresh random UUID, current truck readings as strings
     * and the UTC ISO time. A null location becomes empty coordinates. The EngineState sync then
     * starts; there is no callback.
     */
    public static void logEngineStatus(@NonNull final EngineState engineState,
                                       @Nullable final ELDLocation location) {
        boolean isTimeOkay = TimeChecker.Companion.isTimeOkay();
        if (!isTimeOkay) {
            return;
        }
        AppExecutors.INSTANCE.getNetworkIO().execute(() -> {
            log("[ENGINE_STATUS] :: start...");
            try (Realm realm = Realm.getDefaultInstance()) {
                EngineStatus dbEngineState = new EngineStatus();
                dbEngineState.setId(UUID.randomUUID().toString());
                dbEngineState.setEngineHours(String.valueOf(TruckInfo.ENGINE_HRS));
                dbEngineState.setOdometer(String.valueOf(TruckInfo.ODOMETER));
                Logger.logToFilePowerStatus(TAG_POWER + TAG, "[ENGINE_STATUS] :: engineState.getOdometer: " + dbEngineState.getOdometer() + " |TruckInfo.odometer: " + TruckInfo.ODOMETER);
                dbEngineState.setStatus(engineState.toString());
                dbEngineState.setNeedsSync(true);
                dbEngineState.setTime(DateTimeUtil.getUtcNowIsoString());
                dbEngineState.setLocationCoordinates(location != null ? location.getEldFormattedCoordinates() : "");
                Logger.logToFilePowerStatus(TAG_POWER + TAG, "[ENGINE_STATUS] :: created engine state " + dbEngineState);
                realm.executeTransaction(r -> {
                    EngineStatus realmEngineState = r.copyToRealm(dbEngineState);
                });
            }
            log("[ENGINE_STATUS] :: done...");
            startSync(SyncService.EldSyncItem.EngineState);
        });

    }

    /**
     * Delegates the insert or update to DBManager, starts the Dvir sync, then reports true on the
     * main thread. If the time check fails it returns without calling postExecutor.
     */
    public static void saveDvir(DVIR dvir, BackgroundThread.PostExecutor<Boolean> postExecutor) {
        boolean isTimeOkay = TimeChecker.Companion.isTimeOkay();
        if (!isTimeOkay) {
            return;
        }
        AppExecutors.INSTANCE.getNetworkIO().execute(() -> {
            Logger.d("DVIR:", "saveDvir :: start");
            try (Realm realm = Realm.getDefaultInstance()) {
                DBManager.getInstance().saveOrUpdateDvir(realm, dvir);
            }
            startSync(SyncService.EldSyncItem.Dvir);
            Logger.d("DVIR:", "saveDvir :: done...");
            AppExecutors.INSTANCE.getMainThread().execute(() -> {
                postExecutor.onPostExecute(true);
            });
        });
    }

    /**
     * Runs no time check. It ignores empty or null values and values equal to the one in Pref.
     * Pref is written before the network check, so the VIN is sent through VinRepo only when the
     * network is available at the moment of the change.
     */
    public static void saveVin(@Nullable String vin) {
        if (!TextUtils.isEmpty(vin)) {
            if (!TextUtils.equals(Pref.getVin(), vin)) {
                Pref.saveSelectedVin(vin);
                if (App.getInstance().isNetworkAvailable()) {
                    VinRepo.INSTANCE.saveVin(vin, null);
                } else {
                    log("[SAVE_VIN] :: no network");
                }
            } else {
                log("[SAVE_VIN] :: skip. Already saved.");
            }
        } else {
            log("[SAVE_VIN] :: vin is empty or null");
        }
    }

    /**
     * Marks every driving as needing sync, then upserts the list with copyToRealmOrUpdate, which
     * matches existing rows by primary key. An empty list still runs an empty transaction and
     * starts the Unidentified sync.
     */
    public static void saveUnidentified(List<DrivingEvent> drivings) {
        AppExecutors.INSTANCE.getNetworkIO().execute(() -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                Logger.d(TAG, "[UNIDENTIFIED_SYNC] :: start saving drivings " + drivings.size());
                for (DrivingEvent driving : drivings) {
                    driving.realmSet$needSync(true);
                }
                realm.executeTransaction(realm1 -> {
                    realm1.copyToRealmOrUpdate(drivings);
                });
                startSync(SyncService.EldSyncItem.Unidentified);
            }
        });
    }

    /**
     * Uses the application singleton, so it can be called from background threads that have no
     * context.
     */
    private static void startSync(@NonNull final SyncService.EldSyncItem item) {
        SyncService.startSync(App.getInstance(), item);
    }

    /**
     * The thread id prefix tells apart lines written from the different executor threads.
     * String.format ignores any arguments beyond those the format uses.
     */
    private static void log(@NonNull String format, @Nullable Object... args) {
        Logger.logToFileNew(TAG, "[ " + Thread.currentThread().getId() + " ] " + String.format(format, args));
    }
}

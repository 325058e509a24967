/*
 * Stores and reads the driver's Realm data: accounts, vehicles, per-day history with profiles,
 * DVIRs and signatures, duty statuses, messages, driving events and locations. It also rebuilds
 * hours-of-service counters from the duty-status timeline. Writers that change statuses
 * (insertStatus, insertSuggestedStatuses, restoreHistory) call recalculate inside their write
 * transaction. recalculate walks the driver's statuses in start-time order, splits each one across
 * home-terminal days, and keeps running Hos values and split-break segments in singleton fields
 * that invalidate resets, so one run must finish before another starts. Most lookups are scoped by
 * Pref.getDriverId(). The async readers open their own default Realm on a BackgroundThread and
 * hand back detached copies.
 */
package com.ut.eld.data.db;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.ut.eld.App;
import com.ut.eld.DrivingStatus;
import com.ut.eld.api.model.CoDriverItem;
import com.ut.eld.api.model.DVIR;
import com.ut.eld.api.model.DriverInfo;
import com.ut.eld.api.model.DriverStatus;
import com.ut.eld.api.model.DrivingEvent;
import com.ut.eld.api.model.DrivingEventsWrapper;
import com.ut.eld.api.model.ELDLocation;
import com.ut.eld.api.model.HistoryDay;
import com.ut.eld.api.model.Hos;
import com.ut.eld.api.model.IntermediateLocation;
import com.ut.eld.api.model.ManualBaseUrl;
import com.ut.eld.api.model.Msg;
import com.ut.eld.api.model.Recipient;
import com.ut.eld.api.model.Self;
import com.ut.eld.api.model.SpbSegment;
import com.ut.eld.api.model.VehicleAssignment;
import com.ut.eld.enums.DrivingEventType;
import com.ut.eld.shared.Const;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Pref;
import com.ut.eld.shared.Validator;
import com.ut.eld.shared.time.TimeChecker;
import com.ut.eld.threading.AppExecutors;
import com.ut.eld.threading.BackgroundThread;
import com.ut.eld.threading.BackgroundThread.PostExecutor;
import com.ut.eld.view.tab.profile.data.model.CoDriver;
import com.ut.eld.view.tab.profile.data.model.Profile;
import com.ut.eld.view.tab.profile.data.model.ProfileOdometer;
import com.ut.eld.view.tab.profile.data.model.ProfileVehicle;
import com.ut.eld.view.tab.signredesign.data.model.Sign;
import com.ut.eld.view.vehicle.data.model.VehicleToConfirm;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;

public class DBManager {

    private static final String TAG = "DBManager";
    /**
     * Page size for getMsgs: one call returns at most this many messages.
     */
    private static final int MSGS_PAGE_LIMIT = 10;

    /**
     * Hos row of the day being accumulated during recalculation. It is null after invalidate and
     * is replaced by the next day's row each time the day key changes.
     */
    private Hos hos = null;
    /**
     * Home-zone day currently being processed. It is compared with previousDate through yyyy-MM-dd
     * keys to detect when a status crosses into a new day.
     */
    private DateTime currentDate;
    private DateTime previousDate;
    /**
     * Number of day changes seen while the cycle was below its full interval. It is reset to 0
     * when a cycle restart is found, and it gates the recap lookups 7 and 8 days back and the
     * canWork=false rule.
     */
    private int daysFromCycleStart = 0;
    /**
     * Start of the latest driving or on-duty status that began with a full cycle at least 14 days
     * ago. doCleanUp deletes statuses and history days older than this point; null means no
     * cleanup.
     */
    private DateTime cleanUpEndDate = null;
    /**
     * Milliseconds of off-duty, personal-conveyance and sleeper time since the last driving or
     * on-duty status. It carries across status and day boundaries and is read by checkSplitBreak.
     */
    private long offConsecutive = 0;
    /**
     * Milliseconds of sleeper time within the same rest run as offConsecutive. It decides whether
     * a qualifying rest becomes a sleeper segment or an off segment.
     */
    private long spConsecutive = 0;
    /**
     * Split-break rest periods held during recalculation, at most two. Index 0 is the older one
     * and index 1 the newer one.
     */
    private List<SpbSegment> segments = new ArrayList<>();
    /**
     * Snapshot of Pref.isSpbOn taken at the start of each recalculation, so all segment helpers in
     * one run see the same setting.
     */
    private boolean isSpbOn;

    /**
     * Holder idiom: the JVM creates INSTANCE lazily and only once, on the first getInstance call,
     * without explicit locking.
     */
    private static class Holder {
        private final static DBManager INSTANCE = new DBManager();
    }

    public static DBManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Sets the password on the current driver's DriverInfo inside its own transaction. Nothing
     * happens when no row matches Pref.getDriverId(). The outer realm is used inside the lambda;
     * it is the same instance as r.
     */
    public static void updatePassword(@NonNull Realm realm, @NonNull String password) {
        realm.executeTransaction(r -> {
            DriverInfo info = realm.where(DriverInfo.class).equalTo("driverId", Pref.getDriverId()).findFirst();
            if (info != null) {
                info.setPassword(password);
            }
        });
    }

    /**
     * Returns true when at least one DriverStatus has driverId equal to the given name. A null or
     * empty name returns false without a query.
     */
    public boolean hasHistory(@NonNull Realm realm, @Nullable String username) {
        if (TextUtils.isEmpty(username)) {
            return false;
        }

       return realm.where(DriverStatus.class).equalTo("driverId", username).findFirst() != null;
    }

    /**
     * Loads DriverInfo rows for all drivers on a background thread. refresh() makes commits from
     * other threads visible first, and the rows are copied out so the list stays usable after the
     * Realm closes.
     */
    public void getAllDriverInfosFromDbAsync(@NonNull PostExecutor<List<DriverInfo>> onWorkEnded) {
        new BackgroundThread<List<DriverInfo>>(() -> {
            List<DriverInfo> driverInfos = new ArrayList<>();

            try (Realm realm = Realm.getDefaultInstance()) {
                realm.refresh();
                RealmResults<DriverInfo> realmResults = realm.where(DriverInfo.class).findAll();
                if (realmResults != null) {
                    driverInfos.addAll(realm.copyFromRealm(realmResults));
                }
            }
            return driverInfos;
        }, onWorkEnded);
    }

    /**
     * Background lookup by driverId. The callback receives a detached copy, or null when no row
     * exists.
     */
    public void getDriverInfoFromDbAsync(@NonNull String driverId, @NonNull PostExecutor<DriverInfo> onWorkEnded) {
        new BackgroundThread<DriverInfo>(() -> {

            try (Realm realm = Realm.getDefaultInstance()) {

                DriverInfo realmResult = getDriverInfoFromDbSync(realm, driverId);

                if (realmResult != null) {
                    return realm.copyFromRealm(realmResult);
                }
            }
            return null;
        }, onWorkEnded);
    }

    /**
     * Credential match: filters by userName, then narrows those results by password. It returns
     * the first managed match, tied to the given realm, or null.
     */
    @Nullable
    public DriverInfo getDriverInfoFromDbSync(@NonNull Realm realm, @NonNull String userName, @NonNull String password) {
        return realm.where(DriverInfo.class).equalTo("userName", userName).findAll()
                .where().equalTo("password", password).findFirst();
    }

    @Nullable
    public DriverInfo getDriverInfoFromDbSync(@NonNull Realm realm, @NonNull String driverId) {
        return realm.where(DriverInfo.class).equalTo("driverId", driverId).findFirst();
    }

    /**
     * Replaces the current driver's vehicles to confirm in one transaction. Stored rows are
     * deleted only when the new list is non-empty, so an empty incoming list leaves the previous
     * rows in place and simply adds nothing.
     */
    public static void saveOrUpdateVehiclesToConfirm(@NonNull Realm realm, @NonNull List<VehicleToConfirm> vehiclesToSave) {
        realm.executeTransaction(r -> {
            RealmResults<VehicleToConfirm> vehiclesFromDb = realm.where(VehicleToConfirm.class)
                    .equalTo("driverId", Pref.getDriverId()).findAll();
            if (!vehiclesToSave.isEmpty() && !vehiclesFromDb.isEmpty()) {
                vehiclesFromDb.deleteAllFromRealm();
            }
            realm.copyToRealm(vehiclesToSave);
        });
    }

    /**
     * Background read of a driver's vehicles. Each row is logged, then the callback receives
     * detached copies in selected-first order.
     */
    public void getVehiclesToConfirmFromDbAsync(@NonNull String driverId, @NonNull PostExecutor<List<VehicleToConfirm>> onWorkEnded) {
        new BackgroundThread<List<VehicleToConfirm>>(() -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                List<VehicleToConfirm> vehiclesToConfirm = getVehiclesToConfirmFromDbSync(realm, driverId);

                for (VehicleToConfirm vc : vehiclesToConfirm) {
                    vitaliy.gerasymchuk.base.shared.Logger.d("VEHICLE", "[VEHICLE] ::" + vc.toString());
                }

                return realm.copyFromRealm(vehiclesToConfirm);
            }
        }, onWorkEnded);
    }

    /**
     * Sorting isSelected descending puts selected vehicles ahead of unselected ones. The results
     * are live and managed.
     */
    @NonNull
    public RealmResults<VehicleToConfirm> getVehiclesToConfirmFromDbSync(@NonNull Realm realm, @NonNull String driverId) {
        return realm.where(VehicleToConfirm.class).equalTo("driverId", driverId).findAll()
                .sort("isSelected", Sort.DESCENDING);
    }

    /**
     * Searches only the current driver's vehicles, so a matching vehicleId that belongs to another
     * driver is not returned.
     */
    @Nullable
    public VehicleToConfirm getVehicleByInternalId(@NonNull Realm realm, @NonNull String id) {

        final RealmResults<VehicleToConfirm> vehiclesToConfirm = getVehiclesToConfirmFromDbSync(realm, Pref.getDriverId());
        return vehiclesToConfirm.where().equalTo("vehicleId", id).findFirst();
    }

    /**
     * Delivers a detached copy when the profile is managed. A null result passes through as null.
     */
    public void getProfileForDateAsync(@NonNull String date, @NonNull PostExecutor<Profile> onWorkEnded) {
        new BackgroundThread<Profile>(() -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                Profile p = getProfileForDateSync(realm, date);
                if (p != null && RealmObject.isManaged(p)) {
                    return realm.copyFromRealm(p);
                }
                return p;
            }
        }, onWorkEnded);
    }

    public void getProfileForDateAsyncWithoutOdometers(@NonNull String date, @NonNull PostExecutor<Profile> onWorkEnded) {
        new BackgroundThread<Profile>(() -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                return getProfileForDateWithoutOdometers(realm, date);
            }
        }, onWorkEnded);
    }

    /**
     * The profile is copied out of Realm before its odometers are cleared, so only the returned
     * copy loses them and the stored profile keeps its odometer records. This can create the
     * history day as a side effect of getProfileForDateSync.
     */
    @Nullable
    public Profile getProfileForDateWithoutOdometers(@NonNull Realm realm, @NonNull String date) {
        Profile p = getProfileForDateSync(realm, date);
        if (p != null) {
            p = realm.copyFromRealm(p);
            for (ProfileVehicle vehicle : p.realmGet$vehicleList()) {
                vehicle.realmGet$odometers().clear();
            }
        }
        return p;
    }


    /**
     * Gets the profile for a day, creating the HistoryDay if it is missing. When that day has no
     * profile, the driver's days are scanned newest first, starting at index 1 because index 0 is
     * skipped. The first profile found is cloned with distance 0 and no odometers, stored, linked
     * to the requested day and returned. Example: requested day has no profile, sorted days are
     * [d3, d2, d1], d2 has one: its clone is linked to the requested day. With one or zero stored
     * days the loop ends at once and null is returned.
     */
    @WorkerThread
    @Nullable
    public Profile getProfileForDateSync(@NonNull Realm realm, @NonNull String date) {
        HistoryDay historyDay = getHistoryDayForDate(realm, date);

        RealmResults<HistoryDay> realmHistoryDays = realm.where(HistoryDay.class)
                .equalTo("driverId", Pref.getDriverId())
                .findAll().sort("date", Sort.DESCENDING);


        // Managed reference. When it is non-null it is returned unchanged by the final return.
        Profile profile = historyDay.realmGet$profile();
        if (profile == null) {
            int i = 0;
            while (true) {
                ++i;

                if (i < realmHistoryDays.size()) {
                    HistoryDay day = realmHistoryDays.get(i);
                    if (day != null) {
                        profile = day.realmGet$profile();

                        Logger.d(TAG, "[PROFILE] :: profile " +profile);

                        if (profile != null) {
                            // Working on a detached copy keeps the source day's profile intact
                            // while distance and odometers are reset for the new day.
                            Profile copy = realm.copyFromRealm(profile);
                            copy.realmSet$distance(0);
                            for (ProfileVehicle vehicle : copy.realmGet$vehicleList()) {
                                vehicle.realmGet$odometers().clear();
                            }

                            // Realm does not allow a transaction to begin while one is open, so
                            // this starts and commits its own transaction only when the caller is
                            // not already inside one.
                            if (!realm.isInTransaction()) {
                                realm.beginTransaction();
                                profile = realm.copyToRealm(copy);
                                historyDay.realmSet$profile(profile);
                                realm.commitTransaction();
                            } else {
                                profile = realm.copyToRealm(copy);
                                historyDay.realmSet$profile(profile);
                            }

                            return profile;
                        }
                    }
                }

                // Exit condition. Once i passes the last index without finding a profile, the
                // method falls through and returns null.
                if (i > realmHistoryDays.size() - 1) {
                    break;
                }
            }
        }
        return profile;
    }

    /**
     * Merges a server profile into the stored one for the date, or stores it whole when the day
     * has none, all in one transaction. Company fields are overwritten. Co-drivers and vehicles
     * are matched by id and only their display ids are updated. Odometers are appended when their
     * start/end pair is not already present, and vehicles that are not found locally are added.
     */
    public void mergeOrSaveProfileWithTransaction(@NonNull Realm realm, @NonNull Profile profileUpdated, @NonNull String date) {

        realm.executeTransaction(r -> {
            HistoryDay historyDay = getHistoryDayForDate(r, date);


            Profile profileToLink = historyDay.realmGet$profile();
            if (profileToLink != null) {
                profileToLink.setCompanyAddress(profileUpdated.getCompanyAddress());
                profileToLink.setCompanyName(profileUpdated.getCompanyName());
                profileToLink.setHomeTerminalAddress(profileUpdated.getHomeTerminalAddress());


                // Co-drivers that exist only in the update are not added; only matching ones get
                // the new display id.
                for (CoDriver coDriver : profileUpdated.realmGet$coDriverList()) {
                    CoDriver coDriverLocalDB = historyDay.realmGet$profile().realmGet$coDriverList().
                            where().equalTo("driverId", coDriver.getDriverID()).findFirst();
                    if (coDriverLocalDB != null) {
                        coDriverLocalDB.setDisplayId(coDriver.getDisplayId());
                    }
                }

                for (ProfileVehicle vehicleUpdated : profileUpdated.realmGet$vehicleList()) {
                    ProfileVehicle vehicleLocalDB = historyDay.realmGet$profile().realmGet$vehicleList().
                            where().equalTo("vehicleId", vehicleUpdated.getVehicleId()).findFirst();

                    if (vehicleLocalDB != null) {
                        vehicleLocalDB.setDisplayId(vehicleUpdated.getDisplayId());
                        for (ProfileOdometer odometer : vehicleUpdated.realmGet$odometers()) {
                            // An odometer counts as the same record when both start and end match.
                            // Example: a stored start=100/end=150 and an incoming 100/160 are
                            // treated as different, so the incoming one is appended.
                            ProfileOdometer odometerDb = vehicleLocalDB.realmGet$odometers().where()
                                    .equalTo("start", odometer.getStart()).equalTo("end", odometer.getEnd()).findFirst();
                            if (odometerDb == null) {
                                ProfileOdometer odometerCopy = realm.copyToRealm(odometer);
                                vehicleLocalDB.realmGet$odometers().add(odometerCopy);
                            }
                        }
                    } else {
                        ProfileVehicle copyVehicle = realm.copyToRealm(vehicleUpdated);
                        historyDay.realmGet$profile().realmGet$vehicleList().add(copyVehicle);
                    }
                }

                // After merging, every vehicle still lacking a display id is deleted from the
                // stored profile, whether it came from the update or was already there.
                RealmResults<ProfileVehicle> vehicles = historyDay.realmGet$profile().realmGet$vehicleList().where().isNull("displayId").findAll();

                if (!vehicles.isEmpty()) {
                    vehicles.deleteAllFromRealm();
                }


            } else {
                // The day has no profile yet, so the whole incoming profile graph is copied in and
                // linked.
                Profile pr = realm.copyToRealm(profileUpdated);
                historyDay.setProfile(pr);
            }
        });


    }

    /**
     * Replaces all co-drivers hosted by the current driver: the old rows are deleted and the given
     * list is copied in, in one transaction.
     */
    public void saveCoDriversListForDriver(@NonNull Realm realm, @NonNull List<CoDriverItem> coDriverItems) {
        realm.executeTransaction(r -> {
            RealmResults<CoDriverItem> realmResults = getCoDriversForHostingDriver(realm);
            realmResults.deleteAllFromRealm();

            r.copyToRealm(coDriverItems);
        });
    }

    public void getCoDriversForHostingDriverNotManagedAsync(@NonNull PostExecutor<List<CoDriverItem>> onWorkEnded) {
        new BackgroundThread<List<CoDriverItem>>(() -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                return getCoDriversForHostingDriverNotManaged(realm);
            }
        }, onWorkEnded);
    }

    @WorkerThread
    @NonNull
    private RealmResults<CoDriverItem> getCoDriversForHostingDriver(@NonNull Realm realm) {
        // Live results scoped to hostDriverId equal to the current driver. Callers must stay on
        // the realm's thread while using them.
        return realm.where(CoDriverItem.class).equalTo("hostDriverId", Pref.getDriverId()).findAll();
    }

    @WorkerThread
    @NonNull
    public List<CoDriverItem> getCoDriversForHostingDriverNotManaged(@NonNull Realm realm) {
        // An empty result gives a new empty list instead of calling copyFromRealm.
        RealmResults<CoDriverItem> realmResults = getCoDriversForHostingDriver(realm);
        if (realmResults.isEmpty()) {
            return new ArrayList<>();
        }
        return realm.copyFromRealm(realmResults);
    }

    /**
     * For each incoming day, deletes the stored day with the same driver and date and then copies
     * the new one in. This opens no transaction, so the caller must already be in one for the
     * writes to succeed.
     */
    public void saveHistory(@NonNull Realm realm, @NonNull String username, @NonNull List<HistoryDay> realmHistoryDays) {
        for (HistoryDay historyDay : realmHistoryDays) {

            HistoryDay dbHistory = realm.where(HistoryDay.class)
                    .equalTo("driverId", username)
                    .equalTo("date", historyDay.getDate())
                    .findFirst();

            if (dbHistory != null) {
                RealmObject.deleteFromRealm(dbHistory);
            }

            realm.copyToRealm(historyDay);

        }
    }

    /**
     * With fromTime set, returns this driver's statuses starting at or after it. With fromTime
     * null, the driver filter is not applied and statuses of every stored driver are returned.
     * Both are sorted by startTime ascending.
     */
    @NonNull
    public RealmResults<DriverStatus> getDriverStatusesFromDateStart(@NonNull Realm realm,
                                                                     @NonNull String driverId,
                                                                     @Nullable Long fromTime) {

        if (fromTime != null) {
            return realm.where(DriverStatus.class).equalTo("driverId", driverId)
                    .greaterThanOrEqualTo("startTime", fromTime).findAll()
                    .sort("startTime");
        }
        return realm.where(DriverStatus.class).findAll().sort("startTime");
    }

    /**
     * Latest status by startTime for the driver, or null when the driver has none.
     */
    @Nullable
    public DriverStatus getTheLastStatus(@NonNull Realm realm, @NonNull String driverId) {
        RealmResults<DriverStatus> statuses = realm.where(DriverStatus.class).equalTo("driverId", driverId).findAll().sort("startTime");

        if (!statuses.isEmpty()) {
            return statuses.last();
        }

        return null;
    }

    /**
     * Most recent intermediate location of the current driver by recordTime, or null.
     */
    @Nullable
    public IntermediateLocation getTheLastIntermediateLocation(@NonNull Realm realm) {
        RealmResults<IntermediateLocation> intermediateLocations = realm.where(IntermediateLocation.class)
                .equalTo("driverId", Pref.getDriverId()).findAll().sort("recordTime");

        if (!intermediateLocations.isEmpty()) {
            return intermediateLocations.last();
        }

        return null;
    }


    /**
     * Statuses of the driver still flagged needSync, narrowed from the sorted list of all of the
     * driver's statuses.
     */
    @NonNull
    public RealmResults<DriverStatus> getPendingStatuses(@NonNull Realm realm, @NonNull String driverId) {
        return getAllDriverStatuses(realm, driverId).where().equalTo("needSync", true).findAll();
    }

    /**
     * All of a driver's statuses, oldest first. recalculate and the range queries depend on this
     * ascending order to treat the next status's start as the current one's end.
     */
    @NonNull
    public RealmResults<DriverStatus> getAllDriverStatuses(@NonNull Realm realm, @NonNull String driverId) {
        return realm.where(DriverStatus.class).equalTo("driverId", driverId).findAll().sort("startTime");
    }


    @NonNull
    public RealmResults<DriverStatus> getStatusesForRangeIgnoreEndTime(@NonNull Realm realm, @NonNull String driverId,
                                                                       @NonNull DateTime start, @NonNull DateTime end) {
        return getStatusesForRangeIgnoreEndTime(realm, driverId, start.getMillis(), end.getMillis());
    }

    /**
     * Returns statuses starting in [start, end], widened backwards to include the last status that
     * began before start, because that status is still in effect at start. Example: statuses at
     * 08:00, 10:00 and 13:00 with range 09:00–12:00 give from=08:00 and return 08:00 and 10:00.
     * When nothing precedes start, the range starts at start itself.
     */
    @NonNull
    private RealmResults<DriverStatus> getStatusesForRangeIgnoreEndTime(@NonNull Realm realm, @NonNull String driverId, long start, long end) {

        RealmResults<DriverStatus> driverStatuses = getAllDriverStatuses(realm, driverId);

        // Descending order lets findFirst on startTime < start return the latest earlier status.
        RealmResults<DriverStatus> statuses = realm.where(DriverStatus.class)
                .equalTo("driverId", driverId).findAll()
                .sort("startTime", Sort.DESCENDING);
        DriverStatus previous = statuses.where().lessThan("startTime", start).findFirst();
        long from = previous != null ? previous.realmGet$startTime() : start;

        return driverStatuses.where().between("startTime", from, end).findAll().sort("startTime");
    }


    /**
     * Same widening as the synchronous range query, but the results come from findAllAsync. They
     * are not loaded when returned; callers must wait for loading or a change listener before
     * reading them.
     */
    @NonNull
    public RealmResults<DriverStatus> getStatusesForRangeIgnoreEndTimeAsync(@NonNull Realm realm, @NonNull String driverId,
                                                                            @NonNull DateTime start, @NonNull DateTime end) {
        long startTime = start.getMillis();
        RealmResults<DriverStatus> driverStatuses = getAllDriverStatuses(realm, driverId);

        RealmResults<DriverStatus> statuses = realm.where(DriverStatus.class)
                .equalTo("driverId", driverId).findAll()
                .sort("startTime", Sort.DESCENDING);
        DriverStatus previous = statuses.where().lessThan("startTime", startTime).findFirst();
        long realStart = previous != null ? previous.realmGet$startTime() : startTime;

        return driverStatuses.where().between("startTime", realStart, end.getMillis()).findAllAsync();
    }

    /**
     * Tells whether a proposed edit range touches driving, yard-move or personal-conveyance time.
     * When editing driving is allowed it returns false without querying. Otherwise each such
     * status runs until the next status's start, or until now for the last one, and the checks
     * below decide overlap. Example: driving 10:00–12:00 against range 11:00–13:00 gives true
     * because start falls inside. Range 09:00–10:00 gives false, since the end only touches the
     * status start.
     */
    public boolean rangeContainsUneditableStatuses(@NonNull Realm realm, @NonNull String driverId,
                                                   DateTime start, DateTime end) {

        if (Pref.isAllowEditDriving()) {
            return false;
        }

        RealmResults<DriverStatus> statuses = getStatusesForRangeIgnoreEndTime(realm, driverId, start, end);

        Logger.logToFileNew(TAG, "[STATUS_UPDATE] :: check range has driving start");

        for (int i = 0; i < statuses.size(); i++) {
            DriverStatus currentStatus = statuses.get(i);

            int nextIndex = i + 1;
            DriverStatus nextStatus = null;
            if (nextIndex < statuses.size()) {
                nextStatus = statuses.get(nextIndex);
            }

            if (currentStatus != null) {
                DateTime statusStart = currentStatus.getStartTime();
                DateTime statusEnd = nextStatus != null ? nextStatus.getStartTime() : DateTimeUtil.utcNow();

                if (currentStatus.getStatus() == DrivingStatus.Driving
                        || currentStatus.getStatus() == DrivingStatus.YardMoves
                        || currentStatus.getStatus() == DrivingStatus.PersonalConveyance) {

                    // The range start falls strictly inside the status.
                    if (start.isAfter(statusStart) && start.isBefore(statusEnd)) {

                        Logger.logToFileNew(TAG, "[STATUS_UPDATE] :: range has driving ");
                        Logger.d(TAG, "[STATUS_UPDATE] :: "
                                + "status start "
                                + statusStart
                                + " new start "
                                + start
                                + " status end "
                                + statusEnd
                                + " new end "
                                + end);

                        return true;
                    }

                    // The range end falls strictly inside the status.
                    if (end.isAfter(statusStart) && end.isBefore(statusEnd)) {
                        Logger.logToFileNew(TAG, "[STATUS_UPDATE] :: range has driving " + currentStatus);
                        return true;
                    }

                    // The range exactly matches the status span to the millisecond.
                    if (start.getMillis() == statusStart.getMillis() && end.getMillis() == statusEnd.getMillis()) {
                        Logger.logToFileNew(TAG, "[STATUS_UPDATE] :: range has driving " + currentStatus);
                        return true;
                    }

                    if (start.isAfter(statusStart) && start.isBefore(statusEnd) && end.isBefore(statusEnd)) {
                        Logger.logToFileNew(TAG, "[STATUS_UPDATE] :: range has driving " + currentStatus);
                        return true;
                    }

                    if (end.isAfter(statusStart) && end.isBefore(statusEnd) && statusStart.isBefore(statusStart)) {
                        Logger.logToFileNew(TAG, "[STATUS_UPDATE] :: range has driving " + currentStatus);
                        return true;
                    }

                    // The range contains the status.
                    if (!statusStart.isBefore(start) && !statusEnd.isAfter(end)) {
                        Logger.logToFileNew(TAG, "[STATUS_UPDATE] :: range has driving " + currentStatus);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Inserts a status and trims the existing ones around it in one transaction, then recalculates
     * hours. A null end means the new status is open-ended, and the affected statuses are fetched
     * up to now. The trimming compares against the new status's own start and end times. Example:
     * OFF 08:00 and ON 12:00 exist, and Driving 09:00–10:00 is inserted. OFF lies around it, so a
     * copy of OFF is added at 10:00. The result is OFF 08, D 09, OFF 10, ON 12.
     */
    public void insertStatus(@NonNull Realm realm, @NonNull DriverStatus newStatus,
                             @NonNull DateTime start, @Nullable DateTime end, @Nullable String vehicleName) {

        final RealmResults<DriverStatus> statuses = getStatusesForRangeIgnoreEndTime(realm, Pref.getDriverId(), start, end == null ? DateTimeUtil.utcNow() : end);
        Logger.logToFileNew(TAG, "[INSERT] :: start. "
                + "QUERY RANGE -> "
                + start
                + " <-> "
                + (end == null ? DateTimeUtil.utcNow() : end)
                + ". COUNT -> "
                + statuses.size()
        );

        final DateTime newStart = newStatus.getStartTime();
        final DateTime newEnd = newStatus.getEndTime();

        final long startMillis = newStart.getMillis();
        final long endMillis = newEnd.getMillis();

        realm.executeTransaction(r -> {

            List<DriverStatus> toDelete = new ArrayList<>();

            for (int i = 0; i < statuses.size(); i++) {
                DriverStatus current = statuses.get(i);

                int nextIndex = i + 1;
                DriverStatus next = null;
                if (nextIndex < statuses.size()) {
                    next = statuses.get(nextIndex);
                }

                if (current != null) {
                    Logger.d(TAG, "[INSERT] :: current " + current);

                    long currentStart = current.getStartTime().getMillis();

                    // An existing status ends where the next one begins. The last one is treated
                    // as running until now.
                    long currentEnd = next != null ? next.getStartTime().getMillis() : DateTimeUtil.utcNow().getMillis();

                    // existing status fully covered by the new one
                    if (currentStart >= startMillis && currentEnd <= endMillis) {
                        toDelete.add(current);
                    }

                    // right
                    else if (currentStart >= startMillis && currentStart < endMillis) {
                        if (end == null) {
                            toDelete.add(current);
                        } else {
                            current.setStartTime(newEnd);
                        }
                    }

                    //inner
                    else if (startMillis > currentStart && endMillis < currentEnd) {
                        // When the surrounding status already has the same type, the lambda
                        // returns early. The new status is not added, queued deletions do not run,
                        // and recalculate is skipped.
                        if (current.getStatus() == newStatus.getStatus()) {
                            return;
                        }

                        // A copy of the surrounding status is restarted at the new end, so the old
                        // status resumes after the inserted one. The copy's id is set from
                        // vehicleName. With a null end nothing is copied, and the insert runs to
                        // the end of the timeline.
                        if (end != null) {
                            DriverStatus copyCurrent = realm.copyFromRealm(current);
                            copyCurrent.setId(vehicleName);
                            copyCurrent.setStartTime(end);
                            r.copyToRealm(copyCurrent);
                        }
                    }
                }
            }

            // The owning history day is chosen by the new status's start date in the home terminal
            // zone, not UTC.
            String date = newStatus.getStartTime().withZone(DateTimeUtil.getHomeTerminalTimeZone()).toString("yyyy-MM-dd");

            HistoryDay historyDay = getHistoryDayForDate(r, date);

            // Deletions run after the scan so the live results are not changed while the loop
            // indexes into them.
            for (DriverStatus status : toDelete) {
                Logger.logToFileNew(TAG,
                        "[INSERT] :: DELETE! -> [" + status.getStatus() + "]. " +
                                "startTime -> " + status.getStartTime());
                RealmObject.deleteFromRealm(status);
            }

            Logger.d(TAG, "insertStatus :: new " + newStatus);

            // The new status is copied in and linked to its day before recalculate, so the hours
            // walk includes it.
            historyDay.realmGet$statuses().add(realm.copyToRealm(newStatus));

            recalculate(realm);
        });
    }

    /**
     * Applies server-suggested history in one transaction. For each day it replaces the stored
     * profile when one is supplied, and deletes the current driver's statuses starting within that
     * day's UTC window. It then copies in the day's statuses stamped with the current driver id.
     * recalculate runs once after all days.
     */
    public void insertSuggestedStatuses(@NonNull Realm realm, @NonNull List<HistoryDay> historyDays) {
        realm.executeTransaction((r) -> {
            Logger.logToFileNew(TAG, "[SUGGESTION_HISTORY] :: days " + historyDays.size());
            for (HistoryDay day : historyDays) {
                Logger.logToFileNew(TAG, "[SUGGESTION_HISTORY] :: [PROCESS] :: " + day.getDate());

                HistoryDay dayToProcess = getHistoryDayForDate(r, day.getDate());

                if (day.realmGet$profile() != null) {
                    Profile profileToBeDeleted = dayToProcess.realmGet$profile();
                    if (profileToBeDeleted != null) {
                        RealmObject.deleteFromRealm(profileToBeDeleted);
                    }
                    dayToProcess.realmSet$profile(r.copyToRealm(day.realmGet$profile()));
                    Logger.logToFileNew(TAG, "[SUGGESTION_HISTORY] :: [PROCESS] :: re save profile");
                }

                // The stored day's date is used to build the UTC window of statuses to replace.
                DateTime time = dayToProcess.getDateTime();

                DateTime startOfDay = DateTimeUtil.startOfDayUTC(time);
                DateTime endOfDay = DateTimeUtil.endOfDayUTC(time);

                // The upper bound stops 1000 ms before endOfDayUTC, so a status starting in that
                // last second is kept.
                RealmResults<DriverStatus> notRelatedStatuses = r.where(DriverStatus.class).equalTo("driverId", Pref.getDriverId())
                        .between("startTime", startOfDay.getMillis(), endOfDay.getMillis() - (1000)).findAll();

                for (DriverStatus s : notRelatedStatuses) {
                    Logger.logToFileNew(TAG, "[SUGGESTION_HISTORY] :: will be deleted -> " + s.getStatus() + " " + s.getStartTime());
                }

                Logger.logToFileNew(TAG, "[SUGGESTION_HISTORY] :: [PROCESS] :: "
                        + "DAY RANGE "
                        + startOfDay
                        + "<->"
                        + endOfDay
                        + ". "
                        + "Not related statuses "
                        + notRelatedStatuses.size()
                        + " 1 "
                        + startOfDay.getMillis()
                        + " 2 "
                        + endOfDay.getMillis()

                );

                notRelatedStatuses.deleteAllFromRealm();

                // Logged as "deleted", but it reads the size of the day's status list after the
                // delete.
                final int deleted = dayToProcess.realmGet$statuses().size();

                Logger.logToFileNew(TAG, "[SUGGESTION_HISTORY] :: [PROCESS] :: "
                        + "deleted -> "
                        + deleted
                        + "  Inserting "
                        + day.realmGet$statuses().size());

                String driverId = Pref.getDriverId();

                for (DriverStatus s : day.realmGet$statuses()) {
                    Logger.logToFileNew(TAG, "[SUGGESTION_HISTORY] :: [PROCESS] :: [" + s.getStatus() + "] "
                            + " startTime " + s.getStartTime());
                    // The incoming unmanaged status is changed in place to carry the current
                    // driver id before it is copied in.
                    s.realmSet$driverId(driverId);
                    dayToProcess.realmGet$statuses().add(r.copyToRealm(s));
                }

                Logger.logToFileNew(TAG, "[SUGGESTION_HISTORY] :: [PROCESS] :: "
                        + "day has "
                        + dayToProcess.realmGet$statuses().size() + " status count"
                );

            }

            recalculate(r);
        });

    }


    /**
     * Matches a status by id and by its value field, which holds the status name.
     */
    @Nullable
    public DriverStatus getStatusById(@NonNull Realm realm, @NonNull String clickId, @NonNull String statusName) {
        return realm.where(DriverStatus.class).equalTo("id", clickId).equalTo("value", statusName).findFirst();
    }

    /**
     * Snapshots the selected vehicle, vehicle name, session and driver id from Pref on the calling
     * thread. Nothing is written when the vehicle id or session is empty. The write to the
     * driver's DriverInfo runs on a background thread with no callback.
     */
    public void saveDriverState() {
        String selectedVehicleId = Pref.getSelectedVehicleId();
        String vehicleName = Pref.getVehicleName();
        String session = Pref.getSessionId();
        String driverId = Pref.getDriverId();

        if (TextUtils.isEmpty(selectedVehicleId) || TextUtils.isEmpty(session)) {
            return;
        }

        new BackgroundThread(() -> {

            try (Realm realm = Realm.getDefaultInstance()) {
                realm.executeTransaction(r -> {
                    DriverInfo driverInfo = getDriverInfoFromDbSync(r, driverId);
                    if (driverInfo != null) {
                        driverInfo.realmSet$selectedVehicleId(selectedVehicleId);
                        driverInfo.realmSet$selectedVehicleName(vehicleName);
                        driverInfo.realmSet$session(session);
                        Logger.d(TAG, "saveDriverState :: selectedVehicleId "
                                + selectedVehicleId
                                + " selectedVehicleName "
                                + vehicleName);
                    }

                });

            }

            return null;
        }, null);

    }

    /**
     * Clears the current driver's stored signature on the disk IO executor, in its own Realm and
     * transaction.
     */
    public void testDeleteDriverSign() {

        AppExecutors.INSTANCE.getDiskIO().execute(() -> {

            try (Realm r = Realm.getDefaultInstance()) {

                r.executeTransaction(realm -> {
                    DriverInfo driverInfo = getDriverInfoFromDbSync(realm, Pref.getDriverId());

                    if (driverInfo != null) {
                        driverInfo.setDriverSign(null);
                    }
                });

            }
        });
    }

    /**
     * Same as getStatusById but matches localId instead of id.
     */
    @Nullable
    public DriverStatus getStatusByLocalId(@NonNull Realm realm, @NonNull String clickId, @NonNull String statusName) {
        return realm.where(DriverStatus.class).equalTo("localId", clickId).equalTo("value", statusName).findFirst();
    }

    /**
     * Copies the location into Realm in its own transaction. The managed copy is not returned.
     */
    public void saveIntermediateLocation(@NonNull Realm realm, @NonNull IntermediateLocation loc) {

        realm.executeTransaction(r -> {
            IntermediateLocation locToSave = r.copyToRealm(loc);
        });
    }

    /**
     * Clears needSync on the given locations in one transaction. Only objects that are managed and
     * still valid are changed; others are skipped.
     */
    public void markIntermediateLocationsSynced(@NonNull Realm realm, @NonNull List<IntermediateLocation> intermediateLocationList) {
        realm.executeTransaction(r -> {
            for (IntermediateLocation location : intermediateLocationList) {
                if (RealmObject.isValid(location) && RealmObject.isManaged(location)) {
                    location.realmSet$needSync(false);
                }
            }
        });
    }

    /**
     * Looks in the selected date's day, creating it if missing, for a DVIR whose uniqueId or
     * offlineId equals id. The result is managed.
     */
    private DVIR getDvirByID(@NonNull Realm r, @NonNull String id) {
        String selectedDateString = App.getSelectedDateString();
        HistoryDay historyDay = getHistoryDayForDate(r, selectedDateString);
        return historyDay.getDvirs().where().equalTo("uniqueId", id).or().equalTo("offlineId", id).findFirst();
    }

    /**
     * Background variant. The callback receives a detached copy or null.
     */
    public void getDvirById(@NonNull String id, @NonNull PostExecutor<DVIR> onWorkEnded) {
        new BackgroundThread<>(() -> {
            try (Realm r = Realm.getDefaultInstance()) {
                DVIR dvir = getDvirByID(r, id);
                if (dvir != null) {
                    return r.copyFromRealm(dvir);
                }
            }
            return null;
        }, onWorkEnded);
    }

    /**
     * DVIRs of the given day sorted by time, copied out. An empty day yields a new empty list. The
     * day is created when it does not exist.
     */
    public void getTodayDvirsAsync(@NonNull String date, @NonNull PostExecutor<List<DVIR>> onWorkEnded) {
        new BackgroundThread<List<DVIR>>(() -> {
            try (Realm r = Realm.getDefaultInstance()) {
                HistoryDay historyDay = getHistoryDayForDate(r, date);
                RealmResults<DVIR> dvirList = historyDay.getDvirs().sort("time");
                if (dvirList.isEmpty()) {
                    return new ArrayList<>();
                } else {
                    return r.copyFromRealm(dvirList);
                }
            }
        }, onWorkEnded);

    }

    /**
     * Upserts a DVIR into the selected date's day. The match uses uniqueId when the incoming one
     * is non-empty, otherwise offlineId. A match is deleted and a fresh copy is appended, so an
     * updated DVIR moves to the end of the day's list.
     */
    public void saveOrUpdateDvir(@NonNull Realm r, @NonNull DVIR dvir) {
        r.executeTransaction(realm -> {
            HistoryDay today = getHistoryDayForDate(r, App.getSelectedDateString());
            DVIR dvirToUpdate;
            if (!TextUtils.isEmpty(dvir.getUniqueId())) {
                dvirToUpdate = today.getDvirs().where().equalTo("uniqueId", dvir.getUniqueId()).findFirst();
            } else {
                dvirToUpdate = today.getDvirs().where().equalTo("offlineId", dvir.getOfflineId()).findFirst();
            }
            if (dvirToUpdate == null) {
                today.getDvirs().add(realm.copyToRealm(dvir));
            } else {
                RealmObject.deleteFromRealm(dvirToUpdate);
                today.getDvirs().add(realm.copyToRealm(dvir));
            }
        });
    }

    /**
     * Recomputes hours for the current driver. Statuses with value NA are first rewritten as
     * OffDuty so the hours walk treats them as rest, then the full recalculation runs. It writes
     * to Realm, so it must run inside a transaction.
     */
    public void recalculate(@NonNull Realm realm) {

        Logger.logToFileNew(TAG, "[RECALCULATE] :: start fetching driver statuses");
        RealmResults<DriverStatus> statuses = getAllDriverStatuses(realm, Pref.getDriverId());
        final RealmResults<DriverStatus> naStatuses = realm.where(DriverStatus.class)
                .equalTo("driverId", Pref.getDriverId())
                .equalTo("value", DrivingStatus.NA.name())
                .findAll();

        Logger.logToFileNew(TAG, "[RECALCULATE] :: fetched " + statuses.size());
        Logger.logToFileNew(TAG, "[RECALCULATE] :: NA " + naStatuses.size());

        for (DriverStatus status : naStatuses) {
            Logger.logToFileNew(TAG, "[RECALCULATE] :: CORRECT NA " + status.getStatus());
            status.setValue(DrivingStatus.OffDuty);
        }

        Logger.logToFileNew(TAG, "[RECALCULATE] :: left after the correction " + naStatuses.size());

        recalculate(realm, statuses);
    }

    /**
     * Clears every accumulator shared by the recalculation helpers. Without this, a second run
     * would start from the previous run's counters and segments.
     */
    private void invalidate() {
        hos = null;
        segments.clear();
        previousDate = null;
        currentDate = null;
        daysFromCycleStart = 0;
        cleanUpEndDate = null;
        offConsecutive = 0;
        spConsecutive = 0;
        isSpbOn = false;
    }

    /**
     * Walks the sorted statuses once. Each status runs until the next start, or until now for the
     * last one. The last status is also saved to Pref. Statuses with zero or negative duration add
     * no hours. When split break is on, earlier split-break marks on each status are cleared
     * before its hours are computed, so compensateSPB can set them again from scratch. doCleanUp
     * runs after the walk.
     */
    private void recalculate(@NonNull Realm realm, @NonNull RealmResults<DriverStatus> statuses) {
        final DateTimeZone zone = DateTimeUtil.getHomeTerminalTimeZone();
        invalidate();
        isSpbOn = Pref.isSpbOn();

        Logger.logToFileNew(TAG, "[RECALCULATE] :: entering loop... ");

        for (int i = 0; i < statuses.size(); i++) {
            DriverStatus current = statuses.get(i);
            final int nextIndex = i + 1;
            DriverStatus next = null;
            if (nextIndex < statuses.size()) {
                next = statuses.get(nextIndex);
            }

            if (current != null) {

                final DateTime start = current.getStartTime();
                final DateTime end = next != null ? next.getStartTime() : DateTimeUtil.utcNow();

                long statusDuration = end.getMillis() - start.getMillis();

                boolean isLast = next == null;


                if (isLast) {
                    Pref.saveLastStatus(current.getStatus());
                }

                if (statusDuration > 0) {
                    if (isSpbOn) {
                        if (current.realmGet$isSpb()) {
                            current.realmSet$isSpb(false);
                        }
                        if (current.realmGet$shift() > 0) {
                            current.realmSet$shift(0);
                        }
                        if (current.realmGet$drive() > 0) {
                            current.realmSet$drive(0);
                        }
                    }
                    computeHoursForDay(realm, current.getStatus(), zone, start, end, statusDuration, isLast);
                }
            }
        }

        Logger.logToFileNew(TAG, "[RECALCULATE] :: loop finished!");

        doCleanUp(realm);
    }

    /**
     * Runs only when assignCycle recorded a cleanup point. Old data is removed only if that point
     * is still at least 14 whole days before now. Statuses starting before the point are deleted,
     * together with history days dated before the point minus one day in the home zone.
     */
    private void doCleanUp(@NonNull Realm realm) {
        if (cleanUpEndDate != null) {
            logCleanUp("cleanUpEndDate " + cleanUpEndDate);

            Days d = Days.daysBetween(cleanUpEndDate, DateTimeUtil.utcNow());
            int day = d.getDays();

            if (day >= 14) {
                DateTimeZone zone = DateTimeUtil.getHomeTerminalTimeZone();
                DateTime endDay = cleanUpEndDate.withZone(zone);
                String endDateKey = dateTimeToStringKey(endDay.minusDays(1));

                RealmResults<DriverStatus> statuses = realm.where(DriverStatus.class)
                        .equalTo("driverId", Pref.getDriverId())
                        .lessThan("startTime", cleanUpEndDate.getMillis())
                        .findAll();


                RealmResults<HistoryDay> historyDays = realm.where(HistoryDay.class)
                        .equalTo("driverId", Pref.getDriverId())
                        .findAll();

                logCleanUp("[HISTORY_DAY] :: before "
                        + endDateKey
                        + ". Total size "
                        + historyDays.size());

                // Keys are collected first and deleted afterwards, so the live historyDays results
                // are not changed while they are being iterated.
                List<String> historyDaysKeys = null;
                for (HistoryDay historyDay : historyDays) {
                    DateTime historyDayDate = historyDay.getDateTime();
                    if (historyDayDate.isBefore(endDay.minusDays(1))) {
                        if (historyDaysKeys == null) {
                            historyDaysKeys = new ArrayList<>();
                        }
                        historyDaysKeys.add(historyDay.getDate());
                    }
                }
                if (historyDaysKeys != null) {
                    for (String key : historyDaysKeys) {
                        removeHistoryDayByKey(realm, key);
                    }
                }

                logCleanUp("[HISTORY_DAY] :: cleanup done. Left "
                        + historyDays.size());

                logCleanUp("[DRIVER_STATUS] :: start delete "
                        + statuses.size()
                );

                statuses.deleteAllFromRealm();

                logCleanUp("[DRIVER_STATUS] :: cleanup done");

            } else {
                logCleanUp("[ABORT] :: Cycle started after visible 14 days range -> " + day + " ago.");
            }
        }
    }

    /**
     * Deletes the current driver's day with the given date key, if one exists and is managed.
     */
    private void removeHistoryDayByKey(@NonNull Realm realm, @NonNull String key) {
        HistoryDay historyDay = realm.where(HistoryDay.class)
                .equalTo("driverId", Pref.getDriverId())
                .equalTo("date", key)
                .findFirst();

        if (historyDay != null && RealmObject.isManaged(historyDay)) {
            RealmObject.deleteFromRealm(historyDay);
            logCleanUp("[DELETE_HISTORY_DAY] :: " + key + " deleted!");
        }
    }

    private void logCleanUp(@NonNull String message) {
        Logger.logToFileNew(TAG, "[CLEANER] :: " + message);
    }

    /**
     * Applies one status to the hours counters. First the rest counters are updated: a driving,
     * on-duty or yard-move status checks for a split break using the rest gathered before it and
     * then resets the counters, while rest statuses add their duration. Then the status is split
     * across home-zone days. On each day change, yesterday's running values are carried into the
     * new day's Hos row before the day's portion is applied.
     */
    private void computeHoursForDay(@NonNull Realm realm,
                                    @NonNull DrivingStatus status,
                                    @NonNull DateTimeZone zone,
                                    @NonNull DateTime start,
                                    @NonNull DateTime end,
                                    long statusDuration, boolean isLast) {

        if (status == DrivingStatus.Driving) {
            Logger.d(TAG, "[HOS_N] :: D CHECK");
            checkSplitBreak(realm, start.getMillis());
            offConsecutive = 0;
            spConsecutive = 0;
        } else if (status == DrivingStatus.OnDuty || status == DrivingStatus.YardMoves) {
            Logger.d(TAG, "[HOS_N] :: ON,YM CHECK");
            checkSplitBreak(realm, start.getMillis());
            offConsecutive = 0;
            spConsecutive = 0;
        } else if (status == DrivingStatus.OffDuty || status == DrivingStatus.PersonalConveyance || status == DrivingStatus.Sleeper) {
            if (status == DrivingStatus.Sleeper) {
                spConsecutive += statusDuration;
            }
            offConsecutive += statusDuration;
        }

        // Lists every home-zone day the status touches, from the start of its first day to the end
        // of its last day.
        List<DateTime> daysForRange = DateTimeUtil.daysBetweenDates(DateTimeUtil.startOfDay(start.withZone(zone)), DateTimeUtil.endOfDay(end.withZone(zone)));

        for (int i = 0; i < daysForRange.size(); i++) {
            DateTime currentDay = daysForRange.get(i);

            previousDate = currentDate;
            currentDate = currentDay;

            String currentDateKey = dateTimeToStringKey(currentDate);
            String prevDateKey = dateTimeToStringKey(previousDate);

            DateTime startOfDayUTC = DateTimeUtil.startOfDayUTC(currentDay);
            DateTime endOfDayUTC = DateTimeUtil.endOfDayUTC(currentDay);


            // Only the day of month is compared with home-zone now. It is passed on so
            // DateTimeUtil can cap the day's end for the current day.
            boolean sameDayHomeTimezone = currentDay.getDayOfMonth() == DateTimeUtil.homeTimeNow().getDayOfMonth();

            // rStart and rEnd are the part of the status inside this day as computed by
            // DateTimeUtil. diff is that part's length in milliseconds.
            DateTime rStart = DateTimeUtil.getStartTimeForDayUTC(start, startOfDayUTC);
            DateTime rEnd = DateTimeUtil.getEndTimeForDayUTC(end, endOfDayUTC, sameDayHomeTimezone);

            long diff = rEnd.getMillis() - rStart.getMillis();

            // The key changes on the first day of a run, because the previous key is empty, and
            // whenever a status crosses midnight or the next status begins on a later day.
            if (!TextUtils.equals(currentDateKey, prevDateKey)) {

                Hos historyDayHours = getHosForDate(realm, currentDateKey);

                // The day's stored values are cleared before being refilled, so a recalculation
                // does not add onto results from an earlier run.
                historyDayHours.clearValues();

                Logger.d(TAG, "[HOS] -> KEY " + getExistingSegment());

                if (hos != null) {

                    // Days are counted only while the cycle is below its full interval, so after a
                    // cycle restart the count starts from the first day that uses cycle time.
                    if (hos.realmGet$cycle() < Const.CYCLE_INTERVAL) {
                        daysFromCycleStart++;
                    }
                    // Hours worked eight days back come back to the cycle, capped at
                    // CYCLE_INTERVAL by limitedValue. A positive recap also caps the remaining
                    // drive time at the cycle left.
                    final long recapTodayValue = getRecapValueForToday(realm);

                    hos.realmSet$cycle(limitedValue(hos.realmGet$cycle(), recapTodayValue, Const.CYCLE_INTERVAL));

                    if (recapTodayValue > 0) {
                        renewRecapDrive();
                    }

                    // Once seven or more days have passed since the cycle started and no cycle
                    // time is left, both the new day and the running Hos are marked unable to
                    // work.
                    if (daysFromCycleStart >= 7 && hos.realmGet$cycle() <= 0) {
                        historyDayHours.realmSet$canWork(false);
                        hos.realmSet$canWork(false);
                    }

                    // Yesterday's remaining cycle, shift, drive, break and rest counters become
                    // the new day's starting values.
                    historyDayHours.realmSet$cycle(hos.realmGet$cycle());
                    historyDayHours.realmSet$shift(hos.realmGet$shift());
                    historyDayHours.realmSet$drive(hos.realmGet$drive());
                    historyDayHours.realmSet$spConsecutive(hos.realmGet$spConsecutive());
                    historyDayHours.realmSet$breakLeft(hos.realmGet$breakLeft());
                    historyDayHours.realmSet$offConsecutive(hos.realmGet$offConsecutive());

                    // Stores the recap for tomorrow, which is the hours worked seven days back
                    // from the current day.
                    hos.realmSet$recapNextDay(getRecapValueForTomorrow(realm));

                    Logger.d(TAG, "[HOS] :: ----------------");
                    Logger.d(TAG, "[HOS] :: DATE " + hos.realmGet$date());
                    Logger.d(TAG, "[HOS] :: WORKED " + DateTimeUtil.formatHhMm(hos.realmGet$worked()));
                    Logger.d(TAG, "[HOS] :: CYCLE " + DateTimeUtil.formatHhMm(hos.realmGet$cycle()));
                    Logger.d(TAG, "[HOS] :: SHIFT " + DateTimeUtil.formatHhMm(hos.realmGet$shift()));
                    Logger.d(TAG, "[HOS] :: DRIVE " + DateTimeUtil.formatHhMm(hos.realmGet$drive()));
                    Logger.d(TAG, "[HOS] :: RECAP NEXT DAY " + DateTimeUtil.formatHhMm(hos.realmGet$recapNextDay()));
                    Logger.d(TAG, "[HOS] :: RECAP TODAY " + DateTimeUtil.formatHhMm(recapTodayValue));
                    Logger.d(TAG, "[HOS] :: DAYS FROM CYCLE " + daysFromCycleStart);

                }
                hos = historyDayHours;
            }

            // Fallback for the case where no day change occurred but no Hos is loaded yet. The
            // first pass already loads one through the empty-key comparison.
            if (hos == null) {
                hos = getHosForDate(realm, currentDateKey);
            }

            // Work statuses reset the day's sleeper run so later sleeper time starts counting from
            // zero.
            if (status == DrivingStatus.Driving) {
                doDriving(realm, diff, start);
                hos.realmSet$spConsecutive(0);
            } else if (status == DrivingStatus.OnDuty || status == DrivingStatus.YardMoves) {
                doOnDutyYardMoves(realm, diff, start);
                hos.realmSet$spConsecutive(0);
            } else if (status == DrivingStatus.OffDuty || status == DrivingStatus.PersonalConveyance || status == DrivingStatus.Sleeper) {
                doOff(realm, diff, status);
            }

            // The newest segment is stored with copyToRealmOrUpdate after each day, so the stored
            // copy follows changes made in memory.
            SpbSegment existingSegment = getExistingSegment();
            if (existingSegment != null) {
                realm.copyToRealmOrUpdate(existingSegment);
            }

            // The final status has no following work status to trigger the check, so it is checked
            // here using the time of its own start.
            if (isLast) {
                Logger.d(TAG, "[HOS_N] :: LAST STATUS CHECK");
                checkSplitBreak(realm, start.getMillis());
            }

        }

    }


    /**
     * With one segment, returns it. With two, returns the newer one at index 1. With none, returns
     * null.
     */
    private SpbSegment getExistingSegment() {
        if (segments.size() == 1) {
            return segments.get(0);
        } else if (segments.size() == 2) {
            return segments.get(1);
        }

        return null;
    }

    /**
     * A null date maps to an empty key, so the first processed day never equals the previous key.
     */
    @NonNull
    private String dateTimeToStringKey(@Nullable DateTime date) {
        if (date == null) {
            return "";
        }
        return date.toString("yyyy-MM-dd");
    }

    /**
     * Needs eight or more day changes since the cycle started and a day that can still work. It
     * then returns hours worked on the day eight days before currentDate; otherwise it returns 0.
     */
    private long getRecapValueForToday(@NonNull Realm realm) {

        if (daysFromCycleStart >= 8 && hos.realmGet$canWork()) {
            Hos old = getHosForDate(realm, dateTimeToStringKey(currentDate.minusDays(8)));
            return old.realmGet$worked();
        }

        return 0;
    }

    /**
     * Same as the today recap, but looks seven days back and needs at least seven day changes.
     */
    private long getRecapValueForTomorrow(@NonNull Realm realm) {

        if (daysFromCycleStart >= 7 && hos.realmGet$canWork()) {
            Hos old = getHosForDate(realm, dateTimeToStringKey(currentDate.minusDays(7)));
            return old.realmGet$worked();
        }

        return 0;
    }

    /**
     * Applies a driving portion of diff milliseconds. Work is blocked when the cycle is already
     * used up or this portion would use it up. The renewal check runs before deducting, so rest
     * gathered before this status can reset shift, drive and cycle first. The portion then reduces
     * cycle, shift, break and drive, adds to worked, and ends the off-duty run.
     */
    private void doDriving(@NonNull Realm realm, long diff, @NonNull DateTime sDate) {
        if (hos.realmGet$cycle() <= 0 || hos.realmGet$cycle() - diff <= 0) {
            hos.realmSet$canWork(false);
        }

        checkIfRenewHos(realm);

        assignCycle(diff, sDate);
        assignWorked(diff);
        assignShift(diff);
        assignBreakLeft(diff);
        hos.realmSet$drive(hos.realmGet$drive() - diff);
        hos.realmSet$offConsecutive(0);
    }

    /**
     * Same as doDriving without the drive deduction: on-duty and yard moves use cycle, shift and
     * break but not drive time.
     */
    private void doOnDutyYardMoves(@NonNull Realm realm, long diff, @NonNull DateTime sDate) {
        if (hos.realmGet$cycle() <= 0 || hos.realmGet$cycle() - diff <= 0) {
            hos.realmSet$canWork(false);
        }
        checkIfRenewHos(realm);
        assignCycle(diff, sDate);
        assignWorked(diff);
        assignShift(diff);
        assignBreakLeft(diff);
        hos.realmSet$offConsecutive(0);
    }

    /**
     * Adds the rest portion to the day's off run, then checks for a renewal. If the rest was long
     * enough to restart the shift, the counters were just reset and this portion is not charged.
     * Otherwise it still counts against the shift, and sleeper time is added to the sleeper run.
     */
    private void doOff(@NonNull Realm realm, long diff, @NonNull DrivingStatus status) {
        hos.realmSet$offConsecutive(hos.realmGet$offConsecutive() + diff);

        boolean isRenewed = checkIfRenewHos(realm);

        if (!isRenewed) {
            assignShift(diff);
            if (status == DrivingStatus.Sleeper) {
                collectSleeperConsecutive(diff);
            }
        }
    }

    /**
     * Returns the newer segment only when two are held. A single segment yields null here, unlike
     * getExistingSegment.
     */
    @Nullable
    private SpbSegment getNewestSegment() {
        if (segments.isEmpty()) {
            return null;
        }


        if (segments.size() == 2) {
            return segments.get(1);
        }


        return null;
    }

    /**
     * Returns the older segment only when two are held; otherwise null.
     */
    @Nullable
    private SpbSegment getOldestSegment() {
        if (segments.isEmpty()) {
            return null;
        }

        if (segments.size() == 2) {
            return segments.get(0);
        }

        return null;
    }

    /**
     * Adds a sleeper segment at the given time when split break is on. The oldest segment is
     * dropped first when two are held, so at most two remain. An equal segment already in the list
     * is not added again.
     */
    private void createSleeperSegment(long time) {
        if (!isSpbOn) return;

        removeFirstSegment();

        SpbSegment segment = createSegment(DrivingStatus.Sleeper, time);

        if (!segments.contains(segment)) {
            segments.add(segment);
        }
    }

    /**
     * Builds an unmanaged segment for the current driver. The type is stored as the status name.
     */
    @NonNull
    private SpbSegment createSegment(@NonNull DrivingStatus status, long time) {
        SpbSegment segment = new SpbSegment();
        segment.realmSet$time(time);
        segment.realmSet$driverId(Pref.getDriverId());
        segment.realmSet$type(status.name());
        return segment;
    }

    /**
     * Adds an off segment at the given time when split break is on. A newer segment at the same
     * time means nothing is added. When the newer of two segments is also OFF, it is replaced so
     * consecutive off rests do not fill both slots. Example: with [SB, OFF] held, a new OFF
     * replaces the old OFF and gives [SB, OFF(new)].
     */
    private void createOffSegment(long time) {
        if (!isSpbOn) return;
        SpbSegment prevSegment = getNewestSegment();

        if (prevSegment != null) {
            if (prevSegment.getTime().getMillis() == time) {
                return;
            }
            if (prevSegment.getType() == DrivingStatus.OffDuty && !segments.isEmpty()) {
                Logger.d(TAG, "[HOS] :: remove last OFF segment " + prevSegment);
                segments.remove(prevSegment);
            }
        }

        removeFirstSegment();

        SpbSegment segment = createSegment(DrivingStatus.OffDuty, time);

        if (!segments.contains(segment)) {
            segments.add(segment);
            Logger.d(TAG, "[HOS] :: created OFF segment " + segment);
        }
    }

    /**
     * Keeps the list at two entries at most by dropping index 0 before an addition.
     */
    private void removeFirstSegment() {
        if (!isSpbOn) return;

        if (segments.size() >= 2) {
            SpbSegment prevSegment = segments.get(0);
            Logger.d(TAG, "[HOS] :: removing first segment which is deprecated " + prevSegment);
            segments.remove(0);
        }
    }

    /**
     * Called at the start of a work status. A rest of at least two hours but shorter than a shift
     * restart qualifies. Sleeper time of eight hours or more makes a sleeper segment and credits
     * that sleeper time back to the shift; otherwise an off segment is made. The segment time is
     * the work status's start, not the start of the rest. Once two segments exist and they are not
     * both OFF, the older one is handed to compensateSPB.
     */
    private void checkSplitBreak(@NonNull Realm realm, long time) {
        if (!isSpbOn) {
            return;
        }

        if (offConsecutive >= Const.TWO_HOURS_MILLIS && offConsecutive < Const.HRS_RESTART_SHIFT) {
            Logger.d(TAG, "[HOS_N] :: START SEGMENT CREATE");
            Logger.d(TAG, "[HOS_N] :: offConsecutive " + DateTimeUtil.formatHhMm(offConsecutive));
            Logger.d(TAG, "[HOS_N] :: spConsecutive " + DateTimeUtil.formatHhMm(spConsecutive));

            if (spConsecutive < Const.EIGHT_HOURS_MILLIS) {
                createOffSegment(time);
            } else {
                createSleeperSegment(time);
                Logger.e(TAG, "[HOS_N] :: shift compensate " + DateTimeUtil.formatHhMm(spConsecutive));
                if (hos != null) {
                    hos.realmSet$shift(hos.realmGet$shift() + spConsecutive);
                }
            }

            // The sleeper run is consumed by this check; offConsecutive is reset by the caller
            // afterwards.
            spConsecutive = 0;

            if (segments.size() == 2) {
                SpbSegment oldest = getOldestSegment();
                SpbSegment newest = getNewestSegment();

                if (oldest != null && newest != null) {
                    Logger.e(TAG, "[HOS_N] :: [FIRST_SEGMENT] " + oldest);
                    Logger.e(TAG, "[HOS_N] :: [LAST_SEGMENT] " + newest);
                    if (oldest.getType() == DrivingStatus.OffDuty && newest.getType() == DrivingStatus.OffDuty) {
                        Logger.e(TAG, "[HOS_N] :: [SKIP_SB] ");
                        return;
                    }
                    compensateSPB(realm, oldest);
                }
            }
        }
    }

    /**
     * Recomputes split-break hours for the day of the status that starts at the segment time. That
     * status is marked isSpb with full drive and shift values. The day's statuses are then walked
     * in order: shift and drive are reset to full at that status, and each status's duration is
     * subtracted, the last one running to the end of the day. Personal conveyance and statuses
     * outside the listed types leave both counters unchanged. The local hos is the day's row, not
     * the field.
     */
    private void compensateSPB(@NonNull Realm realm, @NonNull SpbSegment segment) {
        long spbStartTime = segment.getTime().getMillis();
        DriverStatus statusForStartTime = getStatusForStartTime(realm, spbStartTime);
        if (statusForStartTime != null) {
            statusForStartTime.realmSet$isSpb(true);
            statusForStartTime.realmSet$drive(Const.ELEVEN_HOURS_MILLIS);
            statusForStartTime.realmSet$shift(Const.FOURTEEN_HOURS_MILLIS);

            DateTimeZone homeZone = DateTimeUtil.getHomeTerminalTimeZone();
            DateTime sTime = statusForStartTime.getStartTime().withZone(homeZone);

            DateTime startOfDay = DateTimeUtil.startOfDayUTC(sTime);
            DateTime endOfDay = DateTimeUtil.endOfDayUTC(sTime);

            RealmResults<DriverStatus> list = getStatusesForRangeIgnoreEndTime(realm, Pref.getDriverId(), startOfDay, endOfDay);
            String dateKey = dateTimeToStringKey(sTime);
            Hos hos = getHosForDate(realm, dateKey);
            Logger.d(TAG, "[HOS_N] :: hos old " + hos);
            for (int i = 0; i < list.size(); i++) {
                DriverStatus currentStatus = list.get(i);
                int nextIndex = i + 1;
                DriverStatus nextStatus = null;
                if (nextIndex < list.size()) {
                    nextStatus = list.get(nextIndex);
                }
                if (currentStatus != null) {
                    long statusEndMillis = nextStatus == null ? endOfDay.getMillis() : nextStatus.realmGet$startTime();
                    long statusDuration = statusEndMillis - currentStatus.realmGet$startTime();
                    DrivingStatus status = currentStatus.getStatus();
                    if (currentStatus.realmGet$startTime() == spbStartTime) {
                        hos.realmSet$shift(Const.FOURTEEN_HOURS_MILLIS);
                        hos.realmSet$drive(Const.ELEVEN_HOURS_MILLIS);
                        Logger.d(TAG, "[HOS_N] :: renewed shift for " + dateKey + " at " + currentStatus.getStartTime().withZone(DateTimeUtil.getHomeTerminalTimeZone()));
                    }
                    if (status == DrivingStatus.OnDuty || status == DrivingStatus.YardMoves || status == DrivingStatus.Sleeper || status == DrivingStatus.OffDuty) {
                        hos.realmSet$shift(hos.realmGet$shift() - statusDuration);
                    } else if (status == DrivingStatus.Driving) {
                        hos.realmSet$drive(hos.realmGet$drive() - statusDuration);
                        hos.realmSet$shift(hos.realmGet$shift() - statusDuration);
                    }
                }
            }
            Logger.d(TAG, "[HOS_N] :: HOS renewed " + hos);
        }
    }

    /**
     * Exact-millisecond match on startTime for the current driver, or null.
     */
    @Nullable
    public DriverStatus getStatusForStartTime(@NonNull Realm realm, long startTime) {
        return realm.where(DriverStatus.class).equalTo("driverId", Pref.getDriverId()).equalTo("startTime", startTime).findFirst();
    }

    /**
     * Adds sleeper time to the day's sleeper run.
     */
    private void collectSleeperConsecutive(long diff) {
        hos.realmSet$spConsecutive(hos.realmGet$spConsecutive() + diff);
    }

    /**
     * While the cycle is exactly full, a GPS timestamp exists and device time agrees with GPS
     * time, a status starting 14 or more days ago becomes the cleanup point. Later qualifying
     * statuses overwrite it, so the latest one wins. The cycle is then reduced through
     * Validator.positiveLong.
     */
    private void assignCycle(long diff, @NonNull DateTime sDate) {
        if (hos.realmGet$cycle() == Const.CYCLE_INTERVAL && Pref.getUtcLocationTimeStamp() != -1 && !TimeChecker.Companion.isGpsTimeAndDeviceTimeDifference()) {
            final Days d = Days.daysBetween(sDate, DateTimeUtil.utcNow());
            final int day = d.getDays();
            if (day >= 14) {
                cleanUpEndDate = sDate;
            }

        }
        hos.realmSet$cycle(Validator.positiveLong(hos.realmGet$cycle() - diff));
    }

    private void assignWorked(long diff) {
        hos.realmSet$worked(hos.realmGet$worked() + diff);
    }

    /**
     * Off time passes through here as well as work time, because shift time keeps running during
     * short rests.
     */
    private void assignShift(long diff) {
        hos.realmSet$shift(hos.realmGet$shift() - diff);
    }

    private void assignBreakLeft(long diff) {
        hos.realmSet$breakLeft(hos.realmGet$breakLeft() - diff);
    }

    /**
     * Unless the rest already reached a shift restart, remaining drive time is capped at the
     * remaining cycle when both are positive. Example: cycle 5h and drive 11h give drive 5h.
     */
    private void renewRecapDrive() {
        if (hos.realmGet$offConsecutive() < Const.HRS_RESTART_SHIFT) {

            if (hos.realmGet$cycle() > 0 && hos.realmGet$drive() > 0) {
                long recapDrive = hos.realmGet$cycle() < hos.realmGet$drive() ? hos.realmGet$cycle() : hos.realmGet$drive();
                hos.realmSet$drive(recapDrive);
            }
        }
    }

    private boolean checkIfRenewHos(@NonNull Realm realm) {
        // break time is renewed on every long enough off-duty period
        if (hos.realmGet$offConsecutive() >= Const.HRS_RESTART_BREAK) {
            hos.realmSet$breakLeft(Const.BREAK_INTERVAL);
        }

        // A rest long enough to restart the shift discards all split-break segments, in memory and
        // stored for this driver, and resets the sleeper run, shift and drive. A longer rest also
        // restores the full cycle and restarts the day count. Returning true tells doOff not to
        // charge the rest portion.
        if (hos.realmGet$offConsecutive() >= Const.HRS_RESTART_SHIFT) {
            if (isSpbOn) {
                segments.clear();

                RealmResults<SpbSegment> oldSegments = realm.where(SpbSegment.class).equalTo("driverId", Pref.getDriverId()).findAll();
                if (!oldSegments.isEmpty()) {
                    oldSegments.deleteAllFromRealm();
                }
            }
            hos.realmSet$spConsecutive(0);
            if (hos.realmGet$offConsecutive() >= Const.HRS_RESTART_CYCLE) {
                hos.realmSet$cycle(Const.CYCLE_INTERVAL);
                daysFromCycleStart = 0;
            }
            hos.realmSet$shift(Const.SHIFT_INTERVAL);
            hos.realmSet$drive(Const.ELEVEN_HOURS_MILLIS);
            return true;
        }
        return false;
    }

    /**
     * Finds the current driver's day for the date key or creates one with that date. It opens and
     * commits its own transaction only when the realm is not already in one.
     */
    @NonNull
    public HistoryDay getHistoryDayForDate(@NonNull Realm realm, @NonNull String date) {
        HistoryDay historyDay = realm.where(HistoryDay.class)
                .equalTo("date", date)
                .equalTo("driverId", Pref.getDriverId())
                .findFirst();
        if (historyDay == null) {
            HistoryDay h = new HistoryDay();
            h.setDate(date);
            if (!realm.isInTransaction()) {
                realm.beginTransaction();
                historyDay = realm.copyToRealm(h);
                realm.commitTransaction();
            } else {
                historyDay = realm.copyToRealm(h);
            }
        }
        return historyDay;
    }

    /**
     * Same find-or-create pattern as getHistoryDayForDate for the per-day Hos row.
     */
    @NonNull
    public Hos getHosForDate(@NonNull Realm realm, @NonNull String date) {
        Hos hos = realm.where(Hos.class).equalTo("date", date).equalTo("driverId", Pref.getDriverId()).findFirst();
        if (hos == null) {
            Hos h = new Hos();
            h.setDate(date);
            if (!realm.isInTransaction()) {
                realm.beginTransaction();
                hos = realm.copyToRealm(h);
                realm.commitTransaction();
            } else {
                hos = realm.copyToRealm(h);
            }
        }
        return hos;
    }

    /**
     * Runs the full recalculation, wrapping it in a transaction only when the caller has not
     * opened one.
     */
    public void restoreHistory(@NonNull Realm realm) {
        if (!realm.isInTransaction()) {
            realm.executeTransaction((r) -> {
                recalculate(r);
            });
        } else {
            recalculate(realm);
        }
    }

    /**
     * Opens its own default Realm, reads the signature text of the selected date's day, and closes
     * the Realm on both return paths. The day is created when it is missing.
     */
    @Nullable
    public String getSignature() {
        Realm realm = Realm.getDefaultInstance();
        HistoryDay today = getHistoryDayForDate(realm, App.getSelectedDateString());
        Sign sign = today.realmGet$signature();

        if (sign == null) {
            realm.close();
            return null;
        }

        String signature = sign.getSign();
        realm.close();
        return signature;
    }

    /**
     * Detached copy of the Self row with this driverId, or null.
     */
    @Nullable
    public Self getSelf(@NonNull Realm realm, @NonNull String userName) {
        Self self = realm.where(Self.class).equalTo("driverId", userName).findFirst();

        return self != null ? realm.copyFromRealm(self) : null;
    }

    /**
     * Detached copy of the Recipient row with this driverId, or null.
     */
    @Nullable
    public Recipient getRecipient(@NonNull Realm realm, @NonNull String userName) {
        Recipient recipient = realm.where(Recipient.class).equalTo("driverId", userName).findFirst();

        return recipient != null ? realm.copyFromRealm(recipient) : null;
    }

    public void getSelfAsync(@NonNull String userName, PostExecutor<Self> onEnd) {
        new BackgroundThread<>(() -> {
            try (Realm r = Realm.getDefaultInstance()) {
                return getSelf(r, userName);
            }
        }, onEnd);
    }

    public void getRecipientAsync(@NonNull String driverId, PostExecutor<Recipient> onEnd) {
        new BackgroundThread<>(() -> {
            try (Realm r = Realm.getDefaultInstance()) {
                return getRecipient(r, driverId);
            }
        }, onEnd);
    }

    /**
     * Pages the current driver's messages on a background thread, after an optional one-second
     * pause. The query order is reversed first. Without lastId, the first ten are returned. With
     * lastId, the ten after the message with that id are returned, and none if the id is not
     * found. Example: with 25 messages and lastId equal to the 10th, messages 11 to 20 come back.
     */
    public void getMsgs(@Nullable String lastId, boolean needTimeout, @Nonnull PostExecutor<List<Msg>> onEnd) {

        new BackgroundThread<>(() -> {

            if (needTimeout) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Logger.e(TAG, "getMsgs :: ", e);
                }
            }

            List<Msg> msgs = new ArrayList<>();

            try (Realm r = Realm.getDefaultInstance()) {
                ArrayList<Msg> dbMessages = new ArrayList<>(r.where(Msg.class).equalTo("driverId", Pref.getDriverId()).findAll());
                Collections.reverse(dbMessages);

                Logger.d(TAG, "getMsgs :: [MSG] :: lastId " + lastId);

                for (Msg msg : dbMessages) {
                    Logger.d(TAG, "getMsgs :: [MSG] -> " + msg.getDateTime());
                }

                boolean hasRequestedId = false;

                if (!dbMessages.isEmpty()) {
                    int count = 0;

                    Logger.d(TAG, "getMsgs :: start querying");

                    for (int i = 0; i < dbMessages.size(); i++) {
                        Msg msg = dbMessages.get(i);

                        if (msg == null) {
                            continue;
                        }

                        // Each message visited is marked read in its own transaction, including
                        // those before lastId and the one that stops a full page.
                        if (!msg.realmGet$read()) {
                            r.executeTransaction(realm -> msg.realmSet$read(true));
                        }

                        if (!TextUtils.isEmpty(lastId)) {
                            // Adding is checked before the id comparison, so the message matching
                            // lastId is not returned itself; collection starts with the one after
                            // it.
                            if (hasRequestedId) {
                                if (count == MSGS_PAGE_LIMIT) {
                                    break;
                                }
                                msgs.add(r.copyFromRealm(msg));
                                count++;
                            }

                            if (TextUtils.equals(lastId, msg.getId())) {
                                Logger.d(TAG, "getMsgs :: found msg with last id -> " + msg);
                                hasRequestedId = true;
                            }
                        } else {
                            Logger.d(TAG, "getMsgs :: count is -> " + count);
                            if (count == MSGS_PAGE_LIMIT) {
                                break;
                            } else {
                                Logger.d(TAG, "getMsgs :: no last id, adding -> " + msg);
                                msgs.add(r.copyFromRealm(msg));
                                count++;
                            }
                        }
                    }
                    Logger.d(TAG, "getMsgs :: done... msgs size is -> " + msgs.size());
                }
            }
            return msgs;
        }, onEnd);
    }

    /**
     * Live results of the current driver's messages still flagged needSync.
     */
    @NonNull
    public RealmResults<Msg> getUnsyncedMsgs(@NonNull Realm realm) {
        return realm.where(Msg.class).equalTo("driverId", Pref.getDriverId()).equalTo("needSync", true).findAll();
    }

    /**
     * Counts unread messages from the current recipient only. Messages from other senders are not
     * counted.
     */
    public int getUnreadMsgsCount(@NonNull Realm realm) {
        return realm.where(Msg.class).equalTo("driverId", Pref.getDriverId())
                .equalTo("senderId", Pref.getRecipientId()).equalTo("read", false)
                .findAll().size();
    }

    /**
     * Replaces stored driving events in one transaction. Events of every driver are deleted first,
     * then the proposed and unidentified lists are stamped with the current driver id and their
     * event type and upserted.
     */
    public void saveDrivingEvents(@NonNull Realm realm, @NonNull DrivingEventsWrapper drivingEvents) {
        realm.executeTransaction(r -> {
            RealmResults<DrivingEvent> realmEvents = r.where(DrivingEvent.class).findAll();

            if (!realmEvents.isEmpty()) {
                Logger.d(TAG, "saveDrivingEvents :: deleting " + realmEvents.size());
                realmEvents.deleteAllFromRealm();
            }

            String driverId = Pref.getDriverId();
            for (DrivingEvent drivingEvent : drivingEvents.proposedDrivingEvents) {
                drivingEvent.setDriverId(driverId);
                drivingEvent.setEventType(DrivingEventType.PROPOSED);
            }

            r.copyToRealmOrUpdate(drivingEvents.proposedDrivingEvents);

            for (DrivingEvent drivingEvent : drivingEvents.unidentifiedDrivingEvents) {
                drivingEvent.setDriverId(driverId);
                drivingEvent.setEventType(DrivingEventType.UNIDENTIFIED);
                r.copyToRealmOrUpdate(drivingEvent);
            }

            Logger.d(TAG, "saveDrivingEvents :: unidentifiedDrivingEvents " + drivingEvents.unidentifiedDrivingEvents.size());
        });
    }

    /**
     * True when the current driver has an unidentified event starting within the UTC bounds of the
     * given day.
     */
    public boolean hasUnidentifiedDrivingEventForDay(@NonNull Realm realm, @NonNull DateTime dayTime) {
        DateTime startTime = DateTimeUtil.startOfDayUTC(dayTime);
        DateTime endTime = DateTimeUtil.endOfDayUTC(dayTime);

        return realm.where(DrivingEvent.class).equalTo("driverId", Pref.getDriverId())
                .equalTo("eventType", DrivingEventType.UNIDENTIFIED.getValue())
                .between("startTime", startTime.getMillis(), endTime.getMillis())
                .findFirst() != null;
    }

    /**
     * Returns detached copies of the current driver's proposed events. Unidentified events are
     * added only when not in AOBRD mode or when the driver is marked real, and only those for the
     * selected vehicle that are no longer flagged needSync.
     */
    @NonNull
    public List<DrivingEvent> getDrivingEvents(@NonNull Realm realm) {
        String driverId = Pref.getDriverId();
        RealmResults<DrivingEvent> drivingEvents = realm.where(DrivingEvent.class).equalTo("driverId", driverId).findAll();
        RealmResults<DrivingEvent> proposedDrivingEvents = drivingEvents.where().equalTo("eventType", DrivingEventType.PROPOSED.getValue()).findAll();
        Collection<DrivingEvent> copiedFromRealmProposedEvents = realm.copyFromRealm(proposedDrivingEvents);
        List<DrivingEvent> drivingEventList = new ArrayList<>(copiedFromRealmProposedEvents);

        boolean isReal;
        DriverInfo driverInfo = getDriverInfoFromDbSync(realm, driverId);

        if (driverInfo != null && driverInfo.isReal()) {
            isReal = true;
        } else {
            isReal = false;
        }

        Logger.d(TAG, "getDrivingEvents :: isAOBRD " + Pref.isAOBRD() + " isReal " + isReal);

        if (!Pref.isAOBRD() || isReal) {
            RealmResults<DrivingEvent> unidentifiedEvents = drivingEvents
                    .where()
                    .equalTo("driverId", Pref.getDriverId())
                    .equalTo("eventType", DrivingEventType.UNIDENTIFIED.getValue())
                    .findAll().
                            where()
                    .equalTo("vehicleInternalId", Pref.getSelectedVehicleId())
                    .findAll().
                            where()
                    .equalTo("needSync", false)
                    .findAll();

            Logger.d(TAG, "getDrivingEvents :: unidentified "
                    + unidentifiedEvents.size()
                    + " all "
                    + drivingEvents.size()
                    + " getSelectedVehicleId() "
                    + Pref.getSelectedVehicleId());

            Collection<DrivingEvent> copiedFromRealmUnidentifiedEvents = realm.copyFromRealm(unidentifiedEvents);

            drivingEventList.addAll(copiedFromRealmUnidentifiedEvents);
        }

        return drivingEventList;
    }


    /**
     * Live results of the current driver's events still flagged needSync.
     */
    @NonNull
    public RealmResults<DrivingEvent> getUnsyncedDrivingEvents(@NonNull Realm realm) {
        return realm.where(DrivingEvent.class).equalTo("driverId", Pref.getDriverId()).findAll().where().equalTo("needSync", true).findAll();
    }

    /**
     * Deletes the event with this id, whatever its driver, in its own transaction.
     */
    public void deleteDrivingEventById(@NonNull Realm realm, @NonNull String id) {
        realm.executeTransaction(r -> {
            DrivingEvent drivingEvent = realm.where(DrivingEvent.class).equalTo("id", id).findFirst();
            if (drivingEvent != null) {
                RealmObject.deleteFromRealm(drivingEvent);
            }
        });
    }

    /**
     * Copies the location into Realm in its own transaction. The managed copy is not returned.
     */
    public void insertLocation(@NonNull Realm realm,
                               @NonNull ELDLocation location) {

        realm.executeTransaction(r -> {
            ELDLocation locToSave = r.copyToRealm(location);
        });
    }

    /**
     * Finds a location of any driver within one minute either side of the given time. It returns
     * the first match of the time-sorted results, or null.
     */
    @Nullable
    public ELDLocation getLocationForTime(@NonNull Realm realm,
                                          long time) {

        long tDiffBefore = time - DateTimeUtil.minutesToMillis(1);
        long tDiffAfter = time + DateTimeUtil.minutesToMillis(1);

        RealmResults<ELDLocation> locations = realm.where(ELDLocation.class).findAll().sort("time");
        return locations.where().between("time", tDiffBefore, tDiffAfter).findFirst();
    }

    /**
     * Locations of all drivers with time in [startTime, endTime], oldest first.
     */
    @NonNull
    public RealmResults<ELDLocation> getLocationsForTimeRange(@NonNull Realm realm, long startTime, long endTime) {
        return realm.where(ELDLocation.class).between("time", startTime, endTime).findAll().sort("time");
    }

    /**
     * Deletes every stored ELDLocation in one transaction.
     */
    public void deleteAllLocations(@NonNull Realm realm) {
        realm.executeTransaction(r -> {
            realm.where(ELDLocation.class).findAll().deleteAllFromRealm();
            Logger.d(TAG, "deleteAllLocations :: deleted locations from the DB");
        });
    }

    /**
     * Runs on the calling thread with its own Realm. It finds the current driver's day whose DVIR
     * list contains the id, matched on offlineId or uniqueId depending on isOffline, and deletes
     * that DVIR. Nothing is logged when no day matches.
     */
    public void deleteDvirById(String id, boolean isOffline) {
        try (Realm r = Realm.getDefaultInstance()) {
            r.executeTransaction(realm -> {
                HistoryDay today = r.where(HistoryDay.class).equalTo("driverId", Pref.getDriverId())
                        .equalTo(isOffline ? "dvirs.offlineId" : "dvirs.uniqueId", id).findFirst();
                if (today != null) {
                    DVIR dvirToDelete = today.getDvirs().where().equalTo(isOffline ? "offlineId" : "uniqueId", id).findFirst();
                    if (dvirToDelete != null) {
                        RealmObject.deleteFromRealm(dvirToDelete);
                        String dvirDetectedLog = "[DELETE_DVIR] :: dvir detected and deleted from DB";
                        Logger.logToFileNew(TAG, dvirDetectedLog);
                    } else {
                        String dvirNotFoundLog = "[DELETE_DVIR] :: DVIR not found";
                        Logger.logToFileNew(TAG, dvirNotFoundLog);
                    }
                }
            });
        }
    }

    /**
     * Looks up a DVIR of any day by offlineId and returns a detached copy or null.
     */
    @Nullable
    public DVIR getDvirByOfflineId(@Nonnull String id) {
        try (Realm r = Realm.getDefaultInstance()) {
            DVIR dvir = r.where(DVIR.class).equalTo("offlineId", id).findFirst();
            if (dvir != null) {
                return r.copyFromRealm(dvir);
            }
        }
        return null;
    }

    /**
     * signDeco is the date key of the day. The day is created if missing, its signature link is
     * set to null in a transaction, and the callback gets true.
     */
    public void deleteSignatureForDate(@Nonnull String signDeco, @Nullable PostExecutor<Boolean> onEnd) {
        new BackgroundThread<>(() -> {
            try (Realm r = Realm.getDefaultInstance()) {
                HistoryDay historyDay = getHistoryDayForDate(r, signDeco);
                r.executeTransaction(realm -> {
                    historyDay.setSignature(null);
                });
                String deleteSignLog = "[DELETE_SIGNATURE] :: deleted signature from db";
                Logger.logToFileNew(TAG, deleteSignLog);
            }
            return true;
        }, onEnd);
    }

    /**
     * Keeps a single manual base URL row by deleting all rows and then inserting the new one. It
     * opens no transaction, so the caller must hold one.
     */
    public static void saveManualUrl(@NonNull Realm realm, @NonNull String url) {
        realm.where(ManualBaseUrl.class).findAll().deleteAllFromRealm();
        ManualBaseUrl baseUrlObj = new ManualBaseUrl();
        baseUrlObj.realmSet$baseUrl(url);
        realm.copyToRealmOrUpdate(baseUrlObj);
    }

    /**
     * Detached copy of the first stored manual URL, or null when none is stored.
     */
    @Nullable
    public static ManualBaseUrl getManualUrl(@NonNull Realm realm) {
        RealmResults<ManualBaseUrl> all = realm.where(ManualBaseUrl.class).findAll();
        Logger.d(TAG, "getManualUrl " + all);
        ManualBaseUrl manualBaseUrl = null;
        if (all != null && !all.isEmpty()) {
            manualBaseUrl = all.first();
            if (manualBaseUrl != null) {
                return realm.copyFromRealm(manualBaseUrl);
            }
        }

        return null;
    }

    private boolean hasNotSyncedDutyStatuses(@NonNull Realm realm) {
        RealmResults<DriverStatus> statuses = realm.where(DriverStatus.class).equalTo("driverId", Pref.getDriverId()).equalTo("needSync", true).findAll();
        return !statuses.isEmpty();
    }

    private boolean hasNotSyncedDvirs(@NonNull Realm realm) {
        // Linked-field query: matches days that have at least one DVIR with needsSync set.
        RealmResults<HistoryDay> daysWithDvirs = realm.where(HistoryDay.class).equalTo("driverId", Pref.getDriverId()).equalTo("dvirs.needsSync", true).findAll();
        return !daysWithDvirs.isEmpty();
    }

    private boolean hasNotSyncedSigns(@NonNull Realm realm) {
        RealmResults<HistoryDay> signs = realm.where(HistoryDay.class).equalTo("driverId", Pref.getDriverId()).equalTo("signature.needSync", true).findAll();
        return !signs.isEmpty();
    }

    private boolean hasNotSyncedProfiles(@NonNull Realm realm) {
        RealmResults<HistoryDay> profiles = realm.where(HistoryDay.class).equalTo("driverId", Pref.getDriverId()).equalTo("profile.needSync", true).findAll();
        return !profiles.isEmpty();
    }

    private boolean hasNotSyncedAssignments(@NonNull Realm realm) {
        RealmResults<VehicleAssignment> assignments = realm.where(VehicleAssignment.class).equalTo("driverId", Pref.getDriverId()).equalTo("needSync", true).findAll();
        return !assignments.isEmpty();
    }

    /**
     * Checks for any unsynced data of the current driver in the order shown, stopping at the first
     * hit: statuses, DVIRs, profiles, signatures, then vehicle assignments.
     */
    public boolean hasNotSyncedData(@NonNull Realm realm) {

        return hasNotSyncedDutyStatuses(realm) ||
                hasNotSyncedDvirs(realm) ||
                hasNotSyncedProfiles(realm) ||
                hasNotSyncedSigns(realm) ||
                hasNotSyncedAssignments(realm);

    }

    /**
     * Deletes statuses, history days, one DriverInfo, vehicle assignments, messages, intermediate
     * locations and split-break segments. With byUsername they are limited to the current driver;
     * without it, all drivers' rows are removed. Only the first DriverInfo the query returns is
     * deleted. No transaction is opened here, so the caller must hold one.
     */
    public void clearHistory(@NonNull Realm realm, boolean byUsername) {
        RealmQuery<DriverStatus> statusQuery = realm.where(DriverStatus.class);

        if (byUsername) {
            statusQuery.equalTo("driverId", Pref.getDriverId());
        }

        RealmResults<DriverStatus> statuses = statusQuery.findAll();
        Logger.d(TAG, "[CLEAR_DATA] :: [STATUS] :: before -> " + statuses.size());
        statuses.deleteAllFromRealm();
        Logger.d(TAG, "[CLEAR_DATA] :: [STATUS] :: after -> " + statuses.size());

        RealmQuery<HistoryDay> historyDays = realm.where(HistoryDay.class);

        if (byUsername) {
            historyDays.equalTo("driverId", Pref.getDriverId());
        }

        RealmResults<HistoryDay> days = historyDays.findAll();
        Logger.d(TAG, "[CLEAR_DATA] :: [DAY] :: before -> " + days.size());
        days.deleteAllFromRealm();
        Logger.d(TAG, "[CLEAR_DATA] :: [DAY] :: after -> " + days.size());


        RealmQuery<DriverInfo> driverQuery = realm.where(DriverInfo.class);

        if (byUsername) {
            driverQuery.equalTo("driverId", Pref.getDriverId());
        }

        DriverInfo info = driverQuery.findFirst();

        if (info != null) {
            Logger.d(TAG, "[CLEAR_DATA] :: [DRIVER_INFO] :: after -> " + info);

            RealmObject.deleteFromRealm(info);


        }

        RealmQuery<VehicleAssignment> assignmentsQuery = realm.where(VehicleAssignment.class);

        if (byUsername) {
            assignmentsQuery.equalTo("driverId", Pref.getDriverId());
        }

        RealmResults<VehicleAssignment> assignments = assignmentsQuery.findAll();
        Logger.d(TAG, "[CLEAR_DATA] :: [VEHICLE_ASSIGNMENTS] :: before -> " + assignments.size());
        assignments.deleteAllFromRealm();
        Logger.d(TAG, "[CLEAR_DATA] :: [VEHICLE_ASSIGNMENTS] :: after -> " + assignments.size());


        RealmQuery<Msg> messagesQuery = realm.where(Msg.class);

        if (byUsername) {
            messagesQuery.equalTo("driverId", Pref.getDriverId());
        }

        RealmResults<Msg> messages = messagesQuery.findAll();
        Logger.d(TAG, "[CLEAR_DATA] :: [MSG] :: before -> " + messages.size());

        messages.deleteAllFromRealm();

        Logger.d(TAG, "[CLEAR_DATA] :: [MSG] :: after -> " + messages.size());

        RealmQuery<IntermediateLocation> intermediateLocations = realm.where(IntermediateLocation.class);

        if (byUsername) {
            intermediateLocations.equalTo("driverId", Pref.getDriverId());
        }

        RealmResults<IntermediateLocation> locations = intermediateLocations.findAll();
        Logger.d(TAG, "[CLEAR_DATA] :: [INTERMEDIATE_LOCATION] :: before -> " + locations.size());
        locations.deleteAllFromRealm();
        Logger.d(TAG, "[CLEAR_DATA] :: [INTERMEDIATE_LOCATION] :: after -> " + locations.size());

        RealmQuery<SpbSegment> segments = realm.where(SpbSegment.class);

        if (byUsername) {
            segments.equalTo("driverId", Pref.getDriverId());
        }

        RealmResults<SpbSegment> spbSegments = segments.findAll();
        Logger.d(TAG, "[CLEAR_DATA] :: [SPB_SEGMENTS] :: before -> " + spbSegments.size());
        spbSegments.deleteAllFromRealm();
        Logger.d(TAG, "[CLEAR_DATA] :: [SPB_SEGMENTS] :: after -> " + spbSegments.size());

    }

    /**
     * Adds valueToAdd to initial and caps the sum at limit. An initial value already equal to
     * limit is returned as it is. Example: with limit 70, 50 plus 30 gives 70 and 40 plus 20 gives
     * 60.
     */
    private long limitedValue(long initial, long valueToAdd, long limit) {
        if (initial == limit) {
            return initial;
        }

        long value = initial + valueToAdd;
        if (value > limit) {
            return limit;
        }
        return value;
    }
}

/*
 * Sends locally stored records that are flagged for sync from Realm to the server: duty statuses,
 * day profiles, signatures, intermediate locations, engine states, DVIRs and unidentified driving
 * events, plus the push token and vehicle assignments. Callers queue work through startSync or
 * startGeneralSync with an EldSyncItem, and IntentService handles each intent on its worker
 * thread. A run goes ahead only when the network is up, TimeChecker accepts the device time and
 * the server database is reported available. Each per-type method queries the current driver's
 * flagged records and hands them to an interactor. Listeners learn of progress through local
 * broadcasts under ACTION_ITEM_SYNCED.
 */
package com.ut.eld.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.ut.eld.App;
import com.ut.eld.SyncStatusInteractor;
import com.ut.eld.api.RetrofitManager;
import com.ut.eld.api.model.DVIR;
import com.ut.eld.api.model.DriverStatus;
import com.ut.eld.api.model.DrivingEvent;
import com.ut.eld.api.model.EldResponse;
import com.ut.eld.api.model.EngineStatus;
import com.ut.eld.api.model.HistoryDay;
import com.ut.eld.api.model.IntermediateLocation;
import com.ut.eld.api.model.Status;
import com.ut.eld.data.ChangeEngineStateInteractor;
import com.ut.eld.data.CreateDvirInteractor;
import com.ut.eld.data.LogIntermediateLocationInteractor;
import com.ut.eld.data.LogUnidentifiedDrivingInteractor;
import com.ut.eld.data.repository.FCMTokenRepo;
import com.ut.eld.data.repository.VehiclesRepo;
import com.ut.eld.enums.DrivingEventType;
import com.ut.eld.enums.ResponseStatus;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Pref;
import com.ut.eld.shared.UrlHelper;
import com.ut.eld.shared.time.TimeChecker;
import com.ut.eld.view.tab.profile.data.SyncProfileInteractor;
import com.ut.eld.view.tab.signredesign.data.SyncSignInteractor;

import io.realm.Realm;
import io.realm.RealmResults;
import retrofit2.Response;

/**
 * This class handles synchronizations with server.
 * On synchronization started exchange data between local storage and remote server
 * and put/update data on local storage.
 *
 * @see #startSync(Context, EldSyncItem)
 *
 */
public class SyncService extends IntentService {

    /**
     * One action serves both kinds of broadcast; receivers tell them apart by the extra,
     * ARG_SYNC_ITEM holding an EldSyncItem or ARG_GENERAL_SYNC_FINISHED set to true after an All
     * run.
     */
    public static final String ACTION_ITEM_SYNCED = "action_item_synced";
    public static final String ARG_GENERAL_SYNC_FINISHED = "ARG_GENERAL_SYNC_FINISHED";

    public static final String ARG_SYNC_ITEM = "arg_sync_item";

    private static final String TAG = SyncService.class.getSimpleName();

    /**
     * Static flag that is true for the length of one onHandleIntent run; an intent handled while
     * it is true is logged and skipped.
     */
    private static boolean isWorking;

    public static void startGeneralSync(@NonNull Context context) {
        Intent intent = new Intent(context, SyncService.class);
        intent.putExtra(ARG_SYNC_ITEM, EldSyncItem.All);
        context.startService(intent);
    }

    /**
     * The enum value travels as a Serializable extra and is cast back in onHandleIntent.
     */
    public static void startSync(@NonNull Context context, @NonNull EldSyncItem syncItem) {
        Intent intent = new Intent(context, SyncService.class);
        intent.putExtra(ARG_SYNC_ITEM, syncItem);
        context.startService(intent);
    }

    public SyncService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }

        Logger.d(TAG, "[SYNC] :: start!!! is working? " + isWorking);
        if ( ! isWorking) {
            isWorking = true;
            // An intent without the extra, or one arriving while offline, is consumed without
            // syncing and is not queued again.
            if (intent.hasExtra(ARG_SYNC_ITEM))  {
                EldSyncItem item = (EldSyncItem) intent.getSerializableExtra(ARG_SYNC_ITEM);
                if (App.getInstance().isNetworkAvailable()) {
                    startSync(item);
                }
            }
            isWorking = false;
        }
    }

    /**
     * The checks run before Realm is opened: device time first, then the server database; either
     * failure ends the run with only a log entry.
     */
    private void startSync(@NonNull EldSyncItem item) {
        if ( ! TimeChecker.Companion.isTimeOkay()) {
            Logger.logToFileNew(TAG, "[TIME] :: time is not automatic on a device");
            return;
        }
        if ( ! isDbUp()) {
            Logger.logToFileNew(TAG, "[SERVER_DB] :: is down");
            return;
        }

        // One Realm instance is opened for the whole run and closed by try-with-resources; since
        // Realm instances are bound to their thread, every sync method uses it on this worker
        // thread only.
        try (Realm realm = Realm.getDefaultInstance()) {
            switch (item) {
                // The push token and assignments go first, then the data types; the
                // general-finished broadcast follows the last step whatever each step reported.
                case All:
                    Logger.d(TAG, "[GENERAL_SYNC_START]");
                    syncPushToken();
                    syncAssignments(realm);
                    syncStatuses(realm);
                    syncProfiles(realm);
                    syncSignatures(realm);
                    syncIntermediateLocation(realm);
                    syncEngineStates(realm);
                    syncDvirs(realm);
                    syncUnidentified(realm);
                    notifyGeneralSyncFinished();
                    break;
                case Statuses:
                    syncStatuses(realm);
                    break;
                case Profiles:
                    syncProfiles(realm);
                    break;
                case Signatures:
                    syncSignatures(realm);
                    break;
                case IntermediateLocation:
                    syncIntermediateLocation(realm);
                    break;
                case Dvir:
                    syncDvirs(realm);
                    break;
                case EngineState:
                    syncEngineStates(realm);
                    break;
                case Unidentified:
                    syncUnidentified(realm);
                    break;
                case Assignments:
                    syncAssignments(realm);
                    break;
            }
        }
    }

    /**
     * Unlike the other types, this always broadcasts Statuses, even when nothing was pending or
     * the request failed.
     */
    private void syncStatuses(@NonNull Realm realm) {
        RealmResults<DriverStatus> statuses = realm.where(DriverStatus.class)
                .equalTo("driverId", Pref.getDriverId())
                .equalTo("needSync", true)
                .findAll();

        if ( ! statuses.isEmpty()) {
            log("[SYNC_DUTY_STATUS] :: syncStatuses :: start sync of %s ", statuses.size());
            boolean isSuccess = new SyncStatusInteractor().syncStatuses(realm, statuses);
            // RealmResults is live, so this size counts the records still flagged after the
            // interactor returned, e.g. 5 before and 0 after a full success.
            log("[SYNC_DUTY_STATUS] :: syncStatuses :: left size %s, was request success ? -> %s",
                    statuses.size(), isSuccess);
        }

        notifyItemSynced(EldSyncItem.Statuses);
    }

    /**
     * Uses the driver id from Pref; no result is checked and no broadcast follows.
     */
    private void syncAssignments(@NonNull Realm realm) {
        String driverId = Pref.getDriverId();
        VehiclesRepo.INSTANCE.syncVehicleAssignments(realm, driverId, null);
    }

    private void syncProfiles(@NonNull Realm realm) {
        RealmResults<HistoryDay> days = realm.where(HistoryDay.class)
                .equalTo("driverId", Pref.getDriverId())
                .equalTo("profile.needSync", true)
                .findAll();

        if ( ! days.isEmpty()) {
            // Only the last element of the unsorted results is sent per run; with three flagged
            // days, one goes now and the other two wait for later runs.
            HistoryDay day = days.last();
            log("[PROFILE_SAVE] :: syncProfiles :: start sync of %s ", days.size());
            if (day != null && day.getProfile() != null) {
                boolean isSuccess = new SyncProfileInteractor().syncProfile(realm, day.getProfile(), day.getDate());
                log("[PROFILE_SAVE] :: syncProfiles :: left size %s, was request success ? -> %s",
                        days.size(), isSuccess);
                // Profiles is broadcast only when the request succeeded.
                if (isSuccess) {
                    notifyItemSynced(EldSyncItem.Profiles);
                }
            }
        }
    }

    /**
     * Follows the same pattern as syncProfiles: only the last matching day's signature is sent,
     * and Signatures is broadcast only on success.
     */
    private void syncSignatures(@NonNull Realm realm) {
        RealmResults<HistoryDay> days = realm.where(HistoryDay.class)
                .equalTo("driverId", Pref.getDriverId())
                .equalTo("signature.needSync", true)
                .findAll();

        if ( ! days.isEmpty()) {
            HistoryDay day = days.last();
            if (day != null && day.getSignature() != null) {
                log("[SIGNATURE_SAVE] :: syncSignatures :: start sync of %s ", days.size());
                boolean isSuccess = new SyncSignInteractor().syncSign(realm, day.getSignature());
                log("[SIGNATURE_SAVE] :: syncSignatures :: left size %s, was request success ? -> %s",
                        days.size(), isSuccess);
                if (isSuccess) {
                    notifyItemSynced(EldSyncItem.Signatures);
                }
            }
        }
    }

    private void syncIntermediateLocation(@NonNull Realm realm) {
        RealmResults<IntermediateLocation> locations = realm
                .where(IntermediateLocation.class)
                .equalTo("driverId", Pref.getDriverId())
                .equalTo("needSync", true)
                .findAll();

        // Location sync sends all flagged records at once and broadcasts nothing, whatever the
        // outcome.
        if ( ! locations.isEmpty()) {
            log("[INTERMEDIATE_LOCATION] :: [SYNC] :: start of %s ", locations.size());
            boolean isSuccess = new LogIntermediateLocationInteractor().syncIntermediateLocation(realm, locations);
            log("[INTERMEDIATE_LOCATION] :: [SYNC] :: left size %s, was request success ? -> %s",
                    locations.size(), isSuccess);

        }
    }

    private void syncEngineStates(@NonNull Realm realm) {
        RealmResults<EngineStatus> states = realm.where(EngineStatus.class)
                .equalTo("driverId", Pref.getDriverId())
                .equalTo("needSync", true)
                .findAll();

        // All flagged engine states go in one call; the outcome is only logged, with no broadcast.
        if ( ! states.isEmpty()) {
            log("[ENGINE_STATE] :: syncEngineStates :: start sync of %s ", states.size());
            boolean isSyncSuccess = new ChangeEngineStateInteractor().syncEngineStates(realm, states);
            log("[ENGINE_STATE] :: syncEngineStates :: request success -> " + isSyncSuccess);
        }
    }

    private void syncDvirs(Realm realm) {
        // A link query on the dvirs list matches a day if any of its DVIRs has needsSync set; the
        // chosen day's list is then filtered again so that only the flagged DVIRs are sent.
        RealmResults<HistoryDay> historyDays = realm.where(HistoryDay.class)
                .equalTo("driverId", Pref.getDriverId())
                .equalTo("dvirs.needsSync", true)
                .findAll();

        if ( ! historyDays.isEmpty()) {
            HistoryDay historyDay = historyDays.last();
            if (historyDay != null) {
                RealmResults<DVIR> notSyncDvirs = historyDay.getDvirs().where()
                        .equalTo("needsSync", true)
                        .findAll();

                log("[DVIR_SYNC] :: syncDvirs :: start sync of %s ", notSyncDvirs.size());
                boolean isSuccess = new CreateDvirInteractor().syncDvirs(realm, notSyncDvirs);
                log("[DVIR_SYNC] :: left size %s, was request success ? -> %s", notSyncDvirs.size(), isSuccess);
            }
        }
    }

    /**
     * Only UNIDENTIFIED driving events are sent, tagged with the ELD serial from Pref; on success
     * EldServiceController is told that ELD record retrieval has finished.
     */
    private void syncUnidentified(Realm realm) {
        RealmResults<DrivingEvent> results = realm.where(DrivingEvent.class)
                .equalTo("driverId", Pref.getDriverId())
                .equalTo("eventType", DrivingEventType.UNIDENTIFIED.getValue())
                .equalTo("needSync", true)
                .findAll();

        if ( ! results.isEmpty()) {
            log("[UNIDENTIFIED_SYNC] :: syncUnidentified :: start sync of %s ", results.size());
            String serialId = Pref.getEldSerial();
            LogUnidentifiedDrivingInteractor interactor = new LogUnidentifiedDrivingInteractor();
            boolean isSuccessSync = interactor.logUnidentifiedInternal(realm, serialId, results);
            if (isSuccessSync) {
                EldServiceController.notifyEldRecordsRetrievalFinished(this);
            }
            log("[UNIDENTIFIED_SYNC] :: syncUnidentified :: eft size %s, isSuccess ? -> %s ",
                    results.size(), isSuccessSync);
        }
    }

    /**
     * When Pref already reports the database available, this returns true without a request.
     * Otherwise it makes a blocking call on this worker thread: Error or DatabaseUnavailable gives
     * false, and any other status is saved and gives true, so later runs skip the call. A null
     * body, a null status or any exception gives false.
     */
    private boolean isDbUp() {
        if (Pref.isDatabaseAvailable()) {
            return true;
        }
        try {
            Response<EldResponse> response = RetrofitManager.getApi()
                    .getDbConnectionInfo(UrlHelper.Companion.getDbConnectionUrl())
                    .execute();
            if (response.body() != null) {
                Status status = response.body().status;
                log("[CHECK_DB] :: status " + status);
                if (status != null) {
                    if (status.getStatus() == ResponseStatus.Error
                            || status.getStatus() == ResponseStatus.DatabaseUnavailable) {
                        return false;
                    }
                    Pref.saveDatabaseStatus(status.getStatus());
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The token is sent only while Pref says it has not yet been sent.
     */
    private void syncPushToken() {
        if ( ! Pref.hasSentPushToken()) {
            FCMTokenRepo.INSTANCE.sendPushToken(null);
        }
    }

    private void notifyItemSynced(@NonNull EldSyncItem item) {
        Intent intent = new Intent(ACTION_ITEM_SYNCED);
        intent.putExtra(ARG_SYNC_ITEM, item);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void notifyGeneralSyncFinished() {
        Intent intent = new Intent(ACTION_ITEM_SYNCED);
        intent.putExtra(ARG_GENERAL_SYNC_FINISHED, true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Messages use %s placeholders, which String.format fills in order from args before the text
     * is written to the log file.
     */
    private void log(@NonNull String msg, @Nullable Object... args) {
        Logger.logToFileNew(TAG, String.format(msg, args));
    }

    /**
     * Each value except All selects one sync step in startSync; All runs every step in a fixed
     * order.
     */
    public enum EldSyncItem {
        All,
        Assignments,
        Statuses,
        Profiles,
        Signatures,
        IntermediateLocation,
        EngineState,
        Unidentified,
        Dvir
    }
}

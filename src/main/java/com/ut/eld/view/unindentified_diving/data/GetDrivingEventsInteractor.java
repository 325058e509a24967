package com.ut.eld.view.unindentified_diving.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.ut.eld.App;
import com.ut.eld.api.RetrofitManager;
import com.ut.eld.api.model.DrivingEvent;
import com.ut.eld.api.model.DrivingEventsWrapper;
import com.ut.eld.data.AbsEldInteractor;
import com.ut.eld.data.db.DBManager;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Validator;

import io.realm.Realm;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Loads the unidentified driving events and hands them to a callback. getUnidentifiedDriving binds
 * the callback and calls execute(); run opens a Realm, does the work and closes it. With network,
 * the server list is saved through DBManager and then read back from Realm, so the callback
 * receives the stored events, not the raw response. Offline, the events already stored are
 * returned. Outcomes are posted through postExecution.
 */
public class GetDrivingEventsInteractor extends AbsEldInteractor implements GetDrivingEventsUseCase {

    private static final String TAG = GetDrivingEventsInteractor.class.getSimpleName();
    @Nullable
    private GetUnIdentifiedDrivingCallback callback;

    @Override
    public void getUnidentifiedDriving(@NonNull GetUnIdentifiedDrivingCallback callback) {
        bindCallback(callback);
        bindTags(TAG, "DRIVING_EVENTS");

        this.callback = callback;

        execute();
    }

    @Override
    public void run() {
        // The Realm is opened here and closed after the try, and because Exceptions are caught,
        // the close is still reached.
        Realm realm = openRealm();
        try {
            getUnidentifiedDrivingList(realm);
        } catch (Exception e) {
            logE("getUnidentifiedDrivingList :: exception " + e.toString());
            // Any exception, network or database, is reported as GENERAL_ERROR.
            notifyError(GENERAL_ERROR);
        }

        closeRealm(realm);
    }

    private void getUnidentifiedDrivingList(@NonNull Realm realm) throws Exception {
        DBManager dbManager = DBManager.getInstance();

        if (App.getInstance().isNetworkAvailable()) {
            Call<DrivingEventsWrapper> call = RetrofitManager.getApi().getUnidentifiedDrivingEvents();
            Response<DrivingEventsWrapper> response = call.execute();
            DrivingEventsWrapper wrapper = response.body();

            if (wrapper != null) {
                logFile("[UNIDENTIFIED_DRIVING]" + (" :: URL -> " + response.raw().request().url()));
                logFile("[UNIDENTIFIED_DRIVING]" + (" :: STATUS -> " + wrapper.status));
                // Both the response status and the saved data are checked here before anything is
                // stored. An invalid status skips saving and leaves the local events as they were.
                if (Validator.isResponseStatusValid(wrapper.status)) {
                    logFile("[UNIDENTIFIED_DRIVING]" + (" :: SUCCESS -> unidentified size -> " + wrapper.unidentifiedDrivingEvents.size() +
                            " proposed size -> " + wrapper.proposedDrivingEvents.size()));
                    DBManager.getInstance().saveDrivingEvents(realm, wrapper);
                    // Reads back from the database after saving, so the list reflects what
                    // saveDrivingEvents stored.
                    @NonNull List<DrivingEvent> events = dbManager.getDrivingEvents(realm);
                    notifySuccess(events);
                    closeRealm(realm);
                } else {
                    notifyError(RESPONSE_ERROR);
                }
            } else {
                // A null body, which Retrofit returns for unsuccessful HTTP responses, gives
                // RESPONSE_ERROR with no fallback to the local events.
                notifyError(RESPONSE_ERROR);
            }
        } else {
            // Offline, the stored events are returned as a success, without any error signal.
            notifySuccess(dbManager.getDrivingEvents(realm));
        }
    }

    private void notifySuccess(@NonNull List<DrivingEvent> events) {
        postExecution.post(() -> {
            if (callback != null) {
                callback.onSuccess(events);
            }
        });
    }

    private void notifyError(@StringRes int error) {
        postExecution.post(() -> {
            if (callback != null) {
                callback.onError(error);
            }
        });
    }

    private void logFile(String msg) {
        Logger.logToFileUn(TAG, msg);
    }
}

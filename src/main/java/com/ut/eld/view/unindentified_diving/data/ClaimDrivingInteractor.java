package com.ut.eld.view.unindentified_diving.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.ut.eld.DrivingStatus;
import com.ut.eld.api.RetrofitManager;
import com.ut.eld.api.body.ClaimDrivingBody;
import com.ut.eld.api.model.DriverStatus;
import com.ut.eld.api.model.DrivingEvent;
import com.ut.eld.api.model.Status;
import com.ut.eld.api.model.driving_events.ClaimDrivingResponse;
import com.ut.eld.data.AbsEldInteractor;
import com.ut.eld.data.db.DBManager;
import com.ut.eld.shared.Logger;

import io.realm.Realm;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Sends the driver's approve-or-reject decision on an unidentified driving event to the server
 * and, after a valid response, updates the local Realm. Approving inserts a Driving status built
 * from the event, and the event row is deleted in both cases. claimDriving stores its arguments in
 * fields and calls execute(); run() reads those fields, and results reach the callback through
 * postExecution.
 */
public class ClaimDrivingInteractor extends AbsEldInteractor implements ClaimDrivingUseCase {

    private static final String TAG = ClaimDrivingInteractor.class.getSimpleName();
    @NonNull
    private final DBManager dbManager;
    /**
     * Together with event and approve, these fields carry one request from claimDriving into run,
     * and each new call overwrites them.
     */
    @Nullable
    private Callback callback;
    @NonNull
    private DrivingEvent event;
    private boolean approve;

    public ClaimDrivingInteractor() {
        dbManager = DBManager.getInstance();
    }

    @Override
    public void claimDriving(@NonNull DrivingEvent event, boolean approve, @NonNull Callback callback) {
        // The callback is given to the base class and also kept locally, because notifySuccess and
        // notifyError read the local field.
        bindCallback(callback);
        bindTags(TAG, "y");

        this.callback = callback;
        this.event = event;
        this.approve = approve;

        execute();
    }

    @Override
    public void run() {
        // Any exception from the request or the database work is reported to the callback and
        // logged, and run returns normally.
        try {
            claimDriving();
        } catch (Exception e) {
            notifyError(getExceptionMsg(e));
            logFile("[CLAIM_DRIVING_EVENT]" + (" :: exception " + e.toString()));
        }
    }

    private void claimDriving() throws Exception {
        logFile("[CLAIM_DRIVING_EVENT]" + (" :: eventId " + event.getId() + " approving? -> " + approve));
        ClaimDrivingBody body = new ClaimDrivingBody(event.getId(), approve);

        Call<ClaimDrivingResponse> call = RetrofitManager.getApi().claimDriving(body.getRequestBody(), body.getCheckSum());
        Response<ClaimDrivingResponse> response = call.execute();
        ClaimDrivingResponse drivingResponse = response.body();

        // Logs the URL Retrofit actually requested, taken from the raw response.
        logFile("[CLAIM_DRIVING_EVENT]" + (" :: URL -> " + response.raw().request().url()));
        logFile("[CLAIM_DRIVING_EVENT]" + (" :: REQUEST BODY -> " + body.getXmlString()));

        if (drivingResponse != null) {
            Status status = drivingResponse.status;
            int code = response.code();
            logFile("[CLAIM_DRIVING_EVENT]" + (" :: STATUS -> " + status));

            // An invalid code or status is only logged. Neither notifySuccess nor notifyError is
            // posted from this branch.
            if (isResponseValid(code, status)) {
                // Try-with-resources closes this Realm before success is posted.
                try (Realm realm = Realm.getDefaultInstance()) {
                    logFile("[CLAIM_DRIVING_EVENT]" + (" :: RESPONSE BODY -> " + drivingResponse.toString()));

                    // A rejection skips the insert but still reaches the delete below.
                    if (approve) {
                        insertDriving(realm, drivingResponse.createdItemsList, drivingResponse.deletedItemsList);
                    }

                    // The event is removed locally for both approve and reject, so it no longer
                    // appears in the stored list.
                    dbManager.deleteDrivingEventById(realm, event.getId());
                }

                notifySuccess();
            } else {
                logFile("[CLAIM_DRIVING_EVENT]" + (" :: response not valid " + status));
            }
        } else {
            // A null body, which Retrofit returns for unsuccessful HTTP responses, is reported as
            // RESPONSE_ERROR.
            notifyError(RESPONSE_ERROR);
            logFile("[CLAIM_DRIVING_EVENT]" + (" :: " + ClaimDrivingResponse.class.getSimpleName()));
        }
    }

    /**
     * Insert driving status into database
     *
     * @param realm               instance of opened Realm database
     * @param newServerETagList   ids of items created on the server; the first becomes the status id,
     *                            the second is passed on to the status insertion
     * @param redundantETagList   ids of items deleted on the server (only logged here)
     */
    private void insertDriving(
            @NonNull Realm realm,
            @NonNull List<String> newServerETagList,
            @NonNull List<String> redundantETagList
    ) {
        logFile("[CLAIM_DRIVING_EVENT]" + (" :: start, createdItemsList size " + newServerETagList.size() + " deletedItemsList size " + redundantETagList.size()));

        DriverStatus status = createDriverStatusForDrivingEvent();

        String startEtag = "", stopEtag = "";
        // With ["a","b"], the status id becomes "a" and stopEtag becomes "b". With ["a"], the id
        // is "a" and stopEtag stays "". With an empty list the id is never set. startEtag is used
        // only to set the id.
        if (newServerETagList.size() > 0) {
            startEtag = newServerETagList.get(0);
            status.setId(startEtag);
            if (newServerETagList.size() > 1) {
                stopEtag = newServerETagList.get(1);
            }
        }

        // The start and end times are read back from the status built above, so they equal the
        // event's start and end times.
        dbManager.insertStatus(realm, status, status.getStartTime(), status.getEndTime(), stopEtag);
    }

    @NonNull
    private DriverStatus createDriverStatusForDrivingEvent() {

        // The status spans the event's start to end time, but it takes only the start-side
        // odometer, engine hours and coordinates plus the origin location.
        DriverStatus driverStatus = new DriverStatus();
        driverStatus.setValue(DrivingStatus.Driving.toString());
        driverStatus.setStartTime(event.getStartTime());
        driverStatus.setEndTime(event.getEndTime());
        driverStatus.setOdometer(event.getOdometerStart());
        driverStatus.setEngineHours(event.getEngineHoursStart());
        driverStatus.setCoordinates(event.getCoordinatesStart());
        driverStatus.setLocation(event.getLocationFrom());

        return driverStatus;
    }

    private void notifySuccess() {
        // Posted through postExecution rather than called directly from the worker thread. The
        // null check covers an unbound callback.
        postExecution.post(() -> {
            if (callback != null) {
                callback.onSuccess();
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

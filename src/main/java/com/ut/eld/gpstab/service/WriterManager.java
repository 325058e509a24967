/*
 * Runs a background upload loop that sends pending location, duty-state and check-in records from
 * the local database to the GpsTab web API, in batches of up to 10 per type on each pass. Rows the
 * server accepts are marked processed, then processed rows are deleted. The location reply also
 * sets the wait between passes and the tracking settings, and it fires the settings callback when
 * those settings change. Two condition variables coordinate the threads: one is closed while a
 * pass is running so that start and stop can wait for it, and the other cuts short the wait
 * between passes. Call start before stop.
 */
package com.ut.eld.gpstab.service;

import android.content.Context;
import android.os.ConditionVariable;

import com.ut.eld.R;
import com.ut.eld.gpstab.common.DateHelpers;
import com.ut.eld.gpstab.common.Logs;
import com.ut.eld.gpstab.common.Proc;
import com.ut.eld.gpstab.common.TrackerSettings;
import com.ut.eld.gpstab.database.DatabaseManager;
import com.ut.eld.gpstab.database.model.CheckInStateEntity;
import com.ut.eld.gpstab.database.model.LocationEntity;
import com.ut.eld.gpstab.database.model.OnDutyStateEntity;
import com.ut.eld.gpstab.net.API;
import com.ut.eld.gpstab.net.GpsTabWebAPI;
import com.ut.eld.gpstab.net.WebAPI;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

public class WriterManager extends CommonManager {
    /**
     * Fallback wait in milliseconds (10 s), used until a stored tracking period or a server reply
     * supplies one.
     */
    private final long INITIAL_DELAY = 10 * 1000;

    /**
     * Closed for the length of each worker pass and open otherwise, so start() and stop() can
     * block until an in-flight pass finishes.
     */
    private final ConditionVariable isTaskRunning = new ConditionVariable();
    /**
     * The loop waits on this with a timeout of period; opening it wakes the loop early, and it
     * stays open until worker() closes it again.
     */
    private final ConditionVariable isDataAvailable = new ConditionVariable();

    private TrackerService service;
    /**
     * Starts true, so nothing runs until start() clears it.
     */
    private volatile boolean isStopped = true;
    /**
     * Wait between passes in milliseconds; processLocations() rewrites it from the server's period
     * in minutes.
     */
    private long period = INITIAL_DELAY;
    /**
     * The loop exits once this no longer points at its own thread, so a thread left over from an
     * earlier start() ends on its next check.
     */
    private volatile Thread thread;
    /**
     * Called with true when a location reply changes the stored tracking settings.
     */
    private Proc<Boolean> onSettingsChanged;

    public WriterManager(TrackerService service, Proc<Boolean> onSettingsChanged) {
        super(service);
        this.service = service;
        this.onSettingsChanged = onSettingsChanged;
        // Opened at the start so that the first start() does not block waiting for a pass.
        this.isTaskRunning.open();
        this.isDataAvailable.close();
    }

    @Override
    public void start() {
        Logs.d("[WRITER_START] Start...");

        this.isStopped = false;
        // Lets notifyDataAvailable(false) wake the loop again until the first pass with a valid
        // phone number has finished.
        this.isFirstRequest = true;

        Logs.d("[WRITER_START] wait for recent task...");
        // Waits for any worker pass still running from a previous thread before a new thread is
        // created.
        this.isTaskRunning.block();
        Logs.d("[WRITER_START] wait for recent task... done");

        this.isTaskRunning.open();

        this.isDataAvailable.close();

        Context context = this.service.getApplicationContext();

        // A stored tracking period is used as-is, so it must already be in milliseconds;
        // CheckSettingsChanged compares it against minutes times 60000.
        this.period = TrackerSettings.isTrackingPeriod(context)
                ? TrackerSettings.getTrackingPeriod(context)
                : INITIAL_DELAY;

        this.thread = new Thread(new Runnable() {
            @Override
            public void run() {
                lastTime =  System.currentTimeMillis();

                // The thread check means a replaced thread stops even if isStopped is false again.
                while (!isStopped && thread == Thread.currentThread()) {
                    try {
                        long time = System.currentTimeMillis();
                        // Logs the real time between passes, which is shorter than period whenever
                        // isDataAvailable was already open.
                        Logs.w(String.format("[WRITER_REAL_PERIOD] ... %d ms", time - lastTime));
                        lastTime = time;
                        worker();
                    } finally {
                        if (!isStopped) {
                            Logs.d(String.format("[WRITER_BLOCK] wait... %d ms", period));
                            long time = System.currentTimeMillis();
                            // Returns early if isDataAvailable is open; after a pass that sent
                            // data it stays open, so the next batch goes out at once.
                            isDataAvailable.block(period);
                            Logs.d(String.format("[WRITER_RELEASE] done... %d -> %d ms", period, System.currentTimeMillis() - time));
                        }
                    }
                }
            }
        });
        this.thread.start();

        Logs.d("[WRITER_START] Start... Done");
    }

    @Override
    public void stop() {
        Logs.d("[WRITER_STOP] Stop...");

        try {
            // Set before waking the thread, so the loop skips its wait and its while check fails.
            isStopped  = true;

            if(thread != null) {
                // Wakes a thread that is waiting out its period.
                isDataAvailable.open();
                // Waits until any worker pass in progress has closed and reopened isTaskRunning,
                // so no upload is cut off mid-pass.
                isTaskRunning.block();

                thread.interrupt();
                thread = null;
            }


            Logs.d("[WRITER_STOP] Stop... Done");
        } catch (Exception e){
            Logs.e(String.format("[WRITER_STOP_ERROR] !!! %s", e.toString()));
        }
    }

    /**
     * Carries the outcome of one location upload: the accepted ids and the period (minutes),
     * seconds and meters to apply, with Received true only when the server answered Ok.
     */
    private class ProcessLocationsResult {
        public ArrayList<Long> List;
        public int Period;
        public int Meters;
        public int Seconds;
        public boolean Received;
    }

    /**
     * Compares the server values with the stored settings, stores each one that differs, and
     * returns true if at least one changed.
     */
    private boolean CheckSettingsChanged(ProcessLocationsResult result){

        Context context = this.service.getApplicationContext();

        int changes = 0;


        // Period is in minutes and the stored value in milliseconds; for example Period 2 matches
        // a stored 120000, and any other stored value triggers a write.
        if(!TrackerSettings.isTrackingPeriod(context) ||
                result.Period * 1000 * 60 != TrackerSettings.getTrackingPeriod(context)) {
            TrackerSettings.setTrackingPeriod(context, result.Period);
            changes++;
        }

        // Seconds are likewise scaled to milliseconds before comparison: 5 becomes 5000.
        int seconds = result.Seconds * 1000;

        if(seconds != TrackerSettings.getTrackingSeconds(context)) {
            TrackerSettings.setTrackingSeconds(context, result.Seconds);
            changes++;
        }

        if (result.Meters != TrackerSettings.getTrackingMeters(context)) {
            TrackerSettings.setTrackingMeters(context, result.Meters);
            changes++;
        }

        return changes > 0;
    }

    /**
     * Returns true only for an Ok code, and then adds the server-listed ids to ids.
     */
    private <T extends GpsTabWebAPI.UploadEntitiesXmlResponse> boolean ProcessResponse(T response, ArrayList<Long> ids, Proc<WebAPI.ResponseCode> onError) {

        boolean isOk = false;
        WebAPI.ResponseCode code = response.getCode();

        Logs.i(String.format("[WRITER_REQUEST_RESPONSE] Code: %s", code.toString()));

        if (code == WebAPI.ResponseCode.Ok) {
            isOk = true;
            ids.addAll(response.getList());

        } else if (code != WebAPI.ResponseCode.WrongParameters) {

            // Reached for every code except Ok and WrongParameters; WrongParameters gives neither
            // a saved error nor an onError call.
            String message = null;

            // Only these four codes save a user-facing message as the last error; other codes only
            // reach onError.
            switch (code){
                case UserNotActivated: message = this.service.getResources().getString(R.string.phone_number_user_not_activated_text); break;
                case UserNotFound: message = this.service.getResources().getString(R.string.phone_number_user_not_found_text); break;
                case UnitDisabled: message = this.service.getResources().getString(R.string.phone_number_unit_disabled_text); break;
                case UserDisabled: message = this.service.getResources().getString(R.string.phone_number_user_disabled_text); break;
            }

            if(message != null) {
                Logs.i("[WRITER_WARNING] Set last error: " + message);
                TrackerSettings.setLastError(this.service.getApplicationContext(), message);
            }

            if (onError != null)
                onError.execute(code);
        }

        return isOk;
    }

    /**
     * Sends one batch of locations and returns the ids the server listed, plus the settings to
     * apply next.
     */
    private ProcessLocationsResult processLocations(ArrayList<LocationEntity> items) throws UnsupportedEncodingException, ParserConfigurationException, TransformerException {

        ArrayList<Long> ids = new ArrayList<>();

        String time = DateHelpers.dateToIsoString(new Date());
        String number = TrackerSettings.getPhoneNumber(this.service.getApplicationContext());

        API.Response response = com.ut.eld.gpstab.net.GpsTabWebAPI.notifyLocationBatch(this.service, number, time, items);

        // Defaults used when the server does not return settings
        int period = 1;
        int seconds = 5;
        int meters = 10;
        boolean received = false;


        // On a failed request the defaults stay in place, so the caller still resets period to 1
        // minute (60000 ms) but stores no settings.
        if (response.getStatus() == API.ResponseStatus.OK) {
            GpsTabWebAPI.LocationBatchXmlResponse result = (GpsTabWebAPI.LocationBatchXmlResponse) response;


            // The empty error handler just satisfies the parameter; messages are still saved
            // inside ProcessResponse.
            if (ProcessResponse(result, ids, code -> {
            })) {
                received = true;
                period = result.getPeriod();
                seconds = result.getSeconds();
                meters = result.getMeters();

                Logs.i(String.format("[WRITER_REQUEST_RESPONSE] Period: %d", period));
                Logs.i(String.format("[WRITER_REQUEST_RESPONSE] Seconds: %d", seconds));
                Logs.i(String.format("[WRITER_REQUEST_RESPONSE] Meters: %d", meters));
            }

        } else {
            Logs.e(String.format("[WRITER_REQUEST_ERROR] %s", response.getText()));
        }

        ProcessLocationsResult result = new ProcessLocationsResult();

        result.List = ids;

        result.Period = period;
        result.Seconds = seconds;
        result.Meters = meters;
        result.Received = received;

        return result;
    }

    private ArrayList<Long> processDutyStates(ArrayList<OnDutyStateEntity> items) throws ParserConfigurationException, TransformerException, IOException {

        ArrayList<Long> ids = new ArrayList<>();

        String time = DateHelpers.dateToIsoString(new Date());
        String number = TrackerSettings.getPhoneNumber(this.service.getApplicationContext());

        API.Response response = GpsTabWebAPI.notifyOnDutyStateBatch(this.service, number, time, items);

        if (response.getStatus() == API.ResponseStatus.OK) {

            GpsTabWebAPI.UploadEntitiesXmlResponse result = (GpsTabWebAPI.UploadEntitiesXmlResponse) response;

            // On Ok the ids the server listed are replaced by the ids of every item sent, so the
            // whole batch is marked processed.
            if (ProcessResponse(result, ids, null)) {
                ids.clear();

                for (OnDutyStateEntity item : items) {
                    ids.add(item.getId());
                }
            }

        } else {
            Logs.e(String.format("[WRITER_STATE_REQUEST_ERROR] %s", response.getText()));
        }

        return ids;
    }

    /**
     * Same flow as processDutyStates, applied to check-in records.
     */
    private ArrayList<Long> processCheckInStates(ArrayList<CheckInStateEntity> items) throws ParserConfigurationException, TransformerException, IOException {

        ArrayList<Long> ids = new ArrayList<>();

        String time = DateHelpers.dateToIsoString(new Date());
        String number = TrackerSettings.getPhoneNumber(this.service.getApplicationContext());

        API.Response response = GpsTabWebAPI.notifyCheckInStateBatch(this.service, number, time, items);

        if (response.getStatus() == API.ResponseStatus.OK) {

            GpsTabWebAPI.UploadEntitiesXmlResponse result = (GpsTabWebAPI.UploadEntitiesXmlResponse) response;

            if (ProcessResponse(result, ids, null)) {
                ids.clear();

                for (CheckInStateEntity item : items) {
                    ids.add(item.getId());
                }
            }

        } else {
            Logs.e(String.format("[WRITER_STATE_REQUEST_ERROR] %s", response.getText()));
        }

        return ids;
    }

    /**
     * Reads up to 10 pending locations, uploads them, and returns how many the server accepted; it
     * returns 0 without a request when nothing is pending.
     */
    private int processLocations() throws UnsupportedEncodingException, ParserConfigurationException, TransformerException {

        final int batchSize = 10;

        ArrayList<LocationEntity> items = DatabaseManager
                .getInstance(this.service)
                .getPendingLocations(batchSize);

        if (items.size() > 0) {
            ProcessLocationsResult result = processLocations(items);

            try {
                ArrayList<Long> ids = result.List;

                if (ids.size() > 0) {

                    DatabaseManager
                            .getInstance(this.service)
                            .setLocationsProcessed(ids);

                }

                // Runs even when no ids were accepted, clearing any rows already marked processed.
                DatabaseManager
                        .getInstance(this.service)
                        .deleteProcessedLocations();

                return ids.size();
            } finally {

                // In finally, so the new period and settings apply even if the database calls
                // throw; e.g. Period 3 gives 180000 ms.
                this.period = result.Period * 60 * 1000;

                // Settings are saved only from a successful reply, not from the defaults.
                if (result.Received && CheckSettingsChanged(result)) {
                    Logs.w("[WRITER] Settings is changed !");
                    if (this.onSettingsChanged != null)
                        this.onSettingsChanged.execute(true);
                }
            }
        }

        return 0;
    }

    private int processDutyStates() throws ParserConfigurationException, TransformerException, IOException {

        final int batchSize = 10;

        ArrayList<OnDutyStateEntity> items = DatabaseManager
                .getInstance(this.service)
                .getPendingDutyStates(batchSize);

        // An empty batch returns 0 without any network call.
        if (items.size() > 0) {
            ArrayList<Long> ids = processDutyStates(items);

            if (ids.size() > 0) {
                DatabaseManager
                        .getInstance(this.service)
                        .setDutyStatesProcessed(ids);
            }

            // Called whether or not the server accepted anything in this batch.
            DatabaseManager
                    .getInstance(this.service)
                    .deleteProcessedDutyStates();

            return ids.size();
        }

        return 0;
    }

    private int processCheckInStates() throws ParserConfigurationException, TransformerException, IOException {

        final int batchSize = 10;

        ArrayList<CheckInStateEntity> items = DatabaseManager
                .getInstance(this.service)
                .getPendingCheckInStates(batchSize);

        if (items.size() > 0) {
            ArrayList<Long> ids = processCheckInStates(items);

            if (ids.size() > 0) {
                DatabaseManager
                        .getInstance(this.service)
                        .setCheckInStatesProcessed(ids);
            }

            DatabaseManager
                    .getInstance(this.service)
                    .deleteProcessedCheckInStates();

            return ids.size();
        }

        return 0;
    }

    /**
     * Runs one pass over all three record types in a fixed order and chooses whether the loop
     * waits before the next pass; it catches every exception so the thread survives.
     */
    private void worker() {
        try {

            // Closing here and reopening in the outer finally lets start() and stop() wait out the
            // pass.
            this.isTaskRunning.close();

            Logs.d("[WRITER] run...");

            // When something was sent, the next run starts without waiting
            boolean isDataReceived = false;

            try {

                // Without a valid phone number nothing is sent and isFirstRequest stays true.
                if (TrackerSettings.isValidPhoneNumber(this.service.getApplicationContext())) {

                    if (DatabaseManager.getInstance(this.service) != null) {

                        int countLocations = processLocations();

                        int countDutyStates = processDutyStates();

                        int countCheckInStates = processCheckInStates();

                        Logs.d(String.format("[WRITER_REQUESTS_DONE] %d %d %d.", countLocations, countDutyStates, countCheckInStates));

                        if (countLocations + countDutyStates + countCheckInStates > 0)
                            isDataReceived = true;

                    } else {
                        Logs.d("[WRITER] skip... database is not initialized");
                    }

                    // Cleared only after a pass with a valid number, so early notifyDataAvailable
                    // calls keep waking the thread until then.
                    if(this.isFirstRequest)
                        this.isFirstRequest = false;
                }

            } finally {
                // After stop() this is skipped, so isDataAvailable stays open as stop() left it
                // and the thread is not held back.
                if (!this.isStopped) {
                    if (isDataReceived) {
                        Logs.w(String.format("[WRITER_SET_NO_WAIT] no wait"));
                        this.isDataAvailable.open();
                    } else {
                        Logs.w(String.format("[WRITER_SET_WAIT] set wait"));
                        this.isDataAvailable.close();
                    }
                }
            }

            Logs.d("[WRITER] run... done");
        } catch (Exception e){
            Logs.e(String.format("[WRITER_WORKER_ERROR] !!! %s", e.toString()));
            Logs.stack(e);
            this.isDataAvailable.close();
        } finally {
            // Always reopened, even after an exception, so a waiting stop() or start() is never
            // left blocked.
            this.isTaskRunning.open();
        }
    }

//#region Notifyable

    private volatile boolean isFirstRequest = true;
    /**
     * Time of the previous pass, used only to log the real interval between passes.
     */
    private long lastTime = 0;

    /**
     * Wakes the upload loop at once when forced, or without forcing while the first pass is still
     * pending; otherwise the loop keeps its normal period.
     */
    public void notifyDataAvailable(boolean forced) {

        if(forced || this.isFirstRequest){
            Logs.w("[NOTIFY_WRITER_FOR_DATA] notify... ");
            this.isDataAvailable.open();
        }
    }

    /**
     * Lets the next unforced notifyDataAvailable call wake the loop again.
     */
    public void resetFirstRequest(){
        this.isFirstRequest = true;
    }

//#endregion
}

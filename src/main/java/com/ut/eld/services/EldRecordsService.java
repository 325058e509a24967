package com.ut.eld.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.EventsManager;
import com.ut.eld.api.model.DrivingEvent;
import com.ut.eld.enums.DrivingEventType;
import com.ut.eld.records.EldRecord;
import com.ut.eld.records.RecordType;
import com.ut.eld.shared.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the driving records stored on the ELD adapter (already filtered by
 * CharacteristicConversion.parseHistory) into unidentified driving events and saves them through
 * EventsManager.saveUnidentified, which queues them for sync.
 * <p>
 * A StartDriving record opens an event and the next StopDriving or StopEngine closes it. Driving
 * records in between only move the provisional end, so a span that is still open when the records
 * run out ends at its last Driving record, and is dropped when it has none. Records without a time
 * are skipped.
 */
public class EldRecordsService extends IntentService {

    private static final String TAG = EldRecordsService.class.getSimpleName();
    private static final String ARG_RECORDS = "arg_eld_records";

    public static void start(@NonNull Context context, @NonNull ArrayList<EldRecord> records) {
        Intent intent = new Intent(context, EldRecordsService.class);
        intent.putExtra(ARG_RECORDS, records);
        context.startService(intent);
    }

    public EldRecordsService() {
        super(TAG);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null || !intent.hasExtra(ARG_RECORDS)) {
            return;
        }
        List<EldRecord> records = (List<EldRecord>) intent.getSerializableExtra(ARG_RECORDS);
        List<DrivingEvent> drivings = toDrivingEvents(records != null ? records : new ArrayList<>());
        Logger.logToFileUn(TAG, "records: " + (records != null ? records.size() : 0) + " drivings: " + drivings.size());
        if (drivings.isEmpty()) {
            // Nothing goes to sync, whose successful upload would otherwise end the retrieval.
            EldServiceController.notifyEldRecordsRetrievalFinished(this);
            return;
        }
        EventsManager.saveUnidentified(drivings);
    }

    @NonNull
    static List<DrivingEvent> toDrivingEvents(@NonNull List<EldRecord> records) {
        List<DrivingEvent> drivings = new ArrayList<>();
        EldRecord start = null;
        EldRecord lastDriving = null;
        for (EldRecord record : records) {
            if (record == null || !record.isValid()) {
                continue;
            }
            if (record.type == RecordType.StartDriving) {
                if (start == null) {
                    start = record;
                    lastDriving = null;
                }
            } else if (record.type == RecordType.Driving) {
                if (start != null) {
                    lastDriving = record;
                }
            } else if (record.type == RecordType.StopDriving || record.type == RecordType.StopEngine) {
                if (start != null) {
                    addDriving(drivings, start, record);
                    start = null;
                    lastDriving = null;
                }
            }
        }
        if (start != null && lastDriving != null) {
            addDriving(drivings, start, lastDriving);
        }
        return drivings;
    }

    private static void addDriving(@NonNull List<DrivingEvent> drivings, @NonNull EldRecord start, @NonNull EldRecord end) {
        if (end.time.before(start.time)) {
            return;
        }
        DrivingEvent driving = new DrivingEvent();
        driving.setEventType(DrivingEventType.UNIDENTIFIED);
        driving.setStartTime(start.time.getTime());
        driving.setEndTime(end.time.getTime());
        driving.setCoordinatesStart(start.coordinates);
        driving.setCoordinatesEnd(end.coordinates);
        driving.setOdometerStart(start.odometer);
        driving.setOdometerEnd(end.odometer);
        driving.setEngineHoursStart(start.engineHours);
        driving.setEngineHoursEnd(end.engineHours);
        driving.setDistance(Math.max(0, end.odometer - start.odometer));
        drivings.add(driving);
    }
}

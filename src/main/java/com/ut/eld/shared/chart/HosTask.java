/*
 * Computes one day's hours-of-service figures for a driver on a background thread and hands the
 * result to a callback on the main thread. doInBackground loads the previous day's Hos record,
 * that day's statuses and the latest split-break segment from Realm, then seeds the running
 * counters from the previous day. It walks the statuses in start order, clipping each to the day,
 * adding chart points, checking driving statuses for limit violations and subtracting each
 * duration from the break, shift, drive and cycle counters. Split-break segments are tracked along
 * the way and can trigger a database recalculation. Every helper reads and writes the same
 * instance fields, so each instance computes one day once.
 */
package com.ut.eld.shared.chart;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.DrivingStatus;
import com.ut.eld.api.model.DriverStatus;
import com.ut.eld.api.model.Hos;
import com.ut.eld.api.model.SpbSegment;
import com.ut.eld.api.model.Violation;
import com.ut.eld.chart.ChartStatus;
import com.ut.eld.chart.TimeChart;
import com.ut.eld.data.db.DBManager;
import com.ut.eld.enums.ViolationType;
import com.ut.eld.rules.WarningsUtil;
import com.ut.eld.shared.Const;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Pref;
import com.ut.eld.shared.Validator;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * The counters, lists and flags below are filled during one doInBackground run; run() builds a
 * fresh instance for each request.
 */
public class HosTask extends AsyncTask<Void, Void, HosModel> {

    private static final String TAG = "HosTask";

    //region Fields
    public interface Callback {
        /**
         * Invoked from onPostExecute with the model built in doInBackground.
         */
        void onChartModel(@NonNull HosModel model);
    }

    @NonNull
    private final DBManager dbManager = DBManager.getInstance();
    @NonNull
    private final LinkedHashMap<ViolationType, Violation> violationsMap = new LinkedHashMap<>();
    @NonNull
    private final List<DriverStatus> uniqueStatusesList = new ArrayList<>();
    /**
     * Read once at construction. It gates violation detection for driving statuses and whether
     * violations reach the model.
     */
    private final boolean isHighlight = Pref.isHighlightsOn();

    @NonNull
    private Callback callback;
    @NonNull
    private String driverId;
    /**
     * The day being computed. The previous day's Hos record is looked up under this date minus one
     * day.
     */
    @NonNull
    private DateTime targetDate;

    /*
        Durations
     */
    private long onDutyToday = 0;
    /**
     * Per-day totals in millis, together with onDutyToday above. Only these feed
     * createDurationsList and the model's worked value.
     */
    private long offDutyToday = 0;
    private long sleeperToday = 0;
    private long drivingToday = 0;
    /**
     * Length of the current unbroken off-duty, sleeper or personal-conveyance run. Any on-duty,
     * yard-move or driving status resets it to zero, and reaching the restart thresholds resets
     * the break, shift, drive and cycle counters.
     */
    private long offConsecutive = 0L;
    /**
     * Length of the current sleeper run. It is cleared when a status marked SPB is applied and
     * when a non-last status is followed by a non-sleeper status.
     */
    private long spConsecutive = 0L;
    /**
     * Remaining allowances in millis, reduced by each applied status's duration. They may go
     * negative before the final model values are built.
     */
    private long breakLeft = Const.EIGHT_HOURS_MILLIS;
    private long shiftLeft = Const.SHIFT_INTERVAL;
    private long driveLeft = Const.DRIVING_INTERVAL;
    /**
     * Copies of the drive and shift counters used only by the violation detectors. Unlike
     * driveLeft and shiftLeft, an SPB status does not restore them; they are reset only by the
     * compensation step, the shift restart or compensateSPB.
     */
    private long driveLeftClean = Const.DRIVING_INTERVAL;
    private long shiftLeftClean = Const.DRIVING_INTERVAL;
    /**
     * Seeded from the previous day's record. On-duty, yard-move and driving time reduce it.
     */
    private long cycleLeft = 0L;
    /**
     * Read without a null check in doInBackground, so a record for the previous day is expected to
     * exist. It is also written inside Realm transactions when a cycle restart is reached.
     */
    private Hos previousDayHos;

    /**
     * Chart points in the order they are added. After the loop, one more point repeating the last
     * status is appended to extend it to the chart's end.
     */
    private final List<ChartStatus> chartStatuses = new ArrayList<>();

    /**
     * Split-break segments, oldest first. removeFirstSegment keeps at most two so that
     * isSplitBreak can pair the oldest with the newest.
     */
    private List<SpbSegment> segments = new ArrayList<>();
    /**
     * Detached copies made with copyFromRealm, so setEndTime and the merging done in
     * collectUniqueStatuses do not write to the database.
     */
    private final List<DriverStatus> statuses = new ArrayList<>();

    /**
     * Newest known segment. It starts as the stored one at or before day start, is replaced by
     * each segment created here, and is cleared when checkSsbCleanup deletes its stored copy.
     */
    private SpbSegment latestSpbSegment;

    /**
     * True while the final status of the list is being processed. collectStatusesDuration and
     * checkSsbCleanup both read it.
     */
    private boolean isLastStatus;

    private ChartStatus lastViolation;

    /*
        Date util
     */
    private @NonNull DateTime dayStartUTC;
    /**
     * Day bounds and the current moment, all fixed in the constructor so every comparison in one
     * run uses the same instant.
     */
    private @NonNull DateTime dayEndUTC;
    private @NonNull DateTime utcNow;
    /**
     * True when utcNow lies within the day bounds, both ends included. It decides how the last
     * status's end is resolved and enables cleanup, split-break detection and drive capping by
     * shift.
     */
    private boolean isToday;

    /**
     * Set when a status marked SPB is applied. It is consumed by the first later non-off status
     * seen while offConsecutive is at least TWO_HOURS_MILLIS and below TEN_HOURS_MILLIS.
     */
    private boolean doSpbCompensation = false;

    /**
     * Read once at construction. When false, compensateSPB and isSplitBreak do nothing.
     */
    private boolean isSPBOn = Pref.isSpbOn();

    //endregion

    private static long MAX_CALCULATION_MISTAKE = -TimeUnit.MINUTES.toMillis(0L);

    /**
     * Builds a task for the driver id stored in Pref and runs it on the shared thread pool, so
     * several days can compute in parallel.
     */
    public static void run(@NonNull DateTime dayUTC, @NonNull Callback callback) {
        new HosTask(Pref.getDriverId(), dayUTC, callback)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The constructor only stores its inputs and computes the day window; all database work
     * happens in doInBackground.
     */
    private HosTask(@NonNull String driverId,
                    @NonNull DateTime dayUTC,
                    @NonNull Callback callback) {
        this.callback = callback;
        this.driverId = driverId;
        this.targetDate = dayUTC;

        utcNow = DateTimeUtil.utcNow();
        // UTC start and end of the target day, as given by DateTimeUtil.
        dayStartUTC = new DateTime(DateTimeUtil.startOfDayUTC(targetDate), DateTimeZone.UTC);
        dayEndUTC = new DateTime(DateTimeUtil.endOfDayUTC(targetDate).getMillis(), DateTimeZone.UTC);
        // Both ends are inclusive, so an instant exactly at dayEndUTC still counts as today.
        isToday = (utcNow.getMillis() >= dayStartUTC.getMillis() &&
                utcNow.getMillis() <= dayEndUTC.getMillis());
    }

    //region Duration
    private void assignPreviousDayValues() {
        // Seeds the counters from the previous day's carried-over values and clears all per-day
        // collections. It must run after previousDayHos and latestSpbSegment are loaded.
        shiftLeft = previousDayHos.realmGet$shift();
        // Both clean copies start equal to the seeded values.
        shiftLeftClean = shiftLeft;
        driveLeft = previousDayHos.realmGet$drive();
        driveLeftClean = driveLeft;
        cycleLeft = previousDayHos.realmGet$cycle();
        breakLeft = previousDayHos.realmGet$breakLeft();
        offConsecutive = previousDayHos.realmGet$offConsecutive();
        spConsecutive = previousDayHos.realmGet$spConsecutive();

        onDutyToday = 0;
        offDutyToday = 0;
        sleeperToday = 0;
        drivingToday = 0;

        uniqueStatusesList.clear();
        violationsMap.clear();
        chartStatuses.clear();
        // doInBackground has already added latestSpbSegment to segments, so clearing first and
        // re-adding here leaves it in the list once.
        segments.clear();
        if (latestSpbSegment != null) {
            segments.add(latestSpbSegment);
        }
    }

    //endregion

    @Nullable
    private DateTime determineCycleRestart(@NonNull DateTime time, long duration) {
        // Returns the moment inside this off-type status when offConsecutive first reaches
        // HRS_RESTART_CYCLE, or null if the run was already past the threshold or stays short of
        // it. It is called before this status's duration is added, so offConsecutive still holds
        // the run up to the status start. Example: with offConsecutive 3h short of the threshold
        // and a 5h duration, it returns time plus 3h.
        if (offConsecutive < Const.HRS_RESTART_CYCLE
                && offConsecutive + duration >= Const.HRS_RESTART_CYCLE) {
            // The remaining gap is cast to int, so it must fit in int millis.
            return time.plusMillis((int) (Const.HRS_RESTART_CYCLE - offConsecutive));
        }
        return null;
    }

    /**
     * When the sleeper run just ended is at least EIGHT_HOURS_MILLIS and below TEN_HOURS_MILLIS,
     * credits it back to the shift counters and records a sleeper segment at endTime.
     */
    private void compensateSPB(long endTime) {
        if (!isSPBOn) {
            return;
        }
        if (spConsecutive >= Const.EIGHT_HOURS_MILLIS
                && spConsecutive < Const.TEN_HOURS_MILLIS) {
            Logger.d(TAG, "[HOS] :: spb compensate");
            // Example: shiftLeft 5h and spConsecutive 8h against a 12h limit gives 12h, while
            // shiftLeft 2h gives 10h.
            shiftLeft = limitedValue(shiftLeft, spConsecutive, Const.SHIFT_INTERVAL);
            shiftLeftClean = shiftLeft;
            createSleeperSegment(endTime);
        }
    }

    /**
     * Adds spConsecutive to value and caps the sum at limit. A value already equal to limit is
     * returned unchanged without adding.
     */
    private long limitedValue(long value, long spConsecutive, long limit) {
        if (value == limit) return value;
        value += spConsecutive;
        return value > limit
                ? limit
                : value;
    }

    /**
     * Applies the duration of the current status (within the target day) to the running counters.
     *
     * @param durationMillis duration of the current status within the day
     */
    private void collectStatusesDuration(@NonNull Realm realm, @NonNull DriverStatus currentStatus,
                                         @Nullable DriverStatus nextStatus,
                                         long start, long end, long durationMillis) {
        // Applies one status's in-day duration to the counters, then runs the SPB compensation,
        // break reset, SPB cleanup and shift/cycle restarts in that order. doInBackground calls it
        // after the chart and violation checks for the same status, so the detectors see the
        // counters as they stood before this status.
        DrivingStatus status = currentStatus.getStatus();

        // Work statuses use up cycle time and break any off run.
        if (status == DrivingStatus.OnDuty
                || status == DrivingStatus.YardMoves) {
            cycleLeft -= durationMillis;
            onDutyToday += durationMillis;
            offConsecutive = 0L;
        } else if (status == DrivingStatus.Sleeper) {
            spConsecutive += durationMillis;
            offConsecutive += durationMillis;
            sleeperToday += durationMillis;
        } else if (status == DrivingStatus.OffDuty
                || status == DrivingStatus.PersonalConveyance) {
            offConsecutive += durationMillis;
            offDutyToday += durationMillis;
        } else if (status == DrivingStatus.Driving) {
            drivingToday += durationMillis;
            driveLeft -= durationMillis;
            driveLeftClean -= durationMillis;
            cycleLeft -= durationMillis;
            offConsecutive = 0L;
        }

        // Every status, off-duty ones included, reduces the break and shift counters.
        breakLeft -= durationMillis;
        shiftLeft -= durationMillis;
        shiftLeftClean -= durationMillis;

        // A status marked SPB restarts the sleeper run count.
        if (currentStatus.realmGet$isSpb()) {
            spConsecutive = 0L;
        }

        // Compensation runs when the sleeper run ends or the day's statuses end. Example: for SB,
        // SB, ON, the first SB is followed by sleeper and does nothing, while the second applies
        // compensation with the combined run and then clears spConsecutive.
        boolean nextStatusIsSleeper = nextStatus != null &&
                nextStatus.getStatus() == DrivingStatus.Sleeper;

        if (!nextStatusIsSleeper || isLastStatus) compensateSPB(end);
        // For the last status the sleeper run is kept rather than cleared.
        if (!isLastStatus && !nextStatusIsSleeper) {
            spConsecutive = 0L;
        }

        Logger.d(TAG, "[HOS] :: status " + status + "  shiftLeft after -> " + DateTimeUtil.formatHhMm(shiftLeft));

        /*
            Reset shift break
         */
        if (offConsecutive >= Const.HRS_RESTART_BREAK) {
            breakLeft = Const.EIGHT_HOURS_MILLIS;
        }

        /*
            Cleanup
         */
        checkSsbCleanup(realm, currentStatus);

        /*
            Reset shift & driving
         */
        if (offConsecutive >= Const.HRS_RESTART_SHIFT) {
            shiftLeft = Const.SHIFT_INTERVAL;
            shiftLeftClean = shiftLeft;
            driveLeft = Const.ELEVEN_HOURS_MILLIS;
            driveLeftClean = driveLeft;

            // A long enough off run also restores the full cycle. It marks the previous day's
            // record as able to work and clears its recapNextDay, inside a transaction because
            // that record is written through Realm.
            if (offConsecutive >= Const.HRS_RESTART_CYCLE) {
                cycleLeft = Const.CYCLE_INTERVAL;
                realm.executeTransaction(realm1 -> {
                    if (previousDayHos != null) {
                        previousDayHos.realmSet$canWork(true);
                        if (offConsecutive >= Const.HRS_RESTART_CYCLE
                                && previousDayHos.realmGet$recapNextDay() > 0) {
                            previousDayHos.realmSet$recapNextDay(0);
                        }
                    }
                });
            }
        }
    }

    /**
     * Invalidates the latest SPB segment when today's last status started after it
     * and the off-duty time has already reached the shift restart.
     *
     * @param currentStatus
     */
    private void checkSsbCleanup(@NonNull Realm realm, @NonNull DriverStatus currentStatus) {
        // Only applies to today's last status, once the off run has reached HRS_RESTART_SHIFT and
        // the status started after the latest segment. It then clears the SPB flag and the drive
        // and shift values of the stored status at the segment's time and deletes the stored
        // segment. latestSpbSegment is cleared only when that stored segment was found.
        if (isToday) {
            if (isLastStatus
                    && offConsecutive >= Const.HRS_RESTART_SHIFT
                    && latestSpbSegment != null
                    && currentStatus.getStartTime().isAfter(latestSpbSegment.getTime())) {
                Logger.d(TAG, "[SSB_CLEAN] :: invalidate this segment " + latestSpbSegment);
                realm.executeTransaction(realm1 -> {
                    DriverStatus status = dbManager.getStatusForStartTime(realm1,
                            latestSpbSegment.getTime().getMillis());
                    if (status != null) {
                        status.realmSet$isSpb(false);
                        status.realmSet$drive(0L);
                        status.realmSet$shift(0L);
                        SpbSegment spbSegment = realm1.where(SpbSegment.class)
                                .equalTo("driverId", Pref.getDriverId())
                                .equalTo("time", Long.valueOf(latestSpbSegment.getTime().getMillis()))
                                .findFirst();
                        if (spbSegment != null) {
                            RealmObject.deleteFromRealm(spbSegment);
                            Logger.d(TAG, "[SSB_CLEAN] :: done for segment");
                            latestSpbSegment = null;
                        }
                        Logger.d(TAG, "[SSB_CLEAN] :: done for status " + status.getStatus() + " " + status.getStartTime());
                    }
                });
            }
        }
    }

    @Override
    protected HosModel doInBackground(Void... voids) {
        // try-with-resources closes this thread's Realm instance when the method returns. The data
        // is copied out with copyFromRealm before that happens.
        try (Realm realm = Realm.getDefaultInstance()) {
            // The previous day's record is looked up by a yyyy-MM-dd key.
            previousDayHos = dbManager.getHosForDate(realm, targetDate.minusDays(1).toString("yyyy-MM-dd"));
            // Statuses are queried from 10 seconds after day start to 1 minute before day end,
            // then detached so they stay usable after the Realm closes and can be modified freely.
            statuses.addAll(realm.copyFromRealm(
                    dbManager.getStatusesForRangeIgnoreEndTime(
                            realm,
                            driverId,
                            dayStartUTC.plusSeconds(10),
                            dayEndUTC.minusMinutes(1))
            ));
            // First stored segment for this driver with a time at or before day start.
            latestSpbSegment = realm.where(SpbSegment.class)
                    .equalTo("driverId", driverId)
                    .lessThanOrEqualTo("time", dayStartUTC.getMillis())
                    .findFirst();

            /*
                Check for spb segments
             */
            if (latestSpbSegment != null) {
                // Detached before being added to segments so the later comparisons and edits do
                // not touch the database object.
                latestSpbSegment = realm.copyFromRealm(latestSpbSegment);
                segments.add(latestSpbSegment);
                Logger.d(TAG, "[HOS] :: SPB SEGMENT from previous hos -> " + latestSpbSegment);
            }
            Logger.d(TAG, "TOTAL_SEGMENTS " + segments.size());

            Logger.d(TAG, "[HOS] :: [OFF] -> " + DateTimeUtil.formatHhMm(previousDayHos.realmGet$offConsecutive()));
            Logger.d(TAG, "[HOS] :: [SPB_ON] -> " + isSPBOn);
            Logger.d(TAG, "[HOS] :: [DRIVE] -> " + DateTimeUtil.formatHhMm(previousDayHos.realmGet$drive()));
            Logger.d(TAG, "[HOS] :: [SHIFT] -> " + DateTimeUtil.formatHhMm(previousDayHos.realmGet$shift()));
            Logger.d(TAG, "[HOS] :: [SHIFT] -> " + previousDayHos.realmGet$shift());
            Logger.d(TAG, "[HOS] :: [SP_CONSECUTIVE] -> " + DateTimeUtil.formatHhMm(previousDayHos.realmGet$spConsecutive()));
            Logger.d(TAG, "[HOS] :: [SPB_SEGMENT] -> " + latestSpbSegment);

            // Counter seeding must follow the segment load, because it rebuilds segments from
            // latestSpbSegment.
            assignPreviousDayValues();
            offConsecutive = previousDayHos.realmGet$offConsecutive();

            // With no statuses on record, a single off-duty status covering the whole day is
            // synthesized so the loop still produces counters and chart points.
            if (statuses.isEmpty()) {
                DriverStatus nonExistentStatus = new DriverStatus();
                nonExistentStatus.setId("no_status_for_that_day");
                nonExistentStatus.setStartTime(dayStartUTC);
                nonExistentStatus.setEndTime(dayEndUTC);
                nonExistentStatus.setValue(Const.OFF_DUTY);
                statuses.add(nonExistentStatus);
            }
            DrivingStatus lastStatus = null;
            long lastStatusStartTime = -1;
            // Processes statuses in order. Each end time is the next status's start time, so the
            // list order must match start-time order.
            for (int i = 0; i < statuses.size(); i++) {
                DriverStatus status = statuses.get(i);
                DriverStatus nextStatus = i + 1 < statuses.size() ? statuses.get(i + 1) : null;
                if (status != null) {
                    isLastStatus = nextStatus == null;
                    // The final status's type and raw start time are kept for the model's
                    // lastStatus fields.
                    if (i == statuses.size() - 1) {
                        lastStatus = status.getStatus();
                        lastStatusStartTime = status.realmGet$startTime();
                    }
                    /*
                        Prepare [duration], [start] and [end] time
                     */
                    DrivingStatus currentStatus = status.getStatus();
                    // Start and end come from the DateTimeUtil helpers given the day bounds. For
                    // the last status a null next start is passed, and the helper resolves the end
                    // from dayEndUTC and isToday.
                    DateTime startTimeUTCDateTime = DateTimeUtil.getStartTimeForDayUTC(status.getStartTime(), dayStartUTC);
                    DateTime endTimeUTCDateTime = DateTimeUtil.getEndTimeForDayUTC(nextStatus != null ? nextStatus.getStartTime() : null, dayEndUTC, isToday);
                    long durationMillis = endTimeUTCDateTime.getMillis() - startTimeUTCDateTime.getMillis();
                    Logger.d(TAG, "[HOS] :: [" + status.getStatus() + "] :: [DURATION] -> " + DateTimeUtil.formatHhMmSs(durationMillis)
                            + " start time -> " + status.getStartTime().withZone(DateTimeUtil.getHomeTerminalTimeZone())
                    );
                    /*
                        Only statuses with a positive duration that have already started
                     */
                    if (durationMillis > 0 && startTimeUTCDateTime.getMillis() <= utcNow.getMillis()) {
                        TimeChart.TimeChartStatus chartStatus = getTimeChartStatus(currentStatus);
                        ChartStatus lastChartStatus = new ChartStatus(chartStatus, startTimeUTCDateTime);
                        // A work status is flagged as a shift restart when the off run before it
                        // reached TEN_HOURS_MILLIS and cycle time remains; offConsecutive has not
                        // yet been updated for this status.
                        if (currentStatus == DrivingStatus.OnDuty
                                || currentStatus == DrivingStatus.Driving
                                || currentStatus == DrivingStatus.YardMoves) {
                            if (cycleLeft > 0) {
                                lastChartStatus.isShiftRestart = offConsecutive >= Const.TEN_HOURS_MILLIS;
                            }
                        } else
                            lastChartStatus.cycleRestart = determineCycleRestart(startTimeUTCDateTime, durationMillis);

                        chartStatuses.add(lastChartStatus);

                        // The first work status after an SPB status, with an off run between the
                        // two-hour and ten-hour marks, resets the clean counters. They become full
                        // if this status is itself SPB; otherwise they copy driveLeft and
                        // shiftLeft, which the SPB status had restored to full.
                        if (isSPBOn && doSpbCompensation) {
                            if (!currentStatus.isOff()
                                    && offConsecutive >= Const.TWO_HOURS_MILLIS
                                    && offConsecutive < Const.TEN_HOURS_MILLIS) {
                                doSpbCompensation = false;
                                if (status.realmGet$isSpb()) {
                                    driveLeftClean = Const.ELEVEN_HOURS_MILLIS;
                                    shiftLeftClean = Const.FOURTEEN_HOURS_MILLIS;
                                } else {
                                    driveLeftClean = driveLeft;
                                    shiftLeftClean = shiftLeft;
                                }
                                Logger.d(TAG, "[HOS] :: COMPENSATION -> offConsecutive "
                                        + DateTimeUtil.formatHhMm(offConsecutive));
                                Logger.d(TAG, "[HOS] :: COMPENSATION -> SHIFT "
                                        + DateTimeUtil.formatHhMm(shiftLeftClean));
                                Logger.d(TAG, "[HOS] :: COMPENSATION -> DRIVE "
                                        + DateTimeUtil.formatHhMm(driveLeftClean));
                            }
                        }

                        /*
                            Check if driving time has been violated
                         */
                        if (currentStatus == DrivingStatus.Driving) {
                            if (isHighlight) {
                                Violation violation8Hrs = detect8hrsViolation(startTimeUTCDateTime, durationMillis);
                                Violation violation14Hrs = detectShiftLimitViolation(startTimeUTCDateTime, durationMillis);
                                Violation violation11Hrs = detectDrivingLimitViolation(startTimeUTCDateTime, durationMillis);
                                Violation violation70Hrs = detectCycleLimitViolation(startTimeUTCDateTime, durationMillis);
                                // Every non-null violation is registered in violationsMap here.
                                // The earliest of their start times becomes the chart point.
                                DateTime violationStartTime = detectViolationStartTime(violation8Hrs, violation11Hrs, violation14Hrs, violation70Hrs);
                                if (violationStartTime != null) {
                                    Logger.d(TAG, "[VIOLATION] :: violation8Hrs " + violation8Hrs
                                            + " violation11Hrs " + violation11Hrs
                                            + " violationStartTime " + violationStartTime.withZone(DateTimeUtil.getHomeTerminalTimeZone()));
                                    lastViolation = new ChartStatus(
                                            chartStatus,
                                            violationStartTime,
                                            true);

                                    // When an equal point is already in the list, the plain point
                                    // for this status is dropped, and an SPB status passes its
                                    // start on as the violation's spbRestart.
                                    if (chartStatuses.contains(lastViolation)) {
                                        chartStatuses.remove(lastChartStatus);
                                        if (status.realmGet$isSpb()) {
                                            lastViolation.spbRestart = startTimeUTCDateTime;
                                        }
                                    }
                                    chartStatuses.add(lastViolation);
                                }
                            }
                        }

                        // An SPB status arms the compensation step and restores driveLeft and
                        // shiftLeft to full before collectStatusesDuration subtracts this status's
                        // duration.
                        if (status.realmGet$isSpb()) {
                            doSpbCompensation = true;
                            lastChartStatus.spbRestart = startTimeUTCDateTime;
                            driveLeft = Const.DRIVING_INTERVAL;
                            shiftLeft = Const.SHIFT_INTERVAL;
                            Logger.e(TAG, "[HOS] :: compensate driveLeft and shiftLeft");
                        }

                        /*
                            Update current status for UI model
                         */
                        status.setEndTime(endTimeUTCDateTime);

                        /*
                            Collect only unique statuses
                         */
                        collectUniqueStatuses(status);
                        // Counters are updated after the chart and violation logic on purpose, so
                        // the checks above see the counters as they stood when this status began.
                        collectStatusesDuration(realm, status, nextStatus,
                                startTimeUTCDateTime.getMillis(), endTimeUTCDateTime.getMillis(), durationMillis);

                        // A sleeper status triggers split-break detection only when it is the last
                        // status; other statuses trigger it every time. A true result is only
                        // logged, and the loop goes on with the current counters.
                        if (currentStatus == DrivingStatus.Sleeper) {
                            /*
                                If [SB DUTY] is last status we can assume there is no other following D or OnDuty statuses anymore.
                             */
                            if (isLastStatus) {
                                if (isSplitBreak(realm, endTimeUTCDateTime.getMillis())) {
                                    Logger.e(TAG, "[HOS] :: spb detected. Start compute from the beginning ");
                                }
                            }
                        } else {
                            if (isSplitBreak(realm, endTimeUTCDateTime.getMillis())) {
                                Logger.e(TAG, "[HOS] :: spb detected. Start compute from the beginning ");
                            }
                        }
                    }
                }
            }
            Logger.d(TAG, "[HOS] :: \n" +
                    "[CYCLE] -> " + DateTimeUtil.formatHhMm(cycleLeft) + "\n" +
                    "[BREAK] -> " + DateTimeUtil.formatHhMm(breakLeft) + "\n" +
                    "[SHIFT] -> " + DateTimeUtil.formatHhMm(shiftLeft) + "\n" +
                    "[DRIVE] -> " + DateTimeUtil.formatHhMm(driveLeft));

            /*
                Init chart
             */
            HosModel hosModel = new HosModel(createDurationsList());

            /* -----------------------------------------------------------------------------------
            * | at this time I need all statuses duration done. Cycle, shift, driving and break
            * | delta time.
            * |
            * ---------------------------------------------------------------------------------- */
            hosModel.warnings.addAll(WarningsUtil.getInstance()
                    .checkForWarnings(breakLeft, driveLeft, shiftLeft, cycleLeft, offConsecutive));

            /*
                Make a chart colorful by adding last status till the end of the day
             */
            ChartStatus lastChartStatus = chartStatuses.get(chartStatuses.size() - 1);
            if (lastChartStatus != null) {
                // Repeats the last status at utcNow for today, or for a past day at the target
                // day's last millisecond in its own zone plus 1 ms, so the final status is drawn
                // up to that point.
                chartStatuses.add(new ChartStatus(
                        lastChartStatus.status, isToday ?
                        utcNow :
                        targetDate.millisOfDay().withMaximumValue()
                                .withZone(DateTimeZone.UTC).plus(1L)));
            }
            hosModel.chartStatuses = chartStatuses;

            // Final display values: an off run past the restart thresholds shows a full cycle or
            // shift, and no remaining cycle shows no shift.
            cycleLeft = offConsecutive >= Const.HRS_RESTART_CYCLE ?
                    Const.CYCLE_INTERVAL : cycleLeft;
            shiftLeft = offConsecutive >= Const.HRS_RESTART_SHIFT ?
                    Const.SHIFT_INTERVAL : shiftLeft;
            shiftLeft = cycleLeft > 0 ? shiftLeft : 0;

            hosModel.statuses.addAll(uniqueStatusesList);
            hosModel.cycle = Validator.positiveLong(cycleLeft);
            hosModel.shift = Validator.positiveLong(shiftLeft);
            // For today, driving is capped by the shift left when the shift is below
            // DRIVING_INTERVAL, then by the cycle left. Example: shift 2h, drive 5h and cycle 1h
            // give 1h of driving.
            driveLeft = isToday ?
                    (shiftLeft < Const.DRIVING_INTERVAL && driveLeft > shiftLeft ?
                            shiftLeft :
                            driveLeft) : driveLeft;
            driveLeft = (cycleLeft > driveLeft ? driveLeft : cycleLeft);
            hosModel.driving = Validator.positiveLong(cycleLeft > 0 ? driveLeft : 0);
            // Break and recap values are shown as zero once the cycle is used up.
            hosModel.breakLeft = Validator.positiveLong(cycleLeft <= 0 ? 0L : breakLeft);
            hosModel.recapNextDay = Validator.positiveLong(cycleLeft > 0L ? previousDayHos.realmGet$recapNextDay() : 0L);
            hosModel.isToday = isToday;
            // Yard moves are included, since collectStatusesDuration adds them to onDutyToday.
            hosModel.worked = drivingToday + onDutyToday;
            hosModel.selectedDate = targetDate;
            if (lastStatus != null) {
                hosModel.lastStatus = lastStatus;
                hosModel.lastStatusStartMillis = lastStatusStartTime;
            }

            // Violations are taken from the map in insertion order, and the list is added to the
            // model only when highlights are on.
            List<Violation> violations = new ArrayList<>();
            for (Map.Entry<ViolationType, Violation> en : violationsMap.entrySet()) {
                violations.add(en.getValue());
            }
            Collections.sort(violations, (o1, o2) -> {
                int t1 = o1.getType().getValue();
                int t2 = o2.getType().getValue();
                return t2 == t1 ? 1 : 0;
            });
            if (isHighlight) {
                hosModel.violations.addAll(violations);
            }
            return hosModel;
        }
    }

    @Override
    protected void onPostExecute(HosModel hosModel) {
        super.onPostExecute(hosModel);
        callback.onChartModel(hosModel);
    }

    @NonNull
    private TimeChart.TimeChartStatus getTimeChartStatus(@NonNull DrivingStatus status) {
        if (status == DrivingStatus.OnDuty) {
            return TimeChart.TimeChartStatus.ON;
        } else if (status == DrivingStatus.OffDuty) {
            return TimeChart.TimeChartStatus.OFF;
        } else if (status == DrivingStatus.Sleeper) {
            return TimeChart.TimeChartStatus.SB;
        } else if (status == DrivingStatus.Driving) {
            return TimeChart.TimeChartStatus.D;
        } else if (status == DrivingStatus.YardMoves) {
            return TimeChart.TimeChartStatus.YM;
        } else if (status == DrivingStatus.PersonalConveyance) {
            return TimeChart.TimeChartStatus.PC;
        } else {
            return TimeChart.TimeChartStatus.OFF;
        }
    }

    /**
     * Create durations list from durations to represent ON, D, SB and OFF hours in UI
     *
     * @return durations list
     */
    @NonNull
    private List<String> createDurationsList() {
        List<String> durationsList = new ArrayList<>();
        durationsList.add(DateTimeUtil.formatHhMm(onDutyToday));
        durationsList.add(DateTimeUtil.formatHhMm(drivingToday));
        durationsList.add(DateTimeUtil.formatHhMm(sleeperToday));
        durationsList.add(DateTimeUtil.formatHhMm(offDutyToday));
        return durationsList;
    }

    /**
     * Registers the detected violations and returns the earliest of their start times.
     */
    @Nullable
    private DateTime detectViolationStartTime(@Nullable Violation v8Hrs,
                                              @Nullable Violation v11Hrs,
                                              @Nullable Violation v14Hrs,
                                              @Nullable Violation v70Hrs) {
        // Checks the 8, 14, 11 and 70 hour results in that order, registering each non-null one
        // under its type, and keeps the earliest date. When two dates are equal, the one checked
        // earlier is kept.
        DateTime startTime = null;
        if (v8Hrs != null) {
            startTime = v8Hrs.getDate();
            violationsMap.put(ViolationType.EIGHT_HOURS_VIOLATION, v8Hrs);
        }
        if (v14Hrs != null) {
            startTime = startTime != null ?
                    (startTime.isAfter(v14Hrs.getDate()) ?
                            v14Hrs.getDate() :
                            startTime) : v14Hrs.getDate();
            violationsMap.put(ViolationType.FOURTEEN_HOURS_VIOLATION, v14Hrs);
        }
        if (v11Hrs != null) {
            startTime = startTime != null ?
                    (startTime.isAfter(v11Hrs.getDate()) ?
                            v11Hrs.getDate() :
                            startTime) : v11Hrs.getDate();
            violationsMap.put(ViolationType.ELEVEN_HOURS_VIOLATION, v11Hrs);
        }
        if (v70Hrs != null) {
            startTime = startTime != null ?
                    (startTime.isAfter(v70Hrs.getDate()) ?
                            v70Hrs.getDate() :
                            startTime) : v70Hrs.getDate();
            violationsMap.put(ViolationType.SEVENTY_HOURS_HOURS_VIOLATION, v70Hrs);
        }
        return startTime;
    }

    @Nullable
    private Violation detect8hrsViolation(@NonNull DateTime start, long duration) {
        if (breakLeft - duration < getAcceptableMistake(breakLeft)) {
            Logger.d(TAG, "detect8hrsViolation :: break left " + DateTimeUtil.formatHhMmSs(breakLeft));
            return createViolation(start.plusMillis(breakLeft > 0 ? (int) breakLeft : 0),
                    ViolationType.EIGHT_HOURS_VIOLATION);
        } else {
            return null;
        }
    }

    /**
     * @return a driving limit violation, or null
     */
    @Nullable
    private Violation detectDrivingLimitViolation(@NonNull DateTime start, long duration) {
        if (driveLeftClean - duration < getAcceptableMistake(driveLeftClean)) {
            Logger.d(TAG, "detectDrivingLimitViolation :: driveLeft "
                    + DateTimeUtil.formatHhMmSs(driveLeftClean));
            return createViolation(start.plusMillis(driveLeftClean > 0 ? (int) driveLeftClean : 0),
                    ViolationType.ELEVEN_HOURS_VIOLATION);
        } else {
            return null;
        }
    }

    /**
     * @return a shift limit violation, or null
     */
    @Nullable
    private Violation detectShiftLimitViolation(@NonNull DateTime start, long duration) {
        if (shiftLeftClean - duration < getAcceptableMistake(shiftLeftClean)) {
            Logger.d(TAG, "detectShiftLimitViolation :: shiftLeft "
                    + DateTimeUtil.formatHhMmSs(shiftLeftClean));
            return createViolation(start.plusMillis(shiftLeftClean > 0 ? (int) shiftLeftClean : 0),
                    ViolationType.FOURTEEN_HOURS_VIOLATION);
        } else {
            return null;
        }
    }

    @Nullable
    private Violation detectCycleLimitViolation(@NonNull DateTime start, long duration) {
        Logger.d(TAG, "detectCycleLimitViolation :: cycle left " + DateTimeUtil.formatHhMmSs(cycleLeft - duration)
                + " cycleLeft real " + cycleLeft);
        long timeLeft = cycleLeft - duration;
        Logger.d(TAG, "detectCycleLimitViolation :: MISTAKE "
                + MAX_CALCULATION_MISTAKE + " time left " + timeLeft);
        if (timeLeft < getAcceptableMistake(cycleLeft)) {
            return createViolation(start.plusMillis(cycleLeft > 0 ? (int) cycleLeft : 0),
                    ViolationType.SEVENTY_HOURS_HOURS_VIOLATION);
        } else {
            return null;
        }
    }

    /**
     * MAX_CALCULATION_MISTAKE is minus zero minutes, which is 0, so both branches return 0 and any
     * remaining time that goes below zero is reported.
     */
    private long getAcceptableMistake(long duration) {
        return duration > 0 ? MAX_CALCULATION_MISTAKE : 0;
    }

    @NonNull
    private Violation createViolation(@NonNull DateTime time, ViolationType type) {
        Violation violation = new Violation();
        violation.setDate(time);
        violation.setType(type.getValue());
        return violation;
    }

    /**
     * Adds only unique status, without duplicates
     */
    private void collectUniqueStatuses(@NonNull DriverStatus currentStatus) {
        if (!uniqueStatusesList.isEmpty()) {
            DriverStatus lastUniqueStatus = uniqueStatusesList.get(uniqueStatusesList.size() - 1);
            DrivingStatus last = lastUniqueStatus.getStatus();
            DrivingStatus current = currentStatus.getStatus();
            if (last == current) {
                lastUniqueStatus.realmSet$endTime(currentStatus.realmGet$endTime());
            } else {
                uniqueStatusesList.add(currentStatus);
            }
        } else {
            uniqueStatusesList.add(currentStatus);
        }
    }

    /**
     * Only runs for today with SPB enabled, and only when the off run is strictly between the
     * two-hour and ten-hour marks. It records an off segment at the given end time if the sleeper
     * run is under EIGHT_HOURS_MILLIS, or a sleeper segment otherwise. With exactly two segments,
     * not both off, whose oldest status is not yet marked SPB, it runs dbManager.recalculate and
     * returns true.
     */
    private boolean isSplitBreak(@NonNull Realm realm, long now) {
        if (!isSPBOn) return false;
        if (!isToday) return false;

        if (offConsecutive > Const.TWO_HOURS_MILLIS && offConsecutive < Const.TEN_HOURS_MILLIS) {
            Logger.d(TAG, "[HOS] :: isSplitBreak :: spConsecutive "
                    + DateTimeUtil.formatHhMm(spConsecutive) + " offConsecutive "
                    + DateTimeUtil.formatHhMm(offConsecutive));
            if (spConsecutive < Const.EIGHT_HOURS_MILLIS) {
                createOffSegment(now);
            } else {
                createSleeperSegment(now);
            }

            // Pairing needs exactly two segments; with fewer, nothing is done.
            if (segments.size() == 2) {
                SpbSegment firstSegment = getOldestSegment();
                SpbSegment lastSegment = getNewestSegment();
                if (firstSegment != null && lastSegment != null) {
                    // Two off segments never form a split pair.
                    if (firstSegment.getType() == DrivingStatus.OffDuty
                            && lastSegment.getType() == DrivingStatus.OffDuty) {
                        return false;
                    }

                    Logger.e(TAG, "[HOS] :: isSplitBreak :: [FIRST_SEGMENT] " + firstSegment);
                    Logger.e(TAG, "[HOS] :: isSplitBreak :: [LAST_SEGMENT] " + lastSegment);

                    DriverStatus spbStatus = dbManager.getStatusForStartTime(realm, firstSegment.realmGet$time());
                    Logger.e(TAG, "[HOS] :: [spbStatus] " + spbStatus);
                    if (spbStatus != null) {
                        /*
                            Recalculate only if the first segment's status is not marked as SPB yet
                         */
                        if (!spbStatus.realmGet$isSpb()) {
                            // recalculate runs as the transaction body, and the refresh makes this
                            // Realm instance see its results.
                            realm.executeTransaction(dbManager::recalculate);
                            realm.refresh();
                            return true;
                        }
                    }
                }
            } else {
                Logger.d(TAG, "[HOS] :: isSplitBreak :: not enough segments " + segments);
            }
        }
        return false;
    }

    @Nullable
    private SpbSegment getOldestSegment() {
        if (segments.isEmpty()) return null;
        return segments.size() == 2 ? segments.get(0) : null;
    }

    /**
     * Adds a sleeper segment unless an equal one is already held, then trims to two. Trimming runs
     * even when nothing was added.
     */
    private void createSleeperSegment(long now) {
        SpbSegment segment = createSegment(DrivingStatus.Sleeper, now);
        if (!segments.contains(segment)) {
            segments.add(segment);
            latestSpbSegment = segment;
            Logger.d(TAG, "[HOS] :: create and add SP segment. TOTAL -> " + segments.size());
        }
        removeFirstSegment();
    }

    @Nullable
    private SpbSegment getNewestSegment() {
        if (segments.isEmpty()) return null;
        return segments.size() == 2 ? segments.get(1) : null;
    }

    @NonNull
    private SpbSegment createSegment(@NonNull DrivingStatus status, long time) {
        SpbSegment segment = new SpbSegment();
        segment.realmSet$time(time);
        segment.realmSet$driverId(Pref.getDriverId());
        segment.realmSet$type(status.name());
        return segment;
    }

    /**
     * Swaps out a newest off segment for one at the new time, so at most the freshest off point is
     * kept. Example: [SB, OFF at t1] becomes [SB, OFF at t2]. Trimming runs only when the new
     * segment is added.
     */
    private void createOffSegment(long now) {
        SpbSegment lastExistingSegment = getNewestSegment();
        /*
            Remove last [OFF] segment and add a new one. This will keep
            freshness always of the last [8/2] segment
         */
        if (lastExistingSegment != null
                && lastExistingSegment.getType() == DrivingStatus.OffDuty
                && !segments.isEmpty()) {
            Logger.d(TAG, "[HOS] :: remove last OFF segment " + lastExistingSegment);
            segments.remove(lastExistingSegment);
        }
        SpbSegment segment = createSegment(DrivingStatus.OffDuty, now);
        if (!segments.contains(segment)) {
            segments.add(segment);
            latestSpbSegment = segment;
            removeFirstSegment();
            Logger.d(TAG, "[HOS] :: create and add OFF segment. TOTAL -> " + segments.size());
        }
    }

    private void removeFirstSegment() {
        // Drops the oldest segment once three are held. Example: [A, B, C] becomes [B, C].
        if (segments.size() >= 3) {
            SpbSegment deprecatedSegment = segments.get(0);
            Logger.d(TAG, "[HOS] :: removing first segment which is deprecated "
                    + deprecatedSegment + " size -> " + segments);
            segments.remove(0);
        }
    }

}

/*
 * Rebuilds a driver's stored hours-of-service totals by replaying their duty status records inside
 * one Realm write. If a Hos row exists for the requested day, only the statuses in that day's
 * range are replayed into that row; otherwise the driver's whole status history is replayed.
 * recalculateInternal treats each status as lasting until the next one starts, or until now for
 * the last one. It splits that span into home-terminal days and hands each day's slice to
 * collectDuration, which adds or subtracts time on that day's Hos row.
 */
package com.ut.eld.rules

import android.support.annotation.WorkerThread
import com.ut.eld.DrivingStatus
import com.ut.eld.api.model.DriverStatus
import com.ut.eld.api.model.Hos
import com.ut.eld.data.db.DBManager
import com.ut.eld.shared.DateTimeUtil.daysBetweenDates
import com.ut.eld.shared.DateTimeUtil.endOfDay
import com.ut.eld.shared.DateTimeUtil.endOfDayUTC
import com.ut.eld.shared.DateTimeUtil.formatHhMmSs
import com.ut.eld.shared.DateTimeUtil.getEndTimeForDayUTC
import com.ut.eld.shared.DateTimeUtil.getHomeTerminalTimeZone
import com.ut.eld.shared.DateTimeUtil.getStartTimeForDayUTC
import com.ut.eld.shared.DateTimeUtil.homeTimeNow
import com.ut.eld.shared.DateTimeUtil.startOfDay
import com.ut.eld.shared.DateTimeUtil.startOfDayUTC
import com.ut.eld.shared.DateTimeUtil.utcNow
import com.ut.eld.shared.Logger
import com.ut.eld.shared.Pref
import com.ut.eld.write
import io.realm.Realm
import io.realm.RealmResults
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

object HosCalculator {

    /**
     * Runs the database work on the caller's thread with the caller's Realm. A null dateZoned, or
     * no Hos row for this driver and date, sends control to the full-history replay.
     */
    @WorkerThread
    fun recalculateHOS(realm: Realm, dateZoned: DateTime?) {
        log("recalculateHOS :: start")
        // Used only to log how long the recalculation took.
        val time = System.currentTimeMillis()

        val driverId = Pref.getDriverId()
        val hos = realm.where(Hos::class.java)
                .equalTo("driverId", driverId)
                .equalTo("date", dateZoned?.toString("yyyy-MM-dd"))
                .findFirst()

        if (hos != null && dateZoned != null) {
            recalculateHosForDate(realm, driverId, hos, dateZoned)
        } else {
            recalculateTotalHos(realm, driverId)
        }
        log("recalculateHOS :: done in ${(System.currentTimeMillis() - time)} ms")
    }

    private fun recalculateHosForDate(realm: Realm, driverId: String, hos: Hos, dateZoned: DateTime) {
        val dayStartUtc = DateTime(startOfDayUTC(dateZoned), DateTimeZone.UTC)
        val dayEndUtc = DateTime(endOfDayUTC(dateZoned), DateTimeZone.UTC)

        log("recalculateHosForDate :: day start UTC -> $dayStartUtc")
        log("recalculateHosForDate :: hos -> $hos")

        // The existing row is passed in, so slices for its date go straight into it without a
        // lookup.
        val statuses = DBManager.getInstance().getStatusesForRangeIgnoreEndTime(realm, driverId, dayStartUtc, dayEndUtc)
        recalculateInternal(realm, statuses, hos)
        log("recalculateHosForDate :: done")
    }

    private fun recalculateTotalHos(realm: Realm, driverId: String) {
        val allStatuses = DBManager.getInstance().getAllDriverStatuses(realm, driverId)
        // With a null hos, each day's row is looked up through getHosForDate as the replay reaches
        // that day.
        recalculateInternal(realm, allStatuses, null)
        log("recalculateTotalHos :: done")
    }

    private fun recalculateInternal(realm: Realm, statuses: RealmResults<DriverStatus>, hos: Hos?) {
        // Captured once so the still-open last status ends at the same instant in every day slice.
        val utcNow = utcNow()
        val size = statuses.size
        val timeZone = getHomeTerminalTimeZone()
        val homeNow = homeTimeNow()
        log("recalculateInternal :: size -> $size, started at $utcNow UTC, timezone -> $timeZone, homeTimeNow -> $homeNow")
        realm.write {
            statuses.forEachIndexed { ind, status ->
                val nextStatus = if (ind + 1 < size) statuses[ind + 1] else null
                if (status != null) {
                    var drivingStatus = status.status
                    val statusStartTime = status.getStartTime()
                    val statusEndTime = nextStatus?.getStartTime() ?: utcNow
                    // For example, a status at 08:00 followed by one at 10:30 lasts 9,000,000 ms,
                    // which is 2.5 hours.
                    val statusDuration = statusEndTime.millis - statusStartTime.millis
                    log("recalculateInternal :: status -> [$drivingStatus], statusStartTime -> [$statusStartTime], statusEndTime -> [$statusEndTime], statusTotalDuration -> [${formatHhMmSs(statusDuration)}]")
                    // Zero or negative spans add nothing and are skipped, such as two statuses
                    // with the same start time.
                    if (statusDuration > 0) {
                        // When a single day is being recalculated, both ends collapse to
                        // hos.dateTime, so daysBetween yields only that day.
                        val statusStartHome = (hos?.dateTime ?: statusStartTime.withZone(timeZone))
                        val statusEndHome = (hos?.dateTime ?: statusEndTime.withZone(timeZone))
                        val daysBetween = daysBetweenDates(startOfDay(statusStartHome), endOfDay(statusEndHome))
                        // Restarts for every status and holds the row of the day currently being
                        // filled.
                        var calculationHos: Hos? = hos
                        log("recalculateInternal :: calculationRangeStartHome -> $statusStartHome")
                        log("recalculateInternal :: calculationRangeEndHome -> $statusEndHome")
                        log("recalculateInternal :: days between status start and end -> ${daysBetween.size}")
                        for (day in daysBetween) {
                            // On reaching a new date, that day's row is loaded and linked to the
                            // previous day's row before any time is added to it.
                            if (calculationHos?.date != day.toString("yyyy-MM-dd")) {
                                val hosForDate = DBManager.getInstance().getHosForDate(realm, day.toString("yyyy-MM-dd"))
                                hosForDate.assignPreviousHos(calculationHos)
                                calculationHos = hosForDate
                                log("recalculateInternal :: next date is -> ${day.toString("yyyy-MM-dd")}")
                            }
                            // The full date is compared, so only the current home-terminal day
                            // counts as today.
                            val isToday = day.toString("yyyy-MM-dd") == homeNow.toString("yyyy-MM-dd")
                            // Clips the status to this day's UTC bounds, so a status crossing
                            // midnight is split between both days.
                            val statusForDateStartTime = getStartTimeForDayUTC(statusStartTime, startOfDayUTC(day))
                            val statusForDateEndTime = getEndTimeForDayUTC(statusEndTime, endOfDayUTC(day), isToday)
                            val statusForDateDuration = statusForDateEndTime.millis - statusForDateStartTime.millis
                            log("recalculateInternal :: calculating date :: $day, statusForDateDuration ${formatHhMmSs(statusForDateDuration)}")

                            // Changes calculationHos in place inside the open write transaction.
                            collectDuration(calculationHos, isToday, statusForDateDuration, drivingStatus)

                            if (calculationHos != null) {
                                with(calculationHos!!) {
                                    log("recalculateInternal :: CYCLE -> ${formatHhMmSs(cycle)}")
                                    log("recalculateInternal :: SHIFT -> ${formatHhMmSs(shift)}")
                                    log("recalculateInternal :: DRIVE -> ${formatHhMmSs(drive)}")
                                    log("recalculateInternal :: BREAK -> ${formatHhMmSs(breakLeft)}")
                                    log("recalculateInternal :: SP CONSECUTIVE -> ${formatHhMmSs(spConsecutive)}")
                                    log("recalculateInternal :: OFF CONSECUTIVE -> ${formatHhMmSs(offConsecutive)}")
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Work statuses add worked time, then run checkRenewValues before shift and break are reduced.
     * Drive is reduced only while driving. Off statuses add off time, and Sleeper also adds sleep
     * time. Any other status, or a null Hos, changes nothing.
     */
    fun collectDuration(calculationHos: Hos?, isToday: Boolean, statusForDateDuration: Long, status: DrivingStatus) {
        if (status.isWorkStatus()) {
            calculationHos?.assignWorked(statusForDateDuration)
            calculationHos?.checkRenewValues(isToday)
            if (status.isDriving()) {
                calculationHos?.reduceDrive(statusForDateDuration)
            }
            calculationHos?.reduceShift(statusForDateDuration)
            calculationHos?.reduceBreak(statusForDateDuration)
        } else if (status.isOff()) {
            if (status == DrivingStatus.Sleeper) {
                calculationHos?.assignSleep(statusForDateDuration)
            }
            calculationHos?.assignOff(statusForDateDuration)
        }
    }

    /**
     * Every message carries the same tag and prefix, so a whole recalculation can be filtered from
     * the logs.
     */
    fun log(msg: String?) {
        Logger.d("HosCalculator", "[HOS_CALCULATE] :: $msg")
    }
}

/*
 * Loads one duty status for a selected day, or prepares a new one, tracks the start and end times
 * the user picks, then checks the range and remarks before building a DriverStatus and passing it
 * to ModifyStatusRepo. fetchData must run first: it sets the day bounds and, when given a status
 * id and local id, loads the status on the disk executor and seeds the picked times from it. save
 * later reads that shared state from a disk thread. Outcomes reach the screen through two LiveData
 * objects, one for loading and one for saving, using the loading, error and success helpers.
 */
package com.ut.eld.view.dutystatus.modify

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.text.TextUtils
import com.ut.eld.App
import com.ut.eld.DrivingStatus
import com.ut.eld.RealmProvider
import com.ut.eld.api.Resource
import com.ut.eld.api.model.DriverStatus
import com.ut.eld.api.model.ELDLocation
import com.ut.eld.data.db.DBManager
import com.ut.eld.data.repository.ModifyStatusRepo
import com.ut.eld.error
import com.ut.eld.loading
import com.ut.eld.services.TruckInfo
import com.ut.eld.shared.DateTimeUtil
import com.ut.eld.shared.Logger
import com.ut.eld.shared.Pref
import com.ut.eld.shared.Validator
import com.ut.eld.shared.chart.HosModel
import com.ut.eld.success
import com.ut.eld.threading.AppExecutors
import java.util.UUID
import org.joda.time.DateTime

class ModifyStatusViewModel : ViewModel() {

    /**
     * Read once when the view model is built; if it is null, save returns its LiveData without
     * posting anything and fetchInternal posts ERR_STATUS_NOT_FOUND.
     */
    private val hos: HosModel? = App.getInstance().dataManager.selectedDayHosModel

    /**
     * The user's picks; save reads only these, not statusStartTime, so a new status with no pick
     * fails with ERR_NO_START_TIME or ERR_NO_END_TIME.
     */
    private var selectedStartTime: DateTime? = null
    private var selectedEndTime: DateTime? = null

    var retrievedLocation: ELDLocation? = null

    /**
     * Times handed to fetchData; in update mode fetchInternal clamps them to the selected day.
     */
    var statusStartTime: DateTime? = null
    var statusEndTime: DateTime? = null

    /**
     * When not blank, save posts this text as its error and skips every other check.
     */
    var chartError: String = ""

    /**
     * Bounds of the selected day (UTC)
     */
    private var dayStart: DateTime? = null
    private var dayEnd: DateTime? = null
    private var updateDate: DateTime? = null

    private var statusId: String? = null
    private var localId: String? = null
    /**
     * Set only when fetchData receives a status, an id and a local id; it chooses the coordinates
     * source and is passed to the repository.
     */
    private var isUpdateMode: Boolean = false
    /**
     * Detached copy of the status being edited, or null when a new status is created.
     */
    private var currentStatus: DriverStatus? = null

    /**
     * Status modification is processed differently if the status is the last one on the selected day
     */
    var isTheLastStatus: Boolean = false

    private val fetchLiveData = MutableLiveData<Resource<Boolean>>()
    private val saveLiveData = MutableLiveData<Resource<Boolean>>()

    /**
     * Stays OnDuty unless fetchData receives a non-null status.
     */
    var dutyStatus: DrivingStatus = DrivingStatus.OnDuty

    /**
     * A pick is stored only when it differs from the current value at minute level, so picking
     * 10:15 again over 10:15:42 keeps 10:15:42 with its seconds.
     */
    fun setStartTime (startTime: DateTime?) {
        val existingStartTime = selectedStartTime ?: statusStartTime
        if (!isSameYyDdMmHhMm(startTime, existingStartTime)) {
            selectedStartTime = startTime
        }
    }

    fun setEndTime (endTime: DateTime?) {
        val existingEndTime = selectedEndTime ?: statusEndTime
        if (!isSameYyDdMmHhMm(endTime, existingEndTime)) {
            selectedEndTime = endTime
        }
    }

    /**
     * Falls back from the user's pick to the loaded status time, then to the start of the day, so
     * both picks land on the selected day.
     */
    val startTimeForPicker : DateTime? get() = selectedStartTime ?: statusStartTime ?: dayStart
    val endTimeForPicker : DateTime? get() = selectedEndTime ?: statusEndTime ?: dayStart

    val currentStatusLocation: String get() {
        return Validator.getValidString(currentStatus?.location)
    }

    val currentStatusRemarks: String get() {
        return Validator.getValidString(currentStatus?.remarks)
    }

    fun save(remarks: String, location: String) : MutableLiveData<Resource<Boolean>> {
        log("save :: start")

        log("save :: selectedStartTime $selectedStartTime, statusStartTime $statusStartTime")
        log("save :: selectedEndTime $selectedEndTime, statusEndTime $statusEndTime")

        // Taken on the calling thread before the disk task runs.
        val start = selectedStartTime
        val end = selectedEndTime

        if (hos == null) {
            return saveLiveData
        }

        if (chartError.isNotBlank()) {
            error(saveLiveData, chartError)
            log("save :: chartError -> $chartError")
            return saveLiveData
        }

        // Posted only after the hos and chart checks pass, so those early returns never show a
        // loading state.
        loading(saveLiveData)

        AppExecutors.diskIO.execute {

            log("save :: enter disk thread")

            // Each failed check has already posted its own error to saveLiveData, so the task just
            // stops.
            if (!isRangeOk (start, end)) return@execute
            if (!isRemarksOk(remarks)) return@execute

            val coordinates = getCoordinatesString()

            log("save :: duty status: $dutyStatus")
            log("save :: is the last: $isTheLastStatus")
            log("save :: is today: ${hos.isToday}")
            log("save :: statuses in day count: ${hos.statuses.size}")
            log("save :: is update mode: $isUpdateMode")
            log("save :: time range: ${start.toString()} <-> ${end.toString()}")
            log("save :: coordinates : $coordinates")
            log("save :: location : $location")

            val driverStatus = DriverStatus().apply {
                // A fresh id every time, even in update mode; the status being replaced is passed
                // to the repository separately.
                id = UUID.randomUUID().toString()
                setValue(dutyStatus.name)
                setStartTime(start!!)
                setEndTime(end)
                // Engine hours and odometer are the truck's current readings, not the values of
                // the edited status.
                engineHours = TruckInfo.ENGINE_HRS
                odometer = TruckInfo.ODOMETER.toFloat()
                setCoordinates(getCoordinatesString())
                setLocation(location)
                setRemarks(remarks)
            }

            // True only when the edited status is the day's last one and the selected day is
            // today.
            val lastAndCurrentState = isTheLastStatus && hos.isToday

            ModifyStatusRepo.modify(
                    driverStatus,
                    currentStatus,
                    isUpdateMode,
                    lastAndCurrentState,
                    saveLiveData
            )
        }

        return saveLiveData
    }

    /**
     * Checks run in a fixed order and stop at the first failure: missing start, missing end, start
     * in the future, end in the future, end before start, then a zero-length span for statuses
     * where isNotDriving() is true.
     */
    private fun isRangeOk (start: DateTime?, end: DateTime?) : Boolean {
        if (start == null) {
            log("isRangeOk :: range start null")
            error(saveLiveData, ERR_NO_START_TIME)
            return false
        }

        if (end == null) {
            log("isRangeOk :: range end null")
            error(saveLiveData, ERR_NO_END_TIME)
            return false
        }

        val now = DateTimeUtil.utcNow()

        if (start.isAfter(now)) {
            log("isRangeOk :: start after now: $now, start: $start")
            error(saveLiveData, ERR_START_AFTER_NOW)
            return false
        }

        if (end.isAfter(now)) {
            log("isRangeOk :: end after now: $now, end: $end")
            error(saveLiveData, ERR_END_AFTER_NOW)
            return false
        }

        if (end.isBefore(start)) {
            log("isRangeOk :: end before start: start: $start, end: $end")
            error(saveLiveData, ERR_START_AFTER_END)
            return false
        }

        // For example, with OnDuty, a start of 10:00:00.300 and an end of 10:00:00.900 both become
        // 10:00:00 and are rejected, while a driving status may have a zero-length span.
        if (dutyStatus.isNotDriving() && !isSameDdMmYyHhMmSs(start, end)) return false

        return true
    }

    /**
     * Two nulls count as the same, and a null next to a non-null time counts as different; fields
     * are read in each time's own zone.
     */
    private fun isSameYyDdMmHhMm(original: DateTime?, time: DateTime?) : Boolean {
        return original?.year == time?.year &&
                original?.monthOfYear == time?.monthOfYear &&
                original?.dayOfMonth == time?.dayOfMonth &&
                original?.hourOfDay == time?.hourOfDay &&
                original?.minuteOfHour == time?.minuteOfHour
    }

    /**
     * Returns false and posts ERR_START_SAME_AS_END when both times match after the milliseconds
     * are dropped; otherwise it returns true.
     */
    private fun isSameDdMmYyHhMmSs (start: DateTime, end: DateTime) : Boolean {
        val startInstant = start.withMillisOfSecond(0)
        val endInstant = end.withMillisOfSecond(0)

        if (startInstant.millis == endInstant.millis) {
            error(saveLiveData, ERR_START_SAME_AS_END)
            log("isSameDdMmYyHhMmSs :: start same as end : " +
                    "start: $startInstant <=> end: $endInstant")
            return false
        }
        return true
    }

    /**
     * Outside AOBRD mode remarks need at least 4 characters: an empty string gives
     * ERR_REMARKS_BLANK and "ok" gives ERR_REMARKS_SHORT.
     */
    private fun isRemarksOk(remarks: String): Boolean {
        val isEmpty = TextUtils.isEmpty(remarks)
        val isShort = remarks.length < 4

        // AOBRD mode accepts any remarks
        val success = Pref.isAOBRD() || (!isEmpty && !isShort)

        return if (success) true else {
            error(saveLiveData, if (isEmpty) ERR_REMARKS_BLANK else ERR_REMARKS_SHORT)
            false
        }
    }

    /**
     * An edit keeps the stored coordinates of the status; a new status uses the location found for
     * this screen.
     */
    private fun getCoordinatesString(): String {
        return if (isUpdateMode) {
            currentStatus?.coordinates ?: ""
        } else {
            Validator.getValidString(retrievedLocation?.eldFormattedCoordinates)
        }
    }

    /**
     * The times are always stored, the day bounds only when a date is given, and loading starts
     * only when the status, id and local id are all non-null; otherwise the returned LiveData is
     * left untouched.
     */
    fun fetchData(dutyStatus: DrivingStatus?,
                  date: DateTime?,
                  startTime: DateTime?,
                  endTime: DateTime?,
                  statusId: String?,
                  localId: String?
    ) : MutableLiveData<Resource<Boolean>> {

        this.statusStartTime = startTime
        this.statusEndTime = endTime
        this.updateDate = date
        this.statusId = statusId
        this.localId = localId

        if (dutyStatus != null) this.dutyStatus = dutyStatus

        if (date != null) {
            dayStart = DateTimeUtil.startOfDayUTC(date)
            dayEnd = DateTimeUtil.endOfDayUTC(date)

            log("fetchData :: date -> $date")
            log("fetchInternal :: dayStart -> $dayStart")
            log("fetchInternal :: dayEnd -> $dayEnd")
        }

        if (dutyStatus != null && statusId != null && localId != null) {
            loading(fetchLiveData)
            isUpdateMode = true
            fetchInternal(dutyStatus, statusId, localId)
        }

        return fetchLiveData
    }

    private fun fetchInternal(
            dutyStatus: DrivingStatus,
            statusId: String,
            localId: String
    ) {
        AppExecutors.diskIO.execute {

            val start = System.currentTimeMillis()

            log("fetchInternal :: start")

            val statusName = dutyStatus.name
            val driverId = Pref.getDriverId()

            // Copied into locals so the null check below also holds for the rest of the task.
            val dayStart = dayStart
            val dayEnd = dayEnd

            log("fetchInternal :: statusName $statusName")
            log("fetchInternal :: driverId $driverId")

            if (hos == null || dayStart == null || dayEnd == null) {
                error(fetchLiveData, ERR_STATUS_NOT_FOUND)
                return@execute
            }

            RealmProvider.readOnlyTransaction { realm ->

                val dbManager = DBManager.getInstance()

                // Looked up by id first, then by local id.
                var currentStatus = dbManager.getStatusById(realm, statusId, statusName)
                val lastStatus = dbManager.getTheLastStatus(realm, driverId)

                if (currentStatus == null) {
                    // Fall back to the status stored under its local id
                    currentStatus = dbManager.getStatusByLocalId(realm, localId, statusName)
                }

                log("fetchInternal :: currentStatus $currentStatus")
                log("fetchInternal :: lastStatus $lastStatus")

                // If neither id finds a status, an error is posted to fetchLiveData.
                if (currentStatus != null) {
                    // Copied out of Realm so the object stays usable after the read-only
                    // transaction ends.
                    val status = realm.copyFromRealm(currentStatus)
                    // The status counts as last when it matches the driver's latest stored status,
                    // or when today's chart holds just one status.
                    isTheLastStatus = status.id == lastStatus?.id || (hos.isToday && hos.statuses.size == 1)
                    this.currentStatus = status

                    // Requires fetchData to have received a start time in update mode.
                    statusStartTime = DateTimeUtil.getStartTimeForDayUTC(statusStartTime!!, dayStart)
                    statusEndTime = DateTimeUtil.getEndTimeForDayUTC(statusEndTime, dayEnd, hos.isToday)

                    // Seeded so that save works even when the user changes neither time.
                    selectedStartTime = statusStartTime
                    selectedEndTime = statusEndTime

                    log("fetchInternal :: statusStart adjusted $statusStartTime")
                    log("fetchInternal :: statusEnd adjusted $statusEndTime")
                    log("fetchInternal :: isTheLastStatus $isTheLastStatus")

                    success(fetchLiveData, true)
                    log("fetchInternal :: done in ${System.currentTimeMillis() - start} ms")
                } else {
                    error(fetchLiveData, ERR_STATUS_NOT_FOUND)
                }
            }
        }
    }

    private fun log(msg: String) {
        Logger.logToFileNew("ModifyStatusViewModel", "[MODIFY_STATUS] :: $msg")
    }


    companion object {

        /**
         * Codes posted as error messages through the save and fetch LiveData.
         */
        internal const val ERR_START_AFTER_NOW = "ERR_START_AFTER_NOW"
        internal const val ERR_END_AFTER_NOW = "ERR_END_AFTER_NOW"
        internal const val ERR_START_SAME_AS_END = "ERR_START_SAME_AS_END"
        internal const val ERR_REMARKS_BLANK = "ERR_REMARKS_BLANK"
        internal const val ERR_REMARKS_SHORT = "ERR_REMARKS_SHORT"
        internal const val ERR_NO_START_TIME = "ERR_NO_START_TIME"
        internal const val ERR_NO_END_TIME = "ERR_NO_END_TIME"
        internal const val ERR_START_AFTER_END = "ERR_START_AFTER_END"
        internal const val ERR_STATUS_NOT_FOUND = "ERR_STATUS_NOT_FOUND"

        const val ERR_RANGE_UNEDITABLE = "ERR_RANGE_UNEDITABLE"
    }
}

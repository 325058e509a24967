/*
 * Applies a driver's edit to a duty status, first on the server and then in the local Realm
 * database, and reports the outcome through a LiveData of Resource. modify is the entry point and
 * runs on the network executor. It picks one of three paths: a local-only insert behind a debug
 * flag, an in-place update of a run of same-valued statuses when a driving status is edited, or an
 * insert that rewrites a time range. Outside the debug path, each request is sent before the
 * database is touched, so local data changes only after the server accepts the edit.
 */
package com.ut.eld.data.repository

import android.arch.lifecycle.MutableLiveData
import android.support.annotation.WorkerThread

import com.ut.eld.error
import com.ut.eld.success
import com.ut.eld.RealmProvider
import com.ut.eld.write
import com.ut.eld.api.Resource
import com.ut.eld.api.RetrofitManager
import com.ut.eld.api.body.EditStatusByIdBody
import com.ut.eld.api.body.RewriteStatusBody
import com.ut.eld.api.model.DriverStatus
import com.ut.eld.api.model.EditStatusResponse
import com.ut.eld.data.db.DBManager
import com.ut.eld.shared.DateTimeUtil
import com.ut.eld.shared.Logger
import com.ut.eld.shared.Pref
import com.ut.eld.shared.Validator
import com.ut.eld.threading.AppExecutors
import com.ut.eld.view.dutystatus.modify.ModifyDutyStatusActivity

import io.realm.Realm

import java.util.ArrayList
import java.util.UUID

object ModifyStatusRepo {

    /**
     * Set when an edit starts and cleared after its transaction block returns; a call arriving
     * meanwhile returns without posting anything to its liveData.
     */
    @Volatile
    private var isWorking = false

    fun modify(newStatus: DriverStatus,
               oldStatus: DriverStatus?,
               isUpdateMode: Boolean,
               isTheLastStatus: Boolean,
               liveData: MutableLiveData<Resource<Boolean>>) {

        log("modify :: start :: isWorking $isWorking, isUpdateMode $isUpdateMode,")

        if (isWorking) return
        isWorking = true

        AppExecutors.networkIO.execute {
            RealmProvider.readOnlyTransaction {
                // A null old status counts as not driving, so new entries and non-driving edits
                // both take the insert path.
                val isDriving = oldStatus?.isDriving ?: false
                when {
                    // Debug path: stores the status locally with no request and an empty range id,
                    // then reports success.
                    ModifyDutyStatusActivity.DEBUG_OFFLINE_INSERTS_ENABLED -> {
                        insertIntoDB(it, newStatus, singleRangeStatusId = "", isTheLastStatus = isTheLastStatus)
                        success(liveData)
                    }
                    // Only driving statuses in update mode are edited in place; every other case
                    // is sent as a range rewrite.
                    isUpdateMode && isDriving -> oldStatus?.let { old -> performUpdate(it, newStatus, old, liveData) }
                    else -> performInsert(it, newStatus, isTheLastStatus, liveData)
                }
            }
            isWorking = false
        }
    }

    /**
     * Refuses the edit when the new range overlaps statuses that DBManager reports as uneditable;
     * otherwise sends the rewrite. Only a non-null response leads to a local save and a success
     * post. A null response means performInsertRequest has already posted the error, so nothing
     * more is posted here.
     */
    @WorkerThread
    private fun performInsert(it: Realm, newStatus: DriverStatus, isTheLastStatus: Boolean, liveData: MutableLiveData<Resource<Boolean>>) {

        log("performInsert :: start")

        val isUneditableInRange = DBManager.getInstance().rangeContainsUneditableStatuses(it, Pref.getDriverId(), newStatus.getStartTime(), newStatus.getEndTime())

        log("performInsert :: isUneditableInRange ? -> $isUneditableInRange")

        if (isUneditableInRange) {
            error(liveData, "ERR_RANGE_UNEDITABLE")
            return
        }

        val startOfAll = System.currentTimeMillis()

        val requestResult = performInsertRequest(newStatus, isTheLastStatus, liveData)
        requestResult?.let { r ->
            val statusItems = r.items

            var singleRangeStatusId = ""
            if (ModifyDutyStatusActivity.DEBUG_OFFLINE_INSERTS_ENABLED) singleRangeStatusId = UUID.randomUUID().toString()

            // The new status takes the first returned item's server id and location. When exactly
            // two items come back, the second item's id becomes the range id, so items [a, b] give
            // id a and range id b.
            if (statusItems.size > 0) {
                val uniqueId = statusItems[0].uniqueId
                val location = statusItems[0].location

                log("performInsert :: server items -> $statusItems")

                newStatus.setId(uniqueId)
                newStatus.setLocation(location)

                if (statusItems.size == 2) {
                    singleRangeStatusId = Validator.getValidString(statusItems[1].uniqueId)
                }
            }

            log("performInsert :: start local save...")
            insertIntoDB(it, newStatus, singleRangeStatusId, isTheLastStatus)

            success(liveData, true)
        }

        val endOfAll = System.currentTimeMillis()
        log("performInsert :: done in ${(endOfAll - startOfAll)} ms")
    }

    /**
     * Only the last status is stored with a null end time; every other status keeps its own end
     * time.
     */
    private fun insertIntoDB(it: Realm, newStatus: DriverStatus, singleRangeStatusId: String, isTheLastStatus: Boolean) {
        DBManager.getInstance().insertStatus(it, newStatus, newStatus.getStartTime(),
                if (isTheLastStatus) null else newStatus.getEndTime(),
                singleRangeStatusId)
    }

    /**
     * Edits, in place, every consecutive stored status that shares the old status's value. Only
     * after the server accepts are remarks, location and value copied onto each match in one
     * write, followed by a recalculation and a success post. An empty or null match posts the
     * range-uneditable error. A rejected request has already posted its own error.
     */
    @WorkerThread
    private fun performUpdate(realm: Realm, newStatus: DriverStatus, oldStatus: DriverStatus, liveData: MutableLiveData<Resource<Boolean>>): Boolean {
        log("performUpdate :: start")

        val startOfAll = System.currentTimeMillis()

        // A null list means an unsynced status was found. No request is sent and an error is
        // posted to liveData.
        val statuses = getSameStatusesOrNull(realm, oldStatus)

        if (statuses != null && statuses.isNotEmpty()) {
            val result = performUpdateRequest(statuses, newStatus, liveData)
            if (result) {
                realm.write {
                    log("performUpdate :: start updating db data")

                    (0 until statuses.size).forEach { i ->
                        val status = statuses[i]
                        status.setRemarks(newStatus.remarks)
                        status.setLocation(newStatus.location)
                        status.setValue(newStatus.value)

                        log("performUpdate :: updated ${status.id}")
                    }

                    //recalculating all statuses in database
                    DBManager.getInstance().recalculate(realm)

                    success(liveData, true)

                    log("performUpdate :: recalculated all")
                }
            }

        } else {
            error(liveData, "ERR_RANGE_UNEDITABLE")
        }

        val endOfAll = System.currentTimeMillis()
        log("performUpdate :: done in ${(endOfAll - startOfAll)} ms")

        return false
    }

    /**
     * Sends all matched statuses with the new value, remarks and location in one edit-by-id call
     * and returns true only for a valid response status. Invalid statuses and exceptions are
     * posted to liveData here and yield false, so the caller posts nothing further.
     */
    @WorkerThread
    private fun performUpdateRequest(statuses: List<DriverStatus>,
                                     newStatus: DriverStatus,
                                     liveData: MutableLiveData<Resource<Boolean>>): Boolean {
        try {
            val body = EditStatusByIdBody(statuses, newStatus.value, newStatus.remarks, newStatus.location)

            log("performUpdateRequest :: start")
            log("performUpdateRequest :: ${body.getTruncatedXmlString()}")

            val response = RetrofitManager.getApi().editStatusById(body.requestBody, body.checkSum).execute()
            val responseStatus = response.body()?.status

            log("performUpdateRequest :: done with status $responseStatus, code -> ${response.code()}")

            if (Validator.isResponseStatusValid(responseStatus)) {
                return true
            } else {
                error(liveData, responseStatus)
            }

        } catch (e: Exception) {
            error(liveData, e)
            log("performUpdateRequest :: ex $e")
        }

        return false
    }

    /**
     * Sends the new status as a rewrite, flagged with whether it is the last one, together with
     * the current UTC time as an ISO string. Returns the response only when its status is valid;
     * otherwise it posts the error or exception and returns null.
     */
    @WorkerThread
    private fun performInsertRequest(driverStatus: DriverStatus,
                                     isTheLast: Boolean,
                                     liveData: MutableLiveData<Resource<Boolean>>): EditStatusResponse? {

        try {
            log("performInsertRequest :: start")
            val timeStamp = DateTimeUtil.getUtcNowIsoString()

            val body = RewriteStatusBody(driverStatus, isTheLast)

            log("performInsertRequest :: ${body.getTruncatedXmlString()}")

            val r = RetrofitManager.getApi().rewriteStatuses(body.requestBody, timeStamp, body.checkSum).execute()
            val response = r.body()
            val status = response?.status

            log("performInsertRequest :: done with status $status, code -> ${r.code()}")

            if (Validator.isResponseStatusValid(status)) {
                return response
            } else {
                error(liveData, status)
            }

        } catch (e: Exception) {
            log("performInsertRequest :: ex $e")
            error(liveData, e)
        }

        return null
    }

    /**
     * Walks the driver's statuses from the old status's start time onward and collects them until
     * the first differing value. With old value A, values A, A, B yield the first two. If the very
     * first status differs, the result stays null. Null entries are skipped.
     */
    @WorkerThread
    private fun getSameStatusesOrNull(realm: Realm, oldStatus: DriverStatus): List<DriverStatus>? {
        log("getSameStatusesOrNull :: start")

        val start = System.currentTimeMillis()

        val statuses = DBManager.getInstance().getDriverStatusesFromDateStart(realm, Pref.getDriverId(), oldStatus.startTime)
        var result: ArrayList<DriverStatus>? = null
        (0 until statuses.size).forEach { i ->
            val status = statuses[i]
            if (status != null) {
                if (status.value != oldStatus.value) {
                    log("getSameStatusesOrNull :: exit on different status")
                    return result
                }

                // An unsynced status anywhere in the run discards the statuses already collected.
                if (status.needSync) {
                    log("getSameStatusesOrNull :: found not synced status. Skip fetch.")
                    return null
                }

                if (result == null) result = ArrayList()
                result?.add(status)
            }
        }

        val end = System.currentTimeMillis()
        log("getSameStatusesOrNull :: found ${result?.size} same status count in ${(end - start)} ms")

        return result
    }


    /**
     * Every step above logs to file under the same tag and prefix.
     */
    fun log(msg: String) {
        Logger.logToFileNew("ModifyStatusRepo", "[MODIFY_STATUS] :: $msg")
    }
}

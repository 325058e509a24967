/*
 * Keeps the driver's vehicle assignments in step between the local Realm database and the server.
 * Assignments are stored locally with needSync set, read back sorted by start time, closed by
 * stamping an end time on the newest one, and later sent as one signed XML request that deletes
 * them locally only on a valid server status. Selecting a vehicle first asks the server to confirm
 * it and falls back to a local assignment when that fails. Work runs on AppExecutors threads and
 * reports progress through optional LiveData as loading, then success or error.
 */
package com.ut.eld.data.repository

import android.arch.lifecycle.MutableLiveData
import android.support.annotation.WorkerThread
import com.ut.eld.RealmProvider
import com.ut.eld.api.EncodingUtil
import com.ut.eld.api.MD5
import com.ut.eld.api.Resource
import com.ut.eld.api.RetrofitManager
import com.ut.eld.api.XmlUtils
import com.ut.eld.api.body.ConfirmVehicleBody
import com.ut.eld.api.model.VehicleAssignment
import com.ut.eld.data.db.DBManager
import com.ut.eld.services.EldServiceController
import com.ut.eld.shared.DateTimeUtil
import com.ut.eld.shared.Logger
import com.ut.eld.shared.Pref
import com.ut.eld.shared.Validator
import com.ut.eld.threading.AppExecutors
import com.ut.eld.view.vehicle.data.model.VehicleToConfirm
import com.ut.eld.loading
import com.ut.eld.success
import com.ut.eld.write
import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmResults
import java.util.Collections

object VehiclesRepo {
    private val TAG = "VehiclesRepo"
    private val SALT = "SALT_PLACEHOLDER"

    /**
     * Stamps the current UTC time as the end of the driver's newest unsynced assignment. With no
     * unsynced rows nothing is written, but success is still posted.
     */
    fun closeLastVehicleSession(liveData: MutableLiveData<Resource<Boolean>>?) {
        AppExecutors.diskIO.execute {
            liveData?.postValue(Resource.loading())

            // use() closes this Realm instance when the block ends, on the same disk thread that
            // opened it.
            Realm.getDefaultInstance().use { realm ->
                val driverId = Pref.getDriverId()
                var notSyncedAssignments = getNotSyncedAssignments(realm, driverId)
                val utcNowTime = DateTimeUtil.utcNow()

                // There still is an open session which can't be synced to remote.
                log("[CLOSE_LAST_VEHICLE] :: db size ${notSyncedAssignments.size}")
                if (notSyncedAssignments.isNotEmpty()) {
                    // The results are sorted ascending by startTime, so last() is the session that
                    // started most recently.
                    notSyncedAssignments.last()?.let { assignment ->
                        realm.write {
                            assignment.setEndTime(utcNowTime)

                            // Just for logging
                            val startTime = assignment.startTime
                            val endTime = assignment.endTime
                            if (startTime != null && endTime != null) {
                                val spendTimeMillis = endTime.millis - startTime.millis
                                log("[CLOSE_LAST_VEHICLE] :: [ASSIGNMENT_CLOSED] $startTime <-> " +
                                        "$endTime, duration ${DateTimeUtil.formatHhMmSs(spendTimeMillis)}")
                            }
                        }
                    }
                }
                liveData?.postValue(Resource.success())
            }
        }
    }

    /**
     * Saves the chosen vehicle to preferences before any network call, so the selection is kept
     * whatever the server answers. Then it tries server confirmation and creates a local
     * assignment only if that returns false.
     */
    fun assignVehicle(vehicleToConfirm: VehicleToConfirm, liveData: MutableLiveData<Resource<Boolean>>?) {
        AppExecutors.diskIO.execute {
            val startTime = System.currentTimeMillis()
            log("assignVehicle :: start")

            liveData?.loading()

            Pref.saveSelectedVehicleId(vehicleToConfirm.getVehicleId())
            Pref.saveVehicleName(vehicleToConfirm.getDisplayVehicleId())
            Pref.saveSelectedVin(vehicleToConfirm.vin)

            // Fall back to a local assignment when the server didn't confirm the vehicle
            var assigned = assignVehicle(vehicleToConfirm)
            if (!assigned) {
                createVehicleAssignment(vehicleToConfirm, liveData)
            }
            // Success is posted on both paths, so the caller cannot tell a server-confirmed
            // assignment from a local fallback.
            liveData?.success()

            val doneInTime = System.currentTimeMillis() - startTime
            log("assignVehicle :: exit thread, done in $doneInTime ms")
        }
    }

    /**
     * Returns true only when the server replies with a status that Validator accepts.
     */
    @WorkerThread
    internal fun assignVehicle(vehicleToConfirm: VehicleToConfirm): Boolean {
        // When the database is unavailable, no request is made and false is returned, which makes
        // the caller build a local assignment.
        if (!Pref.isDatabaseAvailable()) return false

        try {
            val confirmVehicleBody = ConfirmVehicleBody(vehicleToConfirm.vehicleId)
            log("[ASSIGNING_VEHICLE] :: [BODY] :: ${confirmVehicleBody.truncatedXmlString}")

            // execute() is a blocking call, so this must stay off the main thread.
            val response = RetrofitManager.getApi().confirmVehicle(
                confirmVehicleBody.getRequestBody(),
                confirmVehicleBody.getCheckSum()
            ).execute()
            val status = response.body()?.status
            log("[ASSIGNING_VEHICLE] :: [STATUS] $status")

            if (Validator.isResponseStatusValid(status)) {
                return true
            }
        } catch (e : Exception) {
            // Network and parsing failures are logged and turned into false rather than thrown.
            log("[ASSIGNING_VEHICLE] :: [EXCEPTION] $e")
        }
        return false
    }

    /**
     * Records a new assignment starting now for the current driver. It also ends the previous
     * unsynced one at the same instant, so consecutive sessions meet with no gap.
     */
    internal fun createVehicleAssignment(vehicleToConfirm: VehicleToConfirm, liveData: MutableLiveData<Resource<Boolean>>?) {
        liveData?.loading()

        val driverId = Pref.getDriverId()
        val utcNowTime = DateTimeUtil.utcNow()

        // The unsynced list is queried before the transaction opens. Its last element is the
        // session that gets closed below.
        Realm.getDefaultInstance().use { realm ->
            var notSyncedAssignments = getNotSyncedAssignments(realm, driverId)

            val assignment = VehicleAssignment.Builder()
                    .setVehicleId(vehicleToConfirm.vehicleId)
                    .setDriverId(driverId)
                    .setStartTime(utcNowTime)

            // The profile update, the closing of the old session and the insert of the new one
            // share one transaction, so they are committed or dropped together.
            realm.executeTransaction {
                // Add the selected vehicle to today's profile if it isn't there yet
                val today = DateTimeUtil.homeTimeNow().toString("yyyy-MM-dd")
                val dbDay = DBManager.getInstance().getHistoryDayForDate(it, today)
                val profile = dbDay.profile

                // The vehicle is added only when today's profile exists and is managed by Realm.
                // needSync is set only when a vehicle is actually added.
                if (profile != null && RealmObject.isManaged(profile)) {
                    val currentSelectedVehicle = vehicleToConfirm.toProfileVehicle()
                    val existingVehicle = profile.vehicleList.where()
                            .equalTo("vehicleId", currentSelectedVehicle.vehicleId).findFirst()
                    if (existingVehicle == null) {
                        profile.needSync = true
                        val newVehicle = vehicleToConfirm.toProfileVehicle()
                        profile.vehicleList.add(it.copyToRealm(newVehicle))
                    }
                }

                // Close the previous session on the client, because a new assignment
                // is started after this point
                if (notSyncedAssignments.isNotEmpty()) {
                    // Example: a session that began at 08:00 UTC, closed at 10:30, logs a duration
                    // of 2h30m. The new assignment then starts at 10:30.
                    notSyncedAssignments.last()?.let { lastAssignmentForDriver ->
                        lastAssignmentForDriver.setEndTime(utcNowTime)

                        // Just for logging
                        val startTime = lastAssignmentForDriver.startTime
                        val endTime = lastAssignmentForDriver.endTime
                        if (startTime != null && endTime != null) {
                            val spendTimeMillis = endTime.millis - startTime.millis
                            log("[CREATE_ASSIGNMENT] :: [[DB_SAVE]] $startTime <-> " +
                                    "$endTime, duration ${DateTimeUtil.formatHhMmSs(spendTimeMillis)}")
                        }
                    }
                }
                // Save a new assignment
                val newAssignment = assignment.build()
                it.copyToRealmOrUpdate(newAssignment)
            }
            log("[CREATE_ASSIGNMENT] :: [DB_SAVE] :: $assignment")
        }
    }

    /**
     * Runs on the caller's Realm, so the caller owns it and must call this on that Realm's thread.
     * Returns true only when there were unsynced rows and the server accepted them.
     */
    @WorkerThread
    fun syncVehicleAssignments(realm: Realm, driverId: String,
                               liveData: MutableLiveData<Resource<Boolean>>?): Boolean {
        liveData?.loading()

        var notSyncedAssignments = getNotSyncedAssignments(realm, driverId)
        if (notSyncedAssignments.size > 0) {
            log("[SYNC_ASSIGNMENTS] :: [DB_DATA] :: ${notSyncedAssignments.size}")
        }

        // Clean up will be only if the server returns a success status
        if (notSyncedAssignments.isNotEmpty()) {
            // Generate an xml from notSyncedAssignments
            val xmlBodyString = createXmlBodyString(notSyncedAssignments)
            // The phone time is sent next to the body and is part of the hash, so the server can
            // check the request against the same timestamp.
            val phoneTime = DateTimeUtil.dateTimeToUtcString(DateTimeUtil.utcNow())
            val body = EncodingUtil.createPOSTBody(EncodingUtil.encodeString(xmlBodyString))
            // The MD5 is computed over the salt, the phone time and the raw XML, not over the
            // encoded body that is actually sent.
            val hash = MD5.hash(SALT + phoneTime + xmlBodyString)

            log("[SYNC_ASSIGNMENTS] :: [PHONE_TIME] :: $phoneTime")
            log("[SYNC_ASSIGNMENTS] :: [XML_BODY] :: $xmlBodyString")

            try {
                val response = RetrofitManager.getApi().syncVehicleAssignments(body, phoneTime,
                        hash).execute()
                val status = response.body()?.status
                log("[SYNC_ASSIGNMENTS] :: [STATUS] :: " +
                        "internal code -> ${status?.code}, " +
                        "internal message -> ${status?.message}, " +
                        "response code -> ${response.code()}")

                val isStatusOk = Validator.isResponseStatusValid(status)
                if (isStatusOk) {
                    // Rows are deleted only after a valid status. On a rejected status or an
                    // exception they stay needSync and are sent again on the next call.
                    realm.executeTransaction {
                        notSyncedAssignments.deleteAllFromRealm()
                    }
                    liveData?.success()
                    // RealmResults is live, so this size reflects what remains after the deletion.
                    log("[SYNC_ASSIGNMENTS] :: [DB_DATA] :: after clean up ${notSyncedAssignments.size}")

                    return true
                }
                // A rejected status still posts success to the LiveData but returns false.
                liveData?.success()
            } catch (e: Exception) {
                log("[SYNC_ASSIGNMENTS] :: [EXCEPTION] :: ${e.message}")
                liveData?.success()
            }
        } else {
            liveData?.success()
        }

        return false
    }

    /**
     * Filters on both driver and needSync and sorts ascending by startTime. The other methods rely
     * on this order when they use last() and when they build the XML.
     */
    internal fun getNotSyncedAssignments(realm: Realm, driverId: String): RealmResults<VehicleAssignment> {
        val notSyncedAssignments = realm.where(VehicleAssignment::class.java)
                .equalTo("driverId", driverId)
                .equalTo("needSync", true)
                .findAll()
                .sort("startTime")
        return notSyncedAssignments
    }

    @WorkerThread
    private fun createXmlBodyString(assignments: RealmResults<VehicleAssignment>): String {
        val rootNode = XmlUtils.createDocument("request")
        assignments.forEach {
            it.toXmlItem(rootNode)
        }
        return XmlUtils.toString(rootNode)
    }

    /**
     * Posts cached vehicles first as loading data, then server vehicles as success. A server
     * failure is posted as an error that carries the cached list.
     */
    fun getVehicles(liveData: MutableLiveData<Resource<List<VehicleToConfirm>>>) {
        liveData.postValue(Resource.loading())
        // These vars are captured by the background lambda, so the catch block can still report
        // the cached data and the last status.
        var dbData: List<VehicleToConfirm>? = null
        var lastStatus: String? = null

        AppExecutors.networkIO.execute {
            try {
                RealmProvider.readOnlyTransaction { realm ->
                    val driverId = Pref.getDriverId()

                    // Step1 -> get data from the DB
                    val dbResult = DBManager.getInstance().getVehiclesToConfirmFromDbSync(realm, driverId)
                    log("[GET_VEHICLES] :: db data size -> ${dbResult.size}")

                    if (dbResult.isNotEmpty()) {
                        // copyFromRealm detaches the objects, so they stay usable after the
                        // read-only Realm closes.
                        dbData = realm.copyFromRealm(dbResult)
                        liveData.postValue(Resource.loading(dbData))
                    }

                    // Step2 -> get data from the server
                    val api = RetrofitManager.getApi()
                    val response = api.vehiclesList.execute().body()
                    val status = response?.status

                    // With the database available, a logout status stops here with nothing more
                    // posted. Without it, cached data is posted as success and the server's answer
                    // is ignored.
                    if (Pref.isDatabaseAvailable()) {
                        if (EldServiceController.isLogout(status)) {
                            return@readOnlyTransaction
                        }
                    } else if (dbData != null) {
                        liveData.postValue(Resource.success(dbData!!))
                        return@readOnlyTransaction
                    }

                    log("[GET_VEHICLES] :: status -> $status")
                    lastStatus = if (Pref.isDatabaseAvailable()) status?.message else ""

                    if (Validator.isResponseStatusValid(status)) {
                        val vehicles = response?.vehicleList
                        if (vehicles != null && vehicles.isNotEmpty()) {
                            DBManager.saveOrUpdateVehiclesToConfirm(realm, vehicles)
                            log("[GET_VEHICLES] :: server data size -> ${vehicles.size}")

                            // Sort to show selected (current) vehicle at the top
                            Collections.sort(vehicles) { v1, v2 ->
                                v2.isSelected.compareTo(v1.isSelected)
                            }

                            // Notify UI with the server data
                            liveData.postValue(Resource.success(vehicles))
                        }
                    } else {
                        liveData.postValue(Resource.error(lastStatus, dbData))
                    }
                }
            } catch (e: Exception) {
                // This also catches exceptions thrown inside readOnlyTransaction, so any failure
                // becomes an error that carries the cached list.
                lastStatus = Validator.getExceptionMsg(e)
                log("[GET_VEHICLES] :: exception -> $e, lastStatus -> $lastStatus")
                liveData.postValue(Resource.error(lastStatus, dbData))
            }
        }
    }

    /**
     * Writes to the file log under the VehiclesRepo tag.
     */
    internal fun log(msg: String) {
        Logger.logToFileNew(TAG, msg)
    }
}

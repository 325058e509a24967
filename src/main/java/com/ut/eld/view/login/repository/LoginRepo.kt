/*
 * Logs a driver in against the server and then brings the local Realm data up to date. login
 * clears the session id, posts loading, and on the network executor runs serverLoginSync, loads
 * driver info, syncs vehicle assignments, and then either recalculates local history or downloads
 * and restores it. The two status fields are shared by these steps: the network helpers write
 * them, and login reads them to choose its branch and its error message. Callers get the outcome
 * only through the posted LiveData values.
 */
package com.ut.eld.view.login.repository

import android.arch.lifecycle.MutableLiveData
import android.support.annotation.WorkerThread
import android.text.TextUtils
import com.ut.eld.RealmProvider
import com.ut.eld.api.Resource
import com.ut.eld.api.RetrofitManager
import com.ut.eld.api.body.LoginBody
import com.ut.eld.api.model.ELDLocation
import com.ut.eld.api.model.EldHistoryResponse
import com.ut.eld.api.model.HistoryDay
import com.ut.eld.api.model.Hos
import com.ut.eld.api.model.LoginResponse
import com.ut.eld.api.model.Status
import com.ut.eld.data.db.DBManager
import com.ut.eld.data.repository.DriverInfoRepo
import com.ut.eld.data.repository.FCMTokenRepo
import com.ut.eld.data.repository.VehiclesRepo
import com.ut.eld.enums.ResponseStatus
import com.ut.eld.shared.Const
import com.ut.eld.shared.DateTimeUtil
import com.ut.eld.shared.FormattingUtils
import com.ut.eld.shared.Logger
import com.ut.eld.shared.Pref
import com.ut.eld.shared.Validator
import com.ut.eld.threading.AppExecutors
import com.ut.eld.error
import com.ut.eld.write
import io.realm.Realm

class LoginRepo {

    private val dbManager: DBManager = DBManager.getInstance()
    private val driverInfoRepo: DriverInfoRepo = DriverInfoRepo()

    /**
     * Most recent non-empty message from a server status, an exception or the driver info lookup.
     * It is not reset when a login starts, so an error posted later can carry a message left over
     * from an earlier attempt.
     */
    private var lastStatus: String? = null
    /**
     * Set only from a server Status, and reset to null at the start of each login, so a failed or
     * thrown request leaves it null.
     */
    private var lastResponseStatus: ResponseStatus? = null

    fun login(location: ELDLocation?, userName: String, password: String, isForceLogin: Boolean,
              liveData: MutableLiveData<Resource<Boolean>>) {
        // The session id is cleared first, and serverLoginSync stores a new one only when the
        // server status validates.
        Pref.saveSessionId("")
        lastResponseStatus = null
        liveData.postValue(Resource.loading())
        AppExecutors.networkIO.execute {
            RealmProvider.readOnlyTransaction { realm ->
                checkForManualUrlInDebug(realm)

                val loginResponse = serverLoginSync(location, userName, password, isForceLogin, liveData)
                // serverLoginSync has already posted the concurrent-logon error to liveData, so
                // returning here keeps a second result from being posted.
                if (lastResponseStatus == ResponseStatus.ConcurrentLogon) {
                    return@readOnlyTransaction
                }

                // Driver info is looked up even when the server login returned null. Any non-empty
                // message from that lookup replaces the server's message.
                val driverInfo = driverInfoRepo.getDriverInfo(realm, userName, password)
                setLastStatusMessage(driverInfoRepo.lastStatus)

                // The push token is sent only when the recorded status is exactly Ok.
                if (lastResponseStatus == ResponseStatus.Ok) {
                    FCMTokenRepo.sendPushToken(null)
                }

                val hasHistory = dbManager.hasHistory(realm, driverInfo?.driverId)

                if (driverInfo != null) {
                    val driverId = driverInfo.driverId

                    VehiclesRepo.syncVehicleAssignments(realm, driverId, null)

                    // When local history exists, login succeeds after a recalculation, with no
                    // history request and whether or not the server login passed.
                    if (hasHistory) {
                        log("[SUCCESS] :: having db data")

                        write(realm) { dbManager.recalculate(it) }

                        liveData.postValue(Resource.success())
                        return@readOnlyTransaction
                    }

                    // A non-null response means the server accepted the login, so history is
                    // fetched and restored from the server.
                    loginResponse?.apply {
                        if (!getHistory(realm)) {
                            liveData.postValue(Resource.error(lastStatus))
                            return@readOnlyTransaction
                        }

                        log("[SUCCESS] :: after requests")

                        liveData.postValue(Resource.success())
                        return@readOnlyTransaction
                    }

                    // Driver info exists, but there is no local history and the server login did
                    // not pass.
                    log("[LOG_IN_FAILED]")
                    liveData.postValue(Resource.error(lastStatus))
                    return@readOnlyTransaction
                }

                // No driver info was found. The error carries lastStatus, which may be null if no
                // message was ever recorded.
                liveData.postValue(Resource.error(lastStatus))
            }
        }
    }

    @WorkerThread
    fun serverLoginSync(location: ELDLocation?, userName: String, password: String, isForceLogin: Boolean,
                                liveData: MutableLiveData<Resource<Boolean>>?): LoginResponse? {
        return serverLoginSync(LoginBody(location, userName, password, isForceLogin), liveData)
    }

    @WorkerThread
    private fun serverLoginSync(body: LoginBody, liveData: MutableLiveData<Resource<Boolean>>?): LoginResponse? {
        try {
            log("[SERVER_LOGIN] :: start")
            val response = RetrofitManager.getApi().logIn(body.requestBody, body.checkSum).execute()?.body()

            response?.status?.let {
                setLastStatus(it)

                if (Validator.isResponseStatusValid(it)) {
                    Pref.saveSessionId(response.sessionId)
                    log("[SERVER_LOGIN] :: passed.")
                    return response
                }

                if (it.status == ResponseStatus.ConcurrentLogon) {
                    liveData?.error(Const.ERR_CONCURRENT_LOGON)
                    return null
                }
            }

            return null
        } catch (ex: Exception) {
            setLastStatus(ex)
        }

        return null
    }

    @WorkerThread
    private fun getHistory(realm: Realm): Boolean {
        try {
            log("[GET_HISTORY] :: start")
            val response = RetrofitManager.getApi().eldHistory.execute().body()
            response!!.status?.let {
                setLastStatus(it)

                if (Validator.isResponseStatusValid(it)) {
                    log("[GET_HISTORY] :: success")
                    return restoreHistory(realm, response)
                }
            }
        } catch (ex: Exception) {
            setLastStatus(ex)
        }

        return false
    }

    @WorkerThread
    private fun restoreHistory(realm: Realm, historyResponse: EldHistoryResponse?): Boolean {
        if (historyResponse == null) {
            return false
        }

        log("[RESTORE_HISTORY] :: start")
        val driverId = Pref.getDriverId()
        val historyDayList = historyResponse.historyDayList
        historyDayList.forEach { historyItem ->
            historyItem?.run { run { key = FormattingUtils.dateStringToKey(date) } }
        }

        write(realm) { r ->
            dbManager.saveHistory(r, driverId, historyDayList)
            createMissingHistoryDays(r, historyResponse.hosList)
            dbManager.restoreHistory(r)
        }
        log("[RESTORE_HISTORY] :: done")

        return true
    }

    @WorkerThread
    private fun createMissingHistoryDays(realm: Realm, hosList: List<Hos>) {
        val now = DateTimeUtil.utcNow()

        hosList.forEach {
            it.createKey()
            realm.copyToRealm(it)
        }

        val iterator = DateTimeUtil.daysBetweenDates(now.minusDays(14), now).iterator()
        while (iterator.hasNext()) {
            val dateStr = iterator.next().toString("yyyy-MM-dd")
            val historyDay = realm.where(HistoryDay::class.java)
                    .equalTo("date", dateStr)
                    .findFirst()
            if (historyDay == null) {
                realm.copyToRealm(HistoryDay().apply { date = dateStr })
            }
        }

        log("[CREATE_MISSING_DAYS] :: done")
    }

    private fun setLastStatus(status: Status?) {
        status?.let {
            // The response status is recorded whether or not it carries a message, so the Ok and
            // ConcurrentLogon checks see it.
            lastResponseStatus = status.status
            // The message is kept only when non-empty, so a blank status message does not
            // overwrite an earlier explanation.
            if (it.message.isNotEmpty()) {
                setLastStatusMessage(status.message)
                log("[STATUS] :: $lastStatus")
            }
        }
    }

    private fun setLastStatus(ex: Exception?) {
        ex?.let {
            // The exception becomes a message for the user, while lastResponseStatus stays
            // unchanged.
            val message = Validator.getExceptionMsg(it)
            setLastStatusMessage(message)
            logError("[STATUS] :: [EXCEPTION] :: $lastStatus")
        }
    }

    private fun setLastStatusMessage(msg: String?) {
        // Null or empty input is ignored, so the last meaningful message survives.
        if (!TextUtils.isEmpty(msg)) {
            lastStatus = msg
        }
    }

    private fun log(message: String) {
        Logger.logToFileNew(TAG, "[LOGIN] :: $message")
    }

    private fun logError(message: String) {
        Logger.logToFileNew(TAG, "[LOGIN] :: $message")
    }

    /**
     * When a manual URL is stored, Retrofit is pointed at it before the login request. Nothing
     * here checks the build type, so it applies whenever an entry exists.
     */
    private fun checkForManualUrlInDebug(realm: Realm) {
        DBManager.getManualUrl(realm)?.let { RetrofitManager.setupBaseUrl(it.baseUrl) }
    }

    companion object {
        private const val TAG = "LoginRepo"
    }
}

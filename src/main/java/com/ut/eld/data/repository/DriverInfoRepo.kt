/*
 * Fetches the driver profile from the server, carries locally kept settings and the password over
 * from the cached Realm copy, and stores the result in Realm and preferences. refreshDriverInfo
 * looks up the cache by the stored driver id. getDriverInfo looks it up by username and password
 * and falls back to that cached copy when there is no session or the request throws. Both paths
 * call performDriverInfoRequest, which yields null on a logout status, and then
 * refreshCachedValues, which writes only when a response exists.
 */
package com.ut.eld.data.repository

import android.support.annotation.WorkerThread
import android.text.TextUtils
import com.ut.eld.api.EldAPI
import com.ut.eld.api.RetrofitManager
import com.ut.eld.api.model.DriverInfo
import com.ut.eld.data.db.DBManager
import com.ut.eld.services.EldServiceController
import com.ut.eld.shared.Logger
import com.ut.eld.shared.Pref
import com.ut.eld.shared.Validator
import com.ut.eld.write
import io.realm.Realm

class DriverInfoRepo {

    /**
     * Holds the message of the last exception caught in getDriverInfo; nothing shown here clears
     * it.
     */
    var lastStatus = ""

    companion object {
        private val TAG = "DriverInfoRepo"
    }

    /**
     * Unlike getDriverInfo, this catches nothing, so request or Realm exceptions propagate to the
     * caller.
     */
    fun refreshDriverInfo(){
        val dbManager = DBManager.getInstance()
        Realm.getDefaultInstance().use {
            val cachedInfo:DriverInfo? = dbManager.getDriverInfoFromDbSync(it, Pref.getDriverId())
            val driverInfo = performDriverInfoRequest()
            refreshCachedValues(it, cachedInfo?.password, cachedInfo, driverInfo)
            // Preferences are saved even when the response is null, in which case null is passed.
            Pref.saveDriverInfoToPrefs(driverInfo)
            // Recalculation runs in its own transaction, and only after a non-null response has
            // been stored.
            driverInfo?.let { info ->
                it.executeTransaction { realm ->
                    DBManager.getInstance().recalculate(realm)
                }
                log("\n[USERNAME] -> ${info.userName}\n[AOBRD] -> ${info.isAOBRD}\n[COMPANY] -> ${info.companyName}" +
                        "\n[DRIVER_ID] -> ${info.driverId}\n[HOME_TIME_ZONE] -> ${info.homeTerminalZone}" +
                        "\n[AOBRD] -> ${info.isAOBRD}" +
                        "\n[PC] -> ${info.isPersonalConveyance}\n[YM] -> ${info.isYardMoves}\n[DRIVING_START_SPEED] -> ${info.speed}" +
                        "\n[SPB_ON] -> ${info.isSpbOn}"
                )
            }
        }
    }

    @WorkerThread
    fun getDriverInfo(realm: Realm, userName:String, password:String): DriverInfo? {
        val dbManager = DBManager.getInstance()
        // This cached row is the result when no session id exists or the request throws.
        var responseDriver:DriverInfo? = dbManager.getDriverInfoFromDbSync(realm, userName, password)
        try {
            log("start")
            if(Pref.getSessionId().isNotEmpty()) {
                val driverInfo = performDriverInfoRequest()
                refreshCachedValues(realm, password, responseDriver, driverInfo)
                // A null response, for example on logout, replaces the cached row, so the method
                // returns null in that case.
                responseDriver = driverInfo
            }
        } catch (e: Exception) {
            val failureMsg = Validator.getExceptionMsg(e)
            lastStatus = failureMsg
        }

        responseDriver?.let {
            log("\n[USERNAME] -> ${it.userName}\n[AOBRD] -> ${it.isAOBRD}\n[COMPANY] -> ${it.companyName}" +
                    "\n[DRIVER_ID] -> ${it.driverId}\n[HOME_TIME_ZONE] -> ${it.homeTerminalZone}" +
                    "\n[DRIVE_E] -> ${it.isAllowEditDriving}" +
                    "\n[PC] -> ${it.isPersonalConveyance}\n[YM] -> ${it.isYardMoves}\n[DRIVING_START_SPEED] -> ${it.speed}" +
                    "\n[SPB_ON] -> ${it.isSpbOn}"
            )
        } ?: log("[FAILURE] :: getting driver info for username $userName")

        Pref.saveDriverInfoToPrefs(responseDriver)
        return responseDriver
    }

    @WorkerThread
    private fun performDriverInfoRequest():DriverInfo?{
        val api: EldAPI = RetrofitManager.getApi()
        // body() is null for unsuccessful HTTP responses. The return inside also exits this
        // function, so a logout status discards the body and yields null.
        return api.driverInfo.execute().body().also {
            if(EldServiceController.isLogout(it?.status))
                return null
        }
    }

    @WorkerThread
    private fun refreshCachedValues(
            realm:Realm,
            pass:String?,
            dbCache: DriverInfo?,
            responseInfo:DriverInfo?
    ){
        // Nothing is written when the server gave no profile.
        if(responseInfo == null) return
        // An empty or null password leaves the response's own password value untouched.
        if(!TextUtils.isEmpty(pass)) responseInfo.setPassword(pass)

        Logger.d(TAG,"[CACHED] :: cache driverId -> ${dbCache?.driverId}, server id-> ${responseInfo.driverId}")
        // Falls back to displayId when the server id is empty. A cached row then overrides both
        // with its own driverId below.
        if(TextUtils.isEmpty(responseInfo.driverId)) responseInfo.driverId = Validator.getValidString(responseInfo.displayId)
        // Vehicle selection, highlighting, sound and the use flags are taken from the cached row
        // rather than the server response.
        dbCache?.let {
            responseInfo.selectedVehicleName = it.selectedVehicleName
            responseInfo.highlightViolations = it.highlightViolations
            responseInfo.selectedVehicleId = it.selectedVehicleId
            responseInfo.soundOn = it.soundOn
            responseInfo.use6pin = it.use6pin
            responseInfo.useVNA2 = it.useVNA2
            responseInfo.useOBD2 = it.useOBD2
            responseInfo.driverId = it.driverId
        }

        // copyToRealmOrUpdate inserts the profile or replaces the row with the same primary key.
        write(realm) { it.copyToRealmOrUpdate(responseInfo) }
    }

    private fun log(message:String){
        Logger.logToFileNew(TAG, "[DRIVER_INFO] :: $message")
    }


}

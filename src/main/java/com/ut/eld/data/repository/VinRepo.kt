/*
 * Saves a vehicle identification number to the server and, once the server accepts it, writes it
 * into the local Realm data for the selected vehicle and today's profile. saveVin checks its
 * input, claims a busy flag and runs the request on the network executor. saveVinLocally runs only
 * after a valid response. An optional LiveData receives the loading, success and error states.
 */
package com.ut.eld.data.repository

import android.arch.lifecycle.MutableLiveData
import android.support.annotation.WorkerThread
import android.text.TextUtils

import com.ut.eld.error
import com.ut.eld.loading
import com.ut.eld.success
import com.ut.eld.RealmProvider
import com.ut.eld.api.Resource
import com.ut.eld.api.RetrofitManager
import com.ut.eld.api.body.SaveVinBody
import com.ut.eld.data.db.DBManager
import com.ut.eld.shared.DateTimeUtil
import com.ut.eld.shared.Logger
import com.ut.eld.shared.Pref
import com.ut.eld.shared.Validator
import com.ut.eld.threading.AppExecutors

object VinRepo {
    /**
     * Guards against overlapping saves. It is claimed under the object's lock and released once
     * the request ends, whatever the outcome.
     */
    @Volatile
    private var isWorking = false

    private const val TAG = "VinRepo"

    fun saveVin(vin: String?, liveData: MutableLiveData<Resource<Boolean>>?) {
        val vehicleId = Pref.getSelectedVehicleId()

        // Quick exit; the flag is checked again under the lock below before it is claimed.
        if (isWorking) return

        // An empty VIN or an empty selected vehicle id returns without touching liveData.
        if (TextUtils.isEmpty(vin)) {
            log("VIN is null!! Skip request.")
            return
        }

        if (TextUtils.isEmpty(vehicleId)) {
            log("current vehicle id is empty! Skip request.")
            return
        }

        synchronized(this) {
            if (isWorking) return
            isWorking = true
        }

        AppExecutors.networkIO.execute {
            liveData?.let { loading(it) }
            val start = System.currentTimeMillis()

            log("start, $vin")

            isWorking = true
            try {
                // vin is non-empty here because of the earlier check.
                val body = SaveVinBody(vin!!)
                val responseBody = RetrofitManager.getApi().saveVin(body.requestBody, body.checkSum).execute().body()
                val status = responseBody?.status

                log("request finished with status $status")

                if (Validator.isResponseStatusValid(status)) {
                    saveVinLocally(vin, vehicleId)
                    liveData?.let { success(it, true) }
                } else {
                    liveData?.let { error(it, status) }
                }
            } catch (e: Exception) {
                log("exception ... $e")
                liveData?.let { error(it, e) }
            }
            // Reached after both a finished request and a caught exception, so the next save can
            // start.
            isWorking = false

            val end = System.currentTimeMillis()
            log("done in ${(end - start)} ms")
        }
    }

    /**
     * In one write transaction, sets the VIN on the vehicle found by internal id and on the
     * profile for today's home-time date, formatted as year-month-day. That profile is also marked
     * as needing sync. A missing vehicle or profile is skipped.
     */
    @WorkerThread
    private fun saveVinLocally(vin: String, vehicleId: String) {
        RealmProvider.writeReadTransaction {
            val todayAsString = DateTimeUtil.homeTimeNow().toString("yyyy-MM-dd")
            log("saveVinLocally :: date $todayAsString :: start.")
            val profileOfCurrentDate = DBManager.getInstance().getProfileForDateSync(it, todayAsString)
            val vehicle = DBManager.getInstance().getVehicleByInternalId(it, vehicleId)
            vehicle?.setVin(vin)
            profileOfCurrentDate?.needSync = true
            profileOfCurrentDate?.setVin(vin)
            log("saveVinLocally :: done.")
        }
    }

    private fun log(msg: String) {
        Logger.d(TAG, "[VIN] :: $msg")
    }
}

/*
 * Reads a day's signature and the driver's template signature from the local Realm database on the
 * disk executor, and deletes a day's signature first on the server and then locally on the network
 * executor. Each method returns at once and delivers its result only through the MutableLiveData
 * the caller passes in, using postValue, so callers observe results rather than waiting for them.
 */
package com.ut.eld.view.tab.signredesign

import android.arch.lifecycle.MutableLiveData
import com.ut.eld.App
import com.ut.eld.RealmProvider
import com.ut.eld.api.Resource
import com.ut.eld.api.RetrofitManager
import com.ut.eld.api.body.DeleteSignatureBody
import com.ut.eld.data.db.DBManager
import com.ut.eld.shared.Logger
import com.ut.eld.shared.Pref
import com.ut.eld.shared.Validator
import com.ut.eld.threading.AppExecutors
import com.ut.eld.view.tab.signredesign.data.model.Sign

class SignRepo(app: App) {
    fun getSignForDate(date: String, liveData: MutableLiveData<Resource<Sign>>) {
        log("[GET_SIGN] :: date $date")
        // The Realm read runs off the calling thread, and postValue hands the result back to the
        // main thread for observers.
        AppExecutors.diskIO.execute {
            RealmProvider.readOnlyTransaction { realm ->
                val day = DBManager.getInstance().getHistoryDayForDate(realm, date)

                log("[GET_SIGN] :: HistoryDay found. Has sign? -> ${day.signature != null}")

                // copyFromRealm detaches the signature so it stays usable after the read-only
                // transaction closes; a day with no signature yields null and a NO_SIGN_FOR_DAY
                // error.
                val sign: Sign? = day.signature?.let { realm.copyFromRealm(it) }
                // The Boolean from produceBitmap is ignored here, unlike in getTemplateSign, so
                // the sign is posted as success whatever it returns.
                sign?.produceBitmap()
                sign?.let {
                    liveData.postValue(Resource.success(it))
                } ?: let {
                    liveData.postValue(Resource.error(NO_SIGN_FOR_DAY))
                }
            }
        }
    }

    fun getTemplateSign(liveData: MutableLiveData<Resource<Sign>>) {
        AppExecutors.diskIO.execute {
            RealmProvider.readOnlyTransaction { realm ->
                val driver = DBManager.getInstance().getDriverInfoFromDbSync(realm, Pref.getDriverId())
                // If no driver matches the stored driver id, nothing is posted and observers keep
                // their previous value.
                driver?.let {
                    var sign: Sign? = it.driverSign

                    sign?.let {
                        sign = realm.copyFromRealm(sign!!)
                    }

                    sign?.let {
                        // A stored template counts only when produceBitmap returns true; otherwise
                        // the caller gets NO_TEMPLATE_SIGN_FOR_DAY.
                        if (it.produceBitmap()) {
                            log("[GET_TEMPLATE_SIGN] :: template exists")
                            liveData.postValue(Resource.success(it))
                        } else {
                            log("[GET_TEMPLATE_SIGN] :: no template")
                            liveData.postValue(Resource.error(NO_TEMPLATE_SIGN_FOR_DAY))
                        }
                    } ?: let {
                        // With no stored template this path only logs, and no value is posted.
                        log("[GET_TEMPLATE_SIGN] :: no template")
                    }
                }
            }
        }
    }

    fun deleteSign(date: String, liveData: MutableLiveData<Resource<Boolean>>) {
        // Retrofit's execute() blocks until the server answers, so the call runs on the network
        // executor instead of the caller's thread.
        AppExecutors.networkIO.execute {
            try {
                val deleteSignatureApiModel = DeleteSignatureBody(date)
                val response = RetrofitManager.getApi()
                        .deleteSignature(deleteSignatureApiModel.requestBody,
                                deleteSignatureApiModel.checkSum)
                        .execute()
                        .body()

                // The local signature is cleared only after the server reports a valid status, so
                // a rejected request leaves the day's signature in the database.
                if (Validator.isResponseStatusValid(response?.status)) {
                    RealmProvider.writeReadTransaction { realm ->
                        val day = DBManager.getInstance().getHistoryDayForDate(realm, date)

                        day.signature = null

                        log("[DELETE] :: cleared db sign")
                    }
                    liveData.postValue(Resource.success())
                } else {
                    log("[DELETE] :: error response ${response?.status?.message}")

                    // Falls back to ERR_RESPONSE_INVALID when there is no status message, for
                    // example when the body is null.
                    liveData.postValue(Resource.error(
                            response?.status?.message ?: ERR_RESPONSE_INVALID
                    ))
                }
            } catch (e: Exception) {
                // Any exception, from the network call or the database write, is turned into an
                // error message by Validator.
                liveData.postValue(Resource.error(Validator.getExceptionMsg(e)))
                log("[DELETE] :: exception ${e.localizedMessage}")
            }
        }

    }

    private fun log(msg: String) {
        Logger.d("SignRepo", "[SIGN_UI] :: $msg")
    }

    /**
     * These strings are posted as Resource.error messages, so observers can tell a missing
     * signature from a failed request.
     */
    companion object {
        const val NO_SIGN_FOR_DAY = "NO_SIGN_FOR_DAY"
        const val NO_TEMPLATE_SIGN_FOR_DAY = "NO_TEMPLATE_SIGN_FOR_DAY"
        const val ERR_RESPONSE_INVALID = "ERR_RESPONSE_INVALID"
    }
}

/*
 * Sends the push token to the server on the network executor, skipping the request when
 * preferences record it as already sent. Loading and then success or error are posted to an
 * optional LiveData. The sent flag is set only when the response status validates, so a failed
 * send is retried on a later call. The isWorking flag makes calls return early while a send task
 * is running.
 */
package com.ut.eld.data.repository

import android.arch.lifecycle.MutableLiveData
import com.ut.eld.api.RetrofitManager
import com.ut.eld.api.Resource
import com.ut.eld.api.body.PushTokenBody
import com.ut.eld.api.model.EldResponse
import com.ut.eld.api.model.Status
import com.ut.eld.error
import com.ut.eld.loading
import com.ut.eld.shared.Logger
import com.ut.eld.shared.Pref
import com.ut.eld.shared.Validator
import com.ut.eld.success
import com.ut.eld.threading.AppExecutors

object FCMTokenRepo{

    private var isWorking = false
    private val TAG = "FCMTokenRepo"

    fun sendPushToken(liveData: MutableLiveData<Resource<Boolean?>>?) {
        // isWorking is set inside the task, so calls made before a queued task starts still
        // enqueue another one.
        if (isWorking) return

        AppExecutors.networkIO.execute {
            isWorking = true
            log("start")
            val start = System.currentTimeMillis()

            // With a null liveData the send still runs, just without reporting.
            liveData?.let { loading(it) }
            if (!Pref.hasSentPushToken()) {
                try {
                    val tokenBody = PushTokenBody()
                    val response: EldResponse? = RetrofitManager.getApi().sendPushToken(tokenBody.toRequestBody(), tokenBody.toCheckSum()).execute().body()
                    val respStatus: Status? = response?.status
                    log("request finished with status $respStatus in ${System.currentTimeMillis() - start} ms")
                    if (Validator.isResponseStatusValid(respStatus)) {
                        Pref.setSentPushToken(true)
                        liveData?.let { success(it, true) }
                    } else liveData?.let { error(it, respStatus) }
                } catch (e: Exception) {
                    log("exception... $e")
                    // Exceptions, including network failures from execute(), become error
                    // resources and leave the sent flag unset.
                    liveData?.let { error(it, e) }
                }
                log("done")
            } else {
                // No resource is posted in this branch, so an observer is left at loading.
                log("already sent")
            }
            // Reached after both branches, because the catch absorbs exceptions thrown inside the
            // try.
            isWorking = false
        }
    }

    fun log(msg:String){
        Logger.d(TAG, "[FCM_TOKEN] :: $msg")
    }
}

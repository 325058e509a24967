/*
 * Blocking screen that sets a UTC reference time, first from a server request and, if that fails,
 * from a GPS fix. onResume either shows a progress dialog the user cannot cancel and starts
 * doConfigurations, or, if an earlier retrieval failed, goes straight to a dialog that asks the
 * user to act. Whichever source succeeds passes its millis to setLocationTime. That method stores
 * the time through TimeChecker and then, on the UI thread, either finishes the activity or shows a
 * dialog that points to the date or Wi-Fi settings. Pref flags keep the outcome across launches,
 * and the companion isLaunched flag stops launch from opening a second instance.
 */
package com.ut.eld.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.support.annotation.WorkerThread
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView

import com.ut.eld.App
import com.ut.eld.R
import com.ut.eld.api.RetrofitManager
import com.ut.eld.api.model.ELDLocation
import com.ut.eld.shared.DateTimeUtil
import com.ut.eld.shared.Logger
import com.ut.eld.shared.Pref
import com.ut.eld.shared.UrlHelper
import com.ut.eld.shared.time.TimeChecker
import com.ut.eld.threading.AppExecutors
import com.ut.eld.threading.BackgroundLocationThread
import com.ut.eld.threading.BackgroundThread

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

import vitaliy.gerasymchuk.base.abs_activities.AbsSensorsActivity
import vitaliy.gerasymchuk.base.enums.NetworkState

class ConfigureTimeActivity : AbsSensorsActivity() {

    private var manualConfigDialog: Dialog? = null
    var autoConfigDialog: ProgressDialog? = null

    /**
     * Guards getGpsTime against starting a second location request while one is pending;
     * onPostExecute clears it.
     */
    private var isGettingLocation = false
    /**
     * Set at the start of getTime but cleared only on its failure paths, so after a success, later
     * network-ON events do not start another request.
     */
    private var isGettingServerTime = false
    private var previousNetworkState = NetworkState.UNDEFINED

    private lateinit var app: App

    override fun onRequestLayout(): Int {
        return -1
    }

    override fun onNetworkStateChanged(state: NetworkState) {
        super.onNetworkStateChanged(state)
        // Reacts only to a change into ON: UNDEFINED to ON or OFF to ON starts configuration, but
        // a repeated ON does not.
        if (previousNetworkState != NetworkState.ON && state == NetworkState.ON) {
            if (!isGettingServerTime) {
                doConfigurations()
            }
        }
        previousNetworkState = state
    }

    override fun onCreateActivity() {
        // Paired with the reset in onDestroy, so launch is a no-op while an instance exists.
        isLaunched = true
        app = application as App
    }

    override fun onResume() {
        super.onResume()
        if (!Pref.isTimeRetrievalFailed()) {
            showTimeIsConfiguringDialog()
            doConfigurations()
        } else {
            // The time-difference view needs both a stored time and a detected mismatch; every
            // other case shows the generic retrieval-failure view.
            val view: View =
                if (Pref.isTimeRetrieved() && TimeChecker.isGpsTimeAndDeviceTimeDifference()) getTimeDiffView()
                else getTimeRetrievalFailureView()
            showActionRequiredDialog(view)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        isLaunched = false

        // Dismissing here keeps a dialog from outliving its destroyed window.
        autoConfigDialog?.dismiss()
        manualConfigDialog?.dismiss()
    }

    @SuppressLint("InflateParams")
    private fun showTimeIsConfiguringDialog() {
        logCurrentTime()

        // Returns early if the activity is finishing or either dialog is already up, so repeated
        // onResume calls never stack progress dialogs.
        if (isFinishing) {
            return
        }

        if (autoConfigDialog?.isShowing == true) {
            return
        }

        if (manualConfigDialog?.isShowing == true) {
            return
        }

        autoConfigDialog = ProgressDialog(this)
        autoConfigDialog?.setMessage("Time sync in progress. This may take a couple of minutes. Please, wait...")
        autoConfigDialog?.setCancelable(false)
        autoConfigDialog?.show()
    }

    @SuppressLint("InflateParams")
    private fun showActionRequiredDialog(view: View) {
        if (isFinishing) {
            return
        }

        // Reuses a visible dialog by swapping its content, so the failure view and the
        // time-difference view can replace each other in place.
        if (manualConfigDialog?.isShowing == true) {
            manualConfigDialog?.setContentView(view)
            return
        }

        manualConfigDialog = Dialog(this)
        manualConfigDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        manualConfigDialog?.setCancelable(false)
        manualConfigDialog?.setContentView(view)
        manualConfigDialog?.show()
    }

    @SuppressLint("InflateParams")
    private fun getTimeRetrievalFailureView(): View {
        val timeSettingsFailureView = LayoutInflater.from(this)
            .inflate(R.layout.dialog_time_check_failed, null)
        timeSettingsFailureView.findViewById<View>(R.id.incorrect).setOnClickListener {
            // Returning from Wi-Fi settings runs onResume again, which retries or shows the dialog
            // again according to the Pref flags.
            startActivityForResult(Intent(Settings.ACTION_WIFI_SETTINGS), 0)
        }
        return timeSettingsFailureView
    }

    @SuppressLint("InflateParams")
    private fun getTimeDiffView(): View {
        val timeSettingsIncorrectView = LayoutInflater.from(this).inflate(R.layout.dialog_time_diff, null)
        val correctTimeTextView = timeSettingsIncorrectView.findViewById<TextView>(R.id.tv_correct_time)
        // The UTC instant is shown in the device zone with CLOCK_TIME_PATTERN, for example
        // 2024-03-05 2:07 PM.
        log("[TIME] :: " + DateTime(DateTimeUtil.utcNow().millis, DateTimeZone.getDefault()))
        correctTimeTextView.text =
            DateTime(DateTimeUtil.utcNow().millis, DateTimeZone.getDefault()).toString(CLOCK_TIME_PATTERN)
        timeSettingsIncorrectView.findViewById<View>(R.id.incorrect).setOnClickListener {
            // The activity finishes after opening date settings; a later launch call checks the
            // time again from scratch.
            startActivity(Intent(Settings.ACTION_DATE_SETTINGS))
            finish()
        }
        return timeSettingsIncorrectView
    }

    private fun doConfigurations() {
        if (app.isNetworkAvailable()) {
            log("[AUTO_CONFIG] :: executing server request")
            // The server call blocks, so it runs on the network executor; if it fails, the GPS
            // fallback is also started from that worker thread.
            AppExecutors.networkIO.execute {
                if (!getTime()) {
                    log("[AUTO_CONFIG] :: FAILED! -> continue to GPS.")
                    getGpsTime()
                } else {
                    // Dismissing a dialog must happen on the main thread; setLocationTime has
                    // already posted its own dismiss as well.
                    AppExecutors.mainThread.execute {
                        hideAutoConfigDialog()
                    }
                }
            }
        } else {
            getGpsTime()
        }
    }

    fun getGpsTime() {
        if (isGettingLocation) {
            return
        }
        isGettingLocation = true

        // The worker lambda returns the fix unchanged, and the result arrives in onPostExecute.
        BackgroundLocationThread<ELDLocation>(false, true,
            BackgroundLocationThread.Thread<ELDLocation> { location, _ -> location },
            object : BackgroundThread.PostExecutor<ELDLocation> {
                override fun onPostExecute(value: ELDLocation?) {
                    isGettingLocation = false
                    if (value != null) {
                        // Used only for logging: the fix millis shown as a UTC DateTime.
                        val utcDT = DateTime.now().withZone(DateTimeZone.UTC).withMillis(value.time)
                        log("[AUTO_CONFIG] :: [SUCCESS] :: $utcDT")
                        setLocationTime(value.time)
                    } else {
                        log("[AUTO_CONFIG] :: [GPS] :: FAILED!")
                    }

                    try {
                        // Records success or failure even after setLocationTime has already run. A
                        // null fix still goes through setLocationTime(null) so that the user sees
                        // the failure view or the activity finishes. Exceptions here are
                        // swallowed.
                        Pref.setTimeRetrievalFailed(value == null)
                        Pref.setTimeRetrieved(value != null)
                        if (value == null) setLocationTime(null)
                    } catch (ex: Exception) {
                    }
                }
            })
    }

    @WorkerThread
    fun getTime(): Boolean {
        try {
            isGettingServerTime = true
            val response = RetrofitManager.getApi().getTime(UrlHelper.timeUrl).execute()
            val body = response.body()
            if (body != null) {
                // A body that is present but has no time counts as a failed retrieval in Pref.
                Pref.setTimeRetrievalFailed(body.time == null)
                Pref.setTimeRetrieved(body.time != null)

                if (body.time != null) {
                    log("[UTC_SERVER] :: fetched " + body.time)
                    setLocationTime(body.time)
                    return true
                }
            } else {
                log("[UTC_SERVER] :: failure. Body is null")
            }
        } catch (ex: Exception) {
            log("[UTC_SERVER] :: failure. Exception $ex")
        }
        isGettingServerTime = false
        return false
    }

    private fun setLocationTime(time: Long?) {
        // A null time skips saving, so TimeChecker compares against whatever reference it already
        // holds.
        if (time != null) {
            TimeChecker.saveLastUtcTime(time)
        }

        // Callers run on the network executor or in the location callback, so the UI work is
        // posted to the main thread.
        runOnUiThread {
            hideAutoConfigDialog()
            if (TimeChecker.isGpsTimeAndDeviceTimeDifference()) {
                showActionRequiredDialog(if (time == null) getTimeRetrievalFailureView() else getTimeDiffView())
            } else {
                finish()
            }
        }
    }

    private fun logCurrentTime() {
        TimeChecker.logTime()
    }

    private fun hideAutoConfigDialog() {
        autoConfigDialog?.dismiss()
    }

    private fun log(msg: String) {
        Logger.logToFileNew("ConfigureTimeActivity", "[TIME_CHECK] :: $msg")
    }

    companion object {

        /**
         * Read and written from any context through launch, and tied to the instance lifecycle by
         * onCreateActivity and onDestroy.
         */
        var isLaunched: Boolean = false
        private const val CLOCK_TIME_PATTERN = "yyyy-MM-dd h:mm a"

        fun launch(context: Context) {
            if (!isLaunched) {
                val intent = Intent(context, ConfigureTimeActivity::class.java)
                // NEW_TASK is required when the caller's context is not an Activity, for example
                // an application or service context.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
        }
    }
}

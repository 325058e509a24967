/*
 * Runs the driver's settings screen. Each switch writes its choice to Pref, then copies all five
 * Pref flags onto the driver's database record on the disk executor, and the three adapter
 * switches restart DevicesService only when the stored value actually changed. The 6-pin and VNA2
 * switches turn the other adapter switches off, fade and lock each other's row, and VNA2 decides
 * whether the OBD2 row is shown. Clearing data checks for unsynced records on the disk executor:
 * with none it erases and returns to login; otherwise a dialog offers a forced general sync, whose
 * finish broadcast taps the clear row again, or erasing anyway.
 */
package com.ut.eld.view.settings

import android.app.Dialog
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.annotation.WorkerThread
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.RelativeLayout

import com.ut.eld.App
import com.ut.eld.R
import com.ut.eld.RealmProvider
import com.ut.eld.setIsVisible
import com.ut.eld.write
import com.ut.eld.data.db.DBManager
import com.ut.eld.services.DevicesService
import com.ut.eld.services.SyncService
import com.ut.eld.shared.DialogsUtil
import com.ut.eld.shared.Logger
import com.ut.eld.shared.Pref
import com.ut.eld.threading.AppExecutors
import com.ut.eld.view.login.view.LoginActivity

import io.realm.Realm

import kotlinx.android.synthetic.main.activity_settings.*

class SettingsActivityKt : AppCompatActivity() {

    companion object {
        private const val TAG = "SettingsActivityKt"
        fun launch(context: Context) {
            val intent = Intent(context, SettingsActivityKt::class.java)
            context.startActivity(intent)
        }
    }

    // Non-null exactly while a receiver is registered; both register and unregister test it to
    // avoid registering twice or unregistering nothing.
    private var generalSyncBroadcast: BroadcastReceiver? = null
    // True only while a forced sync started from the clear-data dialog is pending; finish
    // broadcasts are ignored otherwise.
    internal var isWaitingForSyncFinish: Boolean = false
    // Both dialogs are dismissed and nulled together by hideDialogs; a non-null clearDataDialog
    // stops showClearDataDialog from building a second one.
    internal var loadingProgress: ProgressDialog? = null
    internal var clearDataDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate still goes on to set up the layout after requesting login.
        if (TextUtils.isEmpty(Pref.getDriverId())) {
            launchLogin()
        }
        setContentView(R.layout.activity_settings)
        log("onCreate")
        initActionBar()
        switchHighlightViolations()
        invalidateAndRestartClick()
        setDebugViewVisibility()
        switchServerClick()
        recalculateClick()
        switchSixPin()
        switchSound()
        switchVna2()
        switchObd2()
        // Listeners are attached before the saved values are applied, so a switch saved as on
        // fires its listener once here. With 6-pin saved as on, Pref.is6PinOn() already equals
        // true, so the values are stored again but no device restart happens.
        showState()
    }

    override fun onDestroy() {
        super.onDestroy()
        hideDialogs()
        registerGeneralSyncReceiver()
        unregisterGeneralSyncReceiver()
    }

    private fun initActionBar() {
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(false)
            setDisplayShowHomeEnabled(false)
        }
        btnBack.setOnClickListener {
            finish()
        }
    }

    private fun showState() {
        switchHighlight.isChecked = Pref.isHighlightsOn()
        switchSound.isChecked = Pref.isSoundOn()
        switchTo6pin.isChecked = Pref.is6PinOn()
        switchToVna2.isChecked = Pref.isVNA2On()
        switchToObd2.isChecked = Pref.isOBD2On()
    }

    private fun setDebugViewVisibility() {
        switchServerClick.setIsVisible(false)
        recalculate.setIsVisible(false)
        recalculate.setIsVisible(false)
    }

    private fun switchHighlightViolations() {
        switchHighlight.setOnCheckedChangeListener { view, isChecked ->
            log("switchHighlightViolations -> $isChecked")
            Pref.setHighlightsOn(isChecked)
            storeSettingsToDb()
        }

    }

    private fun switchSound() {
        switchSound.setOnCheckedChangeListener { view, isChecked ->
            log("switchSound -> $isChecked")
            Pref.setSoundOn(isChecked)
            storeSettingsToDb()
        }
    }

    private fun switchSixPin() {
        switchTo6pin.setOnCheckedChangeListener { buttonView, isChecked ->
            val previous = Pref.is6PinOn()
            Pref.set6PinOn(isChecked)
            switchToVna2.isChecked = false
            switchToObd2.isChecked = false


            // The OBD2 row is hidden with 6-pin in either state; the VNA2 row is faded to 0.1
            // alpha and made unclickable while 6-pin is on.
            settingContainerObd2.visibility = View.GONE
            settingContainerVna2.alpha = if (isChecked) 0.1f else 1f
            switchToVna2.isClickable = !isChecked
            storeSettingsToDb()
            if (previous != isChecked) {
                DevicesService.restart(this)
            }
            log("switchSixPin -> $isChecked, previous $previous")
        }
    }

    private fun switchVna2() {
        switchToVna2.setOnCheckedChangeListener { buttonView, isChecked ->
            val previous = Pref.isVNA2On()
            Pref.setVNA2On(isChecked)
            switchTo6pin.isChecked = false
            switchToObd2.isChecked = false
            // Mirror of the 6-pin rule, except that VNA2 also shows the OBD2 row only while it is
            // on.
            settingContainer6pin.alpha = if (isChecked) 0.1f else 1f
            switchTo6pin.isClickable = !isChecked
            settingContainerObd2.setIsVisible(isChecked)
            storeSettingsToDb()
            if (previous != isChecked) {
                DevicesService.restart(this)
            }
            log("switchVna2 -> $isChecked, previous $previous")
        }
    }

    private fun switchObd2() {
        switchToObd2.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            val previous = Pref.isOBD2On()
            Pref.setOBD2On(isChecked)
            storeSettingsToDb()

            if (previous != isChecked) {
                DevicesService.restart(this)
            }
            Logger.d(TAG, "obd2Check :: ${Pref.isOBD2On()}")
        }
    }

    private fun switchServerClick() {
        switchServerClick.setOnClickListener {
            SwitchServerActivity.launch(this)
        }
    }

    private fun invalidateAndRestartClick() {
        invalidateAndRestartClick.setOnClickListener {
            // The unsynced check and the erase run on the disk executor; showClearDataDialog
            // switches back to the UI thread itself.
            AppExecutors.diskIO.execute {
                log("[CLEAR_DATA] :: start")
                RealmProvider.readOnlyTransaction { realm ->
                    log("[CLEAR_DATA] :: check has not synced data start.")
                    val hasNotSyncedData = DBManager.getInstance().hasNotSyncedData(realm)
                    log("[CLEAR_DATA] :: result -> $hasNotSyncedData")
                    // With nothing unsynced the data is erased at once; with any unsynced record
                    // the user must choose first.
                    if (!hasNotSyncedData) {
                        eraseAppData(realm)
                        log("[CLEAR_DATA] :: cleared!")
                    } else {
                        log("[CLEAR_DATA] :: show dialog!")
                        showClearDataDialog()
                    }
                }

            }
        }
    }

    private fun recalculateClick() {
        recalculate.setOnClickListener {
            AppExecutors.diskIO.execute {
                RealmProvider.writeReadTransaction { realm ->
                    DBManager.getInstance().recalculate(realm)
                }
            }
        }
    }

    internal fun showClearDataDialog() {
        runOnUiThread {
            // Prevents stacking dialogs, for example when the row is tapped twice before the first
            // dialog is dismissed.
            if (clearDataDialog == null) {
                // With a network the dialog offers a forced sync or erasing anyway; without one it
                // only explains the error with a single OK button.
                if ((application as App).isNetworkAvailable()) {
                    clearDataDialog = DialogsUtil.provideDialog(this, R.string.clear_data, R.string.clear_msg,
                            R.string.force_sync, R.string.proceed_anyway,
                            DialogInterface.OnClickListener { dialog, which ->
                                log("[CLEAR_DATA] :: force sync")
                                // Set before the receiver is registered so its finish broadcast is
                                // acted on. hideDialogs also clears clearDataDialog, so a later
                                // call can build a fresh dialog.
                                isWaitingForSyncFinish = true

                                hideDialogs()
                                loadingProgress = DialogsUtil.showProgress(this, R.string.sync_in_progress, R.string.please_wait)

                                registerGeneralSyncReceiver()
                                SyncService.startGeneralSync(this)
                            },
                            DialogInterface.OnClickListener { dialog, which ->
                                log("[CLEAR_DATA] :: proceed anyway")
                                // The erase is queued on the disk executor and the dialog is
                                // dismissed immediately, without waiting for it.
                                AppExecutors.diskIO.execute {
                                    RealmProvider.readOnlyTransaction { realm ->
                                        eraseAppData(realm)
                                    }
                                }
                                hideDialogs()
                            })
                } else {
                    log("[CLEAR_DATA] :: no internet!!")
                    clearDataDialog = DialogsUtil.provideDialog(this, R.string.clear_data_error, R.string.clear_data_error_msg,
                            R.string.ok, -1,
                            DialogInterface.OnClickListener { dialog, which ->
                                run {
                                    hideDialogs()
                                }
                            }, null)
                }
            }
        }
    }

    internal fun hideDialogs() {
        clearDataDialog?.dismiss()
        // Nulling is what lets showClearDataDialog and a new progress dialog be created again
        // later.
        clearDataDialog = null
        loadingProgress?.dismiss()
        loadingProgress = null
    }

    @WorkerThread
    internal fun eraseAppData(realm: Realm) {
        log("[CLEAR_DATA] :: eraseAppData -> start")
        // clearHistory runs inside write on the realm passed in; app state is invalidated only
        // after it returns.
        write(realm) { r ->
            DBManager.getInstance().clearHistory(r, true)
        }

        App.getInstance().invalidate()
        launchLogin()
        log("[CLEAR_DATA] :: eraseAppData -> done...")

    }

    private fun launchLogin() {
        runOnUiThread {
            // Finishes this activity and those below it with the same affinity before opening
            // login clear-top, so back cannot return to the erased session.
            finishAffinity()
            LoginActivity.launchClearTop(this)
        }
    }

    private fun storeSettingsToDb() {
        // The flags are read from Pref when the task runs, not when it is queued, so a queued task
        // stores whatever Pref holds at that moment. If no driver record matches the current id,
        // nothing is changed.
        AppExecutors.diskIO.execute {
            log("storeSettingsToDb :: start")
            RealmProvider.writeReadTransaction { realm ->
                DBManager.getInstance().getDriverInfoFromDbSync(realm, Pref.getDriverId())?.apply {
                    highlightViolations = Pref.isHighlightsOn()
                    soundOn = Pref.isSoundOn()
                    use6pin = Pref.is6PinOn()
                    useVNA2 = Pref.isVNA2On()
                    useOBD2 = Pref.isOBD2On()
                }
            }
            log("storeSettingsToDb :: done...")
        }
    }

    internal fun registerGeneralSyncReceiver() {
        // A second call while a receiver exists only logs.
        if (generalSyncBroadcast == null) {
            log("[CLEAR_DATA] :: register sync receiver")
            generalSyncBroadcast = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    // A null field means the receiver was unregistered; a broadcast already in
                    // flight is then dropped.
                    if (intent == null || generalSyncBroadcast == null) {
                        return
                    }
                    // Every item-synced broadcast arrives here; only one marked as general sync
                    // finished, while a forced sync is awaited, goes on.
                    val syncFinished = intent.getBooleanExtra("ARG_GENERAL_SYNC_FINISHED", false)
                    if (syncFinished && isWaitingForSyncFinish) {
                        log("[CLEAR_DATA] :: sync finished! Proceed.")
                        unregisterGeneralSyncReceiver()
                        hideDialogs()
                        // Tapping the clear row again repeats the unsynced check, so records still
                        // unsynced after the sync bring the dialog back instead of being erased.
                        findViewById<RelativeLayout>(R.id.invalidateAndRestartClick).performClick()
                        isWaitingForSyncFinish = false
                    }
                }
            }
            LocalBroadcastManager.getInstance(this)
                    .registerReceiver(generalSyncBroadcast!!, IntentFilter("action_item_synced"))
        } else {
            log("[CLEAR_DATA] :: already registered")
        }
    }

    private fun unregisterGeneralSyncReceiver() {
        if (generalSyncBroadcast != null) {
            log("[CLEAR_DATA] :: unregister sync receiver")
            LocalBroadcastManager.getInstance(this).unregisterReceiver(generalSyncBroadcast!!)
        }
        // Cleared even when nothing was registered, keeping null the single sign of the
        // unregistered state.
        generalSyncBroadcast = null
    }

    internal fun log(msg: String) {
        // Every message from this screen goes to the file log with the SETTINGS prefix.
        Logger.logToFileNew(TAG, "[SETTINGS] :: $msg")
    }

}

/*
 * Runs the full-screen driving screen, which shows truck motion and ELD device state pushed in
 * through the EldDrivingUI callbacks, plus the hours-of-service time left as animated arcs with a
 * swipeable warnings list. onCreateActivity reads the current state from the App's eld object,
 * subscribes this instance and starts an HOS computation whose callback fills the arcs, the
 * warnings and the duty status. When showConfirmDriveDialog is called, a dialog counts down from
 * `left`. Confirming calls continueDrive, timing out calls finishDrive and closes the screen, and
 * choosing to change status pauses the countdown so that onResume can reopen it with the time that
 * was left.
 */
package com.ut.eld.view.driving.view

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.CountDownTimer
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AppCompatDelegate
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.LayoutInflater
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.github.lzyzsd.circleprogress.ArcProgress
import com.ut.eld.App
import com.ut.eld.DrivingStatus
import com.ut.eld.R
import com.ut.eld.enums.DeviceState
import com.ut.eld.enums.TruckState
import com.ut.eld.gone
import com.ut.eld.services.EldDrivingUI
import com.ut.eld.shared.Const
import com.ut.eld.shared.DateTimeUtil
import com.ut.eld.shared.DialogsUtil
import com.ut.eld.shared.Logger
import com.ut.eld.shared.Pref
import com.ut.eld.shared.chart.HosModel
import com.ut.eld.shared.chart.HosTask
import com.ut.eld.view.AbsActivity
import com.ut.eld.view.dutystatus.create.ChangeDutyStatusActivityKt
import com.ut.eld.view.tab.MainActivity
import com.ut.eld.visible

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_driving.*
import me.zhanghai.android.materialprogressbar.MaterialProgressBar

/**
 * The EldDrivingUI callbacks wrap their view changes in runOnUiThread, so they can be called from
 * any thread.
 */
class DrivingActivityKt : AbsActivity(), EldDrivingUI {

    private lateinit var eldAPP: App

    /**
     * Cached motion state, read at creation and replaced by every onVehicleState call.
     */
    private var truckState: TruckState = TruckState.NA
    /**
     * True after onPause or onUserLeaveHint and false again in onResume; isVisible reports it to
     * the subscriber.
     */
    private var isPaused = false
    /**
     * Set only when the driver picks "change status" in the dialog; onResume checks it to rebuild
     * the dialog once.
     */
    private var isDriveConfirmationPaused = false

    /**
     * The timer and the dialog below are non-null together while a confirmation is running, and
     * cancelStatusConfirmation clears both.
     */
    private var confirmStatusCountDown: CountDownTimer? = null

    private var confirmDrivingDialog: Dialog? = null

    private val adapter = WarningsDrivingAdapter()
    /**
     * Last duty status from the newest HOS result; it picks the label of the dialog's continue
     * button.
     */
    private var status: DrivingStatus = DrivingStatus.Driving

    /**
     * Milliseconds left in the confirmation countdown. Each tick writes it, so a timer rebuilt
     * after a pause resumes from, say, 42,000 ms instead of the full interval. Several paths reset
     * it to the full value.
     */
    var left: Long = Const.MILLIS_TILL_AUTO_STATUS_CHANGE


    override fun onCreateActivity() {
        // Must be assigned first: eldAPP is lateinit, and every later step reads eld through it.
        eldAPP = application as App
        truckState = eldAPP.eld.currentTruckState
        setMotionStateBackground(truckState)
        setMotionStateTitle(truckState)
        setLockState(truckState)
        setEldDeviceState(eldAPP.eld.currentDeviceState)

        subscribeDrivingUI(this)

        setVehicleName()
        adjustNightModeViews()
        handleBtnDrivingClick()
        setCurrentHomeTerminalHr()
        // The status button is usable only while the truck is not in motion.
        setBtnDrivingEnabled(truckState != TruckState.DRIVING)

        setupViolationsRecyclerView()
        getHOS()

        // Flips the stored night-mode flag and applies it as the app default; recreate then
        // rebuilds the activity, so onCreateActivity runs again and redraws the icons in the new
        // mode.
        ibtnNightMode.setOnClickListener {
            val nightModeOn = Pref.isNightModeOn().not()
            Pref.setNightModeOn(nightModeOn)
            AppCompatDelegate.setDefaultNightMode(
                    if (nightModeOn)
                        AppCompatDelegate.MODE_NIGHT_YES
                    else AppCompatDelegate.MODE_NIGHT_NO
            )
            recreate()
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears the pause before reopening a paused confirmation; the button label is re-read
        // from the PC and yard-move preferences.
        isPaused = false
        resumeStatusConfirmation()
        setButtonTitle()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the countdown, unsubscribes and cancels the timer so that no tick or onFinish
        // runs against a destroyed activity.
        left = Const.MILLIS_TILL_AUTO_STATUS_CHANGE
        subscribeDrivingUI(null)
        cancelStatusConfirmation()
    }

    override fun onUpdateUi() {
        super.onUpdateUi()
        // Refreshes the home-terminal clock and recomputes HOS each time the base class asks for a
        // UI update.
        setCurrentHomeTerminalHr()
        log("[HOS_GET] :: onUpdateUi")
        getHOS()
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        isPaused = true
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
    }

    /**
     * Tracks whether the dialog reference is held, not whether the dialog is showing; only
     * cancelStatusConfirmation clears it.
     */
    override val isDriveConfirmationDialogVisible get() = confirmDrivingDialog != null

    /**
     * False once the activity is finishing or destroyed, or between onPause and onResume.
     */
    override val isVisible get() = !isFinishing && !isDestroyed && isPaused.not()

    override fun refreshInfoViews() {
        setButtonTitle()
    }

    override fun showConfirmDriveDialog() {
        // Hops to the UI thread. The builder returns early if a dialog with a running timer is
        // already showing, so repeated calls do not stack dialogs.
        runOnUiThread { createAndShowConfirmDrivingDialog() }
    }

    override fun onVehicleState(state: TruckState) {
        runOnUiThread {
            truckState = state
            setBtnDrivingEnabled(state != TruckState.DRIVING)
            setMotionStateBackground(state)
            setMotionStateTitle(state)
            setLockState(state)
            // When the truck starts moving, any pending confirmation is torn down and the
            // countdown is restored to its full length.
            if (state == TruckState.DRIVING) {
                left = Const.MILLIS_TILL_AUTO_STATUS_CHANGE
                cancelStatusConfirmation()
            }
            log("$state")
        }
    }

    override fun onDeviceState(state: DeviceState) {
        runOnUiThread {
            setEldDeviceState(state)
            log("[ELD_DEVICE_STATE] :: $state")
        }
    }

    override fun onBackPressed() {
        //super is not called, so the back button stays locked
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the change-status screen closes this screen. Any other result
        // keeps it open, and the paused confirmation comes back in onResume.
        if (requestCode == REQUEST_CODE_STATUS_CHANGE && resultCode == Activity.RESULT_OK) {
            cancelDriving()
            left = Const.MILLIS_TILL_AUTO_STATUS_CHANGE
        }
    }

    internal fun cancelDriving() {
        finish()
    }

    override fun finish() {
        // launch opens this activity with CLEAR_TASK, so it can be the only activity in its task;
        // MainActivity is started first unless its IS_LAUNCHED flag is set.
        if (!MainActivity.IS_LAUNCHED) {
            MainActivity.launch(this)
        }
        super.finish()
    }

    private fun handleBtnDrivingClick() {
        btnDriving.setOnClickListener {
            openChangeStatusActivity()
        }
    }

    private fun subscribeDrivingUI(ui: EldDrivingUI?) {
        // This instance's toString is passed as the subscriber key; onDestroy passes null through
        // the same helper.
        eldAPP.eld.subscribeDrivingUI(ui, this.toString())
    }

    private fun adjustNightModeViews() {
        val isNightModeOn = Pref.isNightModeOn()
        val ibtnNightMode = findViewById<ImageView>(R.id.ibtnNightMode)

        // Removes the button background so that only the tinted icon is visible.
        ibtnNightMode.background = null

        // Night mode shows a sun tinted white, and day mode shows a moon tinted black.
        ibtnNightMode.setImageResource(if (isNightModeOn) R.drawable.ic_wb_sunny_white_24dp else R.drawable.ic_moon)
        ibtnNightMode.drawable.setColorFilter(ContextCompat.getColor(this, if (isNightModeOn) R.color.colorWhite else R.color.colorBlack), PorterDuff.Mode.SRC_IN)
    }

    private fun setVehicleName() {
        tvVehicleId.text = Pref.getVehicleName()
    }

    private fun setButtonTitle() {
        runOnUiThread {
            val isPC = Pref.isPersonalConveyanceMode()
            val isYM = Pref.isYardMovesMode()

            // Personal conveyance wins over yard moves when both preferences are set.
            when {
                isPC -> btnDriving.setText(R.string.off_duty_pc)
                isYM -> btnDriving.setText(R.string.on_duty_ym)
                else -> btnDriving.setText(R.string.driving)
            }
        }
    }

    private fun setBtnDrivingEnabled(enabled: Boolean) {
        // The arrow icon on the right is shown only when the button is enabled.
        btnDriving.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (enabled) R.drawable.ic_keyboard_arrow_right else 0, 0)
        btnDriving.isEnabled = enabled
    }

    private fun setMotionStateTitle(state: TruckState) {
        tvDrivingType.text = if (state == TruckState.DRIVING) getString(R.string.in_motion) else getString(R.string.idle)
    }

    private fun setMotionStateBackground(state: TruckState) {
        tvDrivingType.setBackgroundResource(if (state == TruckState.DRIVING) R.drawable.bg_rounded_green else R.drawable.bg_rounded_red)
    }

    private fun setLockState(state: TruckState) {
        // The lock is closed while the truck is driving; the tint follows the night-mode
        // preference.
        ivState.setImageDrawable(getCompatDrawable(if (state == TruckState.DRIVING) R.drawable.ic_lock_outline_black_48dp else R.drawable.ic_lock_open_black_48dp))
        ivState.drawable.setColorFilter(ContextCompat.getColor(this, if (Pref.isNightModeOn()) R.color.colorWhite else R.color.colorBlack), PorterDuff.Mode.SRC_IN)
    }

    private fun setEldDeviceState(state: DeviceState) {
        imgEldDeviceState.setImageResource(
                if (state == DeviceState.Connected) {
                    R.drawable.ic_bluetooth_driving_on
                } else {
                    R.drawable.ic_bluetooth_driving_off
                }
        )

        // The vehicle name turns red whenever the device is not Connected.
        tvVehicleId.setTextColor(ContextCompat.getColor(this,
                if (state == DeviceState.Connected) {
                    R.color.colorPrimary
                } else R.color.red
        ))
    }

    private fun setCurrentHomeTerminalHr() {
        tvClock.text = DateTimeUtil.getHomeTimeStringForClock()
    }


    /* *****************************************************************
     *                        View
     * ******************************************************************/

    private fun setupViolationsRecyclerView() {
        recViewNotifications.layoutManager = LinearLayoutManager(this)
        recViewNotifications.adapter = adapter

        // Swiping a warning left or right removes it from the adapter. onMove returns false, so
        // the declared up/down drag never reorders items.
        ItemTouchHelper(object : ItemTouchHelper.Callback() {

            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, ItemTouchHelper.START or ItemTouchHelper.END)
            }

            override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder): Boolean {
                return false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                adapter.removeItem(viewHolder.adapterPosition)
            }

        }).attachToRecyclerView(recViewNotifications)

        adapter.notifyDataSetChanged()
    }


    /* *****************************************************************
     *                        HOS
     * ******************************************************************/
    private fun getHOS() {
        // The HOS result is computed for the current home-terminal time. The callback stores
        // status before refreshing the views, so a dialog built afterwards labels its button with
        // that status.
        HosTask.run(DateTimeUtil.homeTimeNow(), object : HosTask.Callback {
            override fun onChartModel(hosModel: HosModel) {

                status = hosModel.lastStatus
                adapter.refresh(hosModel.warnings)
                showBreak(hosModel)
                showDrive(hosModel)
                showShift(hosModel)
                showCycle(hosModel)
                showRecap(hosModel)

                log("[HOS_RECEIVED] :: last status $status")
            }
        })
    }


    /**
     * Break
     */

    private fun setProgressColor(pgs: ArcProgress) {
        pgs.finishedStrokeColor = ContextCompat.getColor(this, R.color.colorArcFinished)
        pgs.unfinishedStrokeColor = ContextCompat.getColor(this, R.color.colorArcFinished)
    }


    private fun showBreak(hosModel: HosModel) {
        // Break time left is drawn as a share of Const.BREAK_INTERVAL.
        val remaining = hosModel.breakLeft
        tvBreakLeft.text = DateTimeUtil.formatHhMm(remaining)
        setProgressColor(breakProgress)
        animateProgress(breakProgress, getDurationPercentage(remaining, Const.BREAK_INTERVAL))
    }

    /**
     * Driving
     */

    private fun showDrive(hosModel: HosModel) {
        // Driving time left is drawn as a share of Const.DRIVING_INTERVAL.
        val remaining = hosModel.driving
        tvDrivingLeft.text = DateTimeUtil.formatHhMm(remaining)
        setProgressColor(drivingProgress)
        animateProgress(drivingProgress, getDurationPercentage(remaining, Const.DRIVING_INTERVAL))
    }

    /**
     * Shift
     */

    private fun showShift(hosModel: HosModel) {
        // Shift time left is drawn as a share of Const.SHIFT_INTERVAL.
        val remaining = hosModel.shift
        tvShiftLeft.text = DateTimeUtil.formatHhMm(remaining)
        setProgressColor(shiftProgress)
        animateProgress(shiftProgress, getDurationPercentage(remaining, Const.SHIFT_INTERVAL))
    }

    /**
     * Cycle
     */

    private fun showCycle(hosModel: HosModel) {
        // Cycle time left is drawn as a share of Const.CYCLE_INTERVAL.
        val remaining = hosModel.cycle
        tvCycleLeft.text = DateTimeUtil.formatHhMm(remaining)
        setProgressColor(cycleProgress)
        animateProgress(cycleProgress, getDurationPercentage(remaining, Const.CYCLE_INTERVAL))
    }

    /**
     * Recap
     */

    @SuppressLint("SetTextI18n")
    private fun showRecap(hosModel: HosModel) {
        val remaining = hosModel.recapNextDay
        // The recap block is shown only for positive values, with a "+" prefix, and is measured
        // against the cycle interval; zero or negative hides it.
        if (remaining > 0) {
            recapContainer.visible()
            tvRecap.text = "+" + DateTimeUtil.formatHhMm(remaining)
            setProgressColor(recapProgress)
            animateProgress(recapProgress, getDurationPercentage(remaining, Const.CYCLE_INTERVAL))
        } else {
            recapContainer.gone()
        }
    }

    /**
     * Utils functions
     */

    private fun getDurationPercentage(duration: Long, maxDuration: Long): Int {
        // Integer percent of the maximum, with non-positive durations giving 0. For example,
        // 3,600,000 ms of 14,400,000 gives 360,000,000 / 14,400,000 = 25. Values above the maximum
        // give more than 100.
        return if (duration > 0) {
            ((duration * 100) / maxDuration).toInt()
        } else 0
    }

    private fun animateProgress(arcProgress: ArcProgress, progress: Int) {
        setArcColor(arcProgress)
        // Animates the arc's "progress" property from its current value to the target. The
        // duration is 25 ms per percent, so 40% takes 1,000 ms and 0% takes none.
        val animation = ObjectAnimator.ofInt(arcProgress, "progress", progress)
        animation.duration = (25 * progress).toLong()
        animation.interpolator = DecelerateInterpolator()
        animation.start()
    }

    private fun setArcColor(pgs: ArcProgress) {
        pgs.finishedStrokeColor = ContextCompat.getColor(this, R.color.colorArcFinished)
        pgs.unfinishedStrokeColor = ContextCompat.getColor(this, R.color.colorArcUnfinished)
        pgs.textColor = ContextCompat.getColor(this, R.color.arcTextColor)
    }


    /* *****************************************************************
     *                        Confirm dialog
     * ******************************************************************/

    private fun pauseStatusConfirmation() {
        // Stops the timer but keeps the dialog and the last `left` value; the flag lets onResume
        // rebuild the countdown.
        isDriveConfirmationPaused = true
        confirmStatusCountDown?.cancel()
        log("[PAUSE_STATUS_CONFIRM]")
    }

    private fun resumeStatusConfirmation() {
        if (isDriveConfirmationPaused) {
            isDriveConfirmationPaused = false
            // Dismissing and nulling first defeats the early return in the builder, so a fresh
            // dialog and timer start from the saved `left`.
            cancelStatusConfirmation()
            createAndShowConfirmDrivingDialog()
            log("[RESUME_STATUS_CONFIRM]")
        }
    }

    @SuppressLint("InflateParams")
    private fun createAndShowConfirmDrivingDialog() {
        // Returns early only when the timer, the dialog and its showing state are all present.
        // Otherwise a new dialog is built and replaces the stored reference.
        val isShowing = confirmDrivingDialog?.isShowing == true

        if (confirmStatusCountDown != null && confirmDrivingDialog != null && isShowing) {
            return
        }

        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_duty_status, null)
        val textView = dialogView.findViewById<TextView>(R.id.tv_seconds_till_auto)
        val progressBar = dialogView.findViewById<MaterialProgressBar>(R.id.progress_bar)
        val btnYes = dialogView.findViewById<Button>(R.id.btn_continue_conveyance)
        val btnNo = dialogView.findViewById<Button>(R.id.btn_change_status)

        // The bar's max is the full interval in seconds, and each tick sets it to the seconds
        // left, so the bar drains as time runs out.
        progressBar.max = TimeUnit.MILLISECONDS.toSeconds(Const.MILLIS_TILL_AUTO_STATUS_CHANGE).toInt()

        btnYes.text = getButtonName()
        btnYes.setOnClickListener {
            // Resets the countdown, tells eld to continue driving, and tears down the timer and
            // the dialog.
            left = Const.MILLIS_TILL_AUTO_STATUS_CHANGE
            eldAPP.eld.continueDrive()
            cancelStatusConfirmation()
        }

        btnNo.setOnClickListener {
            // Pauses instead of cancelling, so that returning without a status change resumes the
            // countdown where it stopped.
            pauseStatusConfirmation()
            openChangeStatusActivity()
        }

        // Counts down from `left` in one-second ticks. toSeconds truncates, so 59,990 ms shows as
        // 59.
        confirmStatusCountDown = object : CountDownTimer(left, ONE_SEC) {
            override fun onTick(millisUntilFinished: Long) {
                left = millisUntilFinished
                val seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)

                textView.text = "$seconds"
                progressBar.progress = seconds.toInt()
                log("[TIMER] :: $seconds")
            }

            override fun onFinish() {
                log("[COUNT_DOWN] :: finish drive")
                // Teardown runs before finishDrive, so the timer and the dialog are gone by the
                // time this screen finishes.
                cancelStatusConfirmation()
                eldAPP.eld.finishDrive()
                cancelDriving()
            }
        }

        // The dialog is shown first, then the timer starts; the first onTick fills in the text and
        // the bar.
        confirmDrivingDialog = DialogsUtil.createDialog(dialogView)
        confirmDrivingDialog!!.show()
        confirmStatusCountDown!!.start()

        log("[CREATE_DRIVE_CONFIRM_DIALOG]")
    }

    /**
     * Every step uses safe calls or assignments, so calling it again with nothing active does no
     * harm. It also calls dismissConfirmPcDialog.
     */
    internal fun cancelStatusConfirmation() {
        confirmStatusCountDown?.cancel()
        confirmStatusCountDown = null
        confirmDrivingDialog?.dismiss()
        confirmDrivingDialog = null
        dismissConfirmPcDialog()
        log("[CANCEL_STATUS_CONFIRM]")
    }

    private fun getButtonName(): String {
        // Any status not listed, including Driving, falls back to the driving label.
        return when (status) {
            DrivingStatus.OnDuty -> getStringForArg(R.string.state_on_duty)
            DrivingStatus.Sleeper -> getStringForArg(R.string.state_sleeper)
            DrivingStatus.OffDuty -> getStringForArg(R.string.state_off_duty)
            DrivingStatus.PersonalConveyance -> getStringForArg(R.string.pc_use)
            else -> getStringForArg(R.string.state_driving)
        }
    }

    private fun getStringForArg(@StringRes arg: Int): String {
        // Puts the localized status name into the continue_status template string.
        return getString(R.string.continue_status, getString(arg))
    }

    private fun openChangeStatusActivity() {
        log("[CHANGE_DUTY_STATUS]")
        // Always opens the change-status screen with OnDuty as the argument, whatever the current
        // status.
        ChangeDutyStatusActivityKt.launch(this, DrivingStatus.OnDuty)
    }

    internal fun log(msg: String) {
        Logger.d("DrivingKT", "[ELD] :: [UI] :: $msg")
    }

    override fun onRequestLayout() = R.layout.activity_driving

    companion object {
        private const val ONE_SEC = 1000L

        fun launch(context: Context) {

            // Sends a local broadcast with ARG_FINISH_MAIN set to true before starting this
            // activity.
            val broadcastIntent = Intent("com.ut.eld.driving.state")
            broadcastIntent.putExtra("ARG_FINISH_MAIN", true)
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent)

            val intent = Intent(context, DrivingActivityKt::class.java)
            // NEW_TASK with CLEAR_TASK replaces the whole task with this activity, which is why
            // finish relaunches MainActivity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
        }
    }
}

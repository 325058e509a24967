/*
 * Turns ELD device callbacks into a truck state, a saved driving status and UI actions. Speed
 * samples come from onSpeedChanged. While the device is not Connected, a background watcher thread
 * also feeds a zero speed every second. All samples go through checkIsDriving, which compares them
 * with Pref.getSpeed() to move truckState between DRIVING and IDLE, save a driving status, and
 * after five idle minutes either ask for confirmation or finish the drive. Device and engine
 * transitions can schedule a delayed reset of YardMoves or PersonalConveyance modes. Statuses and
 * mode flags live in Pref, and the subscribed EldDrivingUI and EldDrivingUiStarter receive the
 * resulting calls; either may be null.
 */
package com.ut.eld.services

import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import com.ut.eld.DrivingStatus
import com.ut.eld.enums.DeviceState
import com.ut.eld.enums.EngineState
import com.ut.eld.enums.TruckState
import com.ut.eld.shared.DateTimeUtil
import com.ut.eld.shared.Logger
import com.ut.eld.shared.Pref
import java.util.concurrent.TimeUnit

class ELDManager : ELD, EldDevicesListener {

    companion object {

        private var STATS_MONITORING_ON = true

        private var instance: ELDManager? = null

        // constants
        private const val DEVICE_CONNECTED_CHECK_DELAY = 1000L // ms
        /**
         * 300000 ms, so the truck must idle for five minutes before checkNeedsDriveConfirmation
         * acts.
         */
        private const val MINUTES_IDLE_TO_DRIVE_CONFIRMATION = 5 * 60 * 1000L // ms
        /**
         * Milliseconds despite the name: speed must stay below the driving threshold for 3 s
         * before truckState becomes IDLE.
         */
        private const val SECONDS_TO_IDLE_STATE = 3000L         // ms
        /**
         * Minimum gap between repeated startDriving requests and between repeated confirmation
         * dialogs.
         */
        private const val UI_DELAY = 5000L // ms
        /**
         * Compared with the raw speed sample. At 25 with last status YardMoves the modes are reset
         * to driving; at 15 they are not.
         */
        private const val YM_TO_DRIVING_SWITCH_SPEED = 20f

        private const val YM_SWITCH_TO_DRIVING_MONITORING_ON = true

        //pc reset
        private const val SECONDS_TILL_PC_YM_RESET = 2L

        /**
         * Lazily creates the one instance on the first call and returns it afterwards. The first
         * call also fixes which thread's Looper pcYmResetHandled uses.
         */
        fun getInstance(): ELDManager {
            if (instance == null)
                instance = ELDManager()
            return instance!!
        }
    }

    /**
     * Holds only Connected, Disconnected or its initial NA, because onDeviceStateChanged stores
     * every non-Connected state as Disconnected.
     */
    private var previousDeviceState = DeviceState.NA
    /**
     * Changes to DRIVING or IDLE only inside checkIsDriving, and stays NA until the first sample
     * at driving speed.
     */
    private var truckState = TruckState.NA

    private var previousSpeed = 0f
    private var isSwitchingStatusToDriving = false
    /**
     * Forced back to NA when the device disconnects, so a POWER_OFF seen before a disconnect
     * cannot pair with a later POWER_ON.
     */
    private var previousEngineState = EngineState.NA

    private var regularSpeedLogInterval = 0

    /**
     * Timestamps in epoch milliseconds where 0 means unset. The register helpers set them only
     * when they are 0, which keeps the first event time.
     */
    private var idleStartTimeStamp: Long = 0
    private var speedFallBelowDriveSpeedTimeStamp: Long = 0
    /**
     * Time the confirmation dialog was last shown; repeats are limited to one per UI_DELAY.
     */
    private var showConfirmDriveUiTimeStamp: Long = 0

    private var watcherHandlerThread: HandlerThread? = null
    private var watcherJobHandler: Handler? = null
    private var eldUI: EldDrivingUI? = null


    private var eldUIStarter: EldDrivingUiStarter? = null

    /**
     * Tag of whichever trigger last scheduled a reset. The pending runnable reads it when it runs,
     * not when it is posted.
     */
    private var actionOfYmPcReset = ""
    private var resetYmPcTimeStamp = -1L
    private lateinit var pcYmResetHandled: Handler
    /**
     * True from scheduling until the runnable finishes, so further triggers inside that 2 s window
     * are ignored.
     */
    private var isResettingPcYm = false

    override fun subscribeDrivingUIStarter(uiStarterEld: EldDrivingUiStarter) {
        eldUIStarter = uiStarterEld
    }

    /**
     * Handler() without a Looper binds to the constructing thread's Looper, so pcYmResetRunnable
     * runs on that thread.
     */
    init {
        STATS_MONITORING_ON = false
        pcYmResetHandled = Handler()
    }

    /**
     * Runs SECONDS_TILL_PC_YM_RESET seconds after postDelayPcYmReset. isResettingPcYm is cleared
     * last, so a new trigger can schedule another reset only after this one is done.
     */
    private val pcYmResetRunnable = Runnable {
        ymPcReset("$actionOfYmPcReset :: runnable run!")
        performPcYmReset(actionOfYmPcReset)
        isResettingPcYm = false
    }

    override val currentTruckState: TruckState
        get() = truckState

    override val currentDeviceState: DeviceState
        get() = previousDeviceState

    /**
     * Each read also overwrites isSwitchingStatusToDriving with the stored status's isDriving, so
     * every caller that reads this property re-syncs that flag as a side effect.
     */
    override val currentDrivingStatus: DrivingStatus
        get() {
            val status = Pref.getLastStatus()

            isSwitchingStatusToDriving = status.isDriving

            return Pref.getLastStatus()
        }

    override fun resetStatus() {

    }

    /**
     * A currently visible UI is kept and the new one is dropped. Otherwise the new value, even
     * null, replaces it. Example: the old UI is hidden and UI A is passed, so A is stored.
     */
    override fun subscribeDrivingUI(eldUI: EldDrivingUI?, hash: String) {
        log("subscribeDrivingUI :: newUI $eldUI, is this visible ? ${this.eldUI?.isVisible}")
        if (this.eldUI != null) {

            log("subscribeDrivingUI :: is this ui visible -> ${this.eldUI!!.isVisible}")

            if (!this.eldUI!!.isVisible) {
                // The old instance is replaced only once it is no longer visible
                this.eldUI = null
                this.eldUI = eldUI
            }

        } else
            this.eldUI = eldUI
    }

    /**
     * Stops the watcher and drops the UI reference; the starter stays subscribed.
     */
    override fun invalidate() {
        destroySpeedWatcherThread()
        this.eldUI = null
    }

    /**
     * Returns false and does nothing if a watcher thread already exists, so repeated disconnects
     * start at most one thread. The first check runs DEVICE_CONNECTED_CHECK_DELAY (1 s) after
     * start.
     */
    private fun initSpeedWatcherThread(): Boolean {
        if (watcherHandlerThread != null) {
            return false
        }

        watcherHandlerThread = HandlerThread("Watcher", Process.THREAD_PRIORITY_BACKGROUND)
        watcherHandlerThread!!.start()

        val looper = watcherHandlerThread!!.looper
        watcherJobHandler = Handler(looper)
        watcherJobHandler!!.postDelayed(speedWatcherRunnable, DEVICE_CONNECTED_CHECK_DELAY)

        log("[WATCHER] :: initialized")

        return true
    }

    /**
     * The handler is nulled before the thread quits, so the runnable's null-safe repost finds no
     * handler.
     */
    private fun destroySpeedWatcherThread() {

        if (watcherJobHandler != null) {
            watcherJobHandler!!.removeCallbacks(speedWatcherRunnable)
            watcherJobHandler = null

            logFile("[WATCHER] :: handler destroyed")
        }

        if (watcherHandlerThread != null) {
            watcherHandlerThread!!.quit()
            watcherHandlerThread!!.interrupt()
            watcherHandlerThread = null

            logFile("[WATCHER] :: handler thread destroyed")
        }
    }


    /**
     * While the device is not Connected, feeds speed 0 to checkIsDriving once per second. This
     * lets idle detection and the five-minute confirmation keep advancing without real speed
     * samples. Reposting stops once the state is Connected.
     */
    private val speedWatcherRunnable: Runnable
        get() {
            return Runnable {
                if (previousDeviceState != DeviceState.Connected) {
                    Logger.d("ELDManager", "[WATCHER] :: watch! ${DateTimeUtil.formatMmSs(currentMillis() - idleStartTimeStamp)}")
                    checkIsDriving(0f)

                    watcherJobHandler?.postDelayed(
                            speedWatcherRunnable,
                            DEVICE_CONNECTED_CHECK_DELAY
                    )
                }
            }
        }

    override fun onDeviceStateChanged(newState: DeviceState) {

        // Duplicates are dropped. The comparison uses the stored value, which is Disconnected for
        // any non-Connected state.
        if (previousDeviceState == newState)
            return

        logFile("[DEVICE_STATE] :: $newState, status $currentDrivingStatus ")

        // Must run before previousDeviceState is updated, because it detects the non-Connected to
        // Connected edge from the old value.
        checkResetYmPcOnDeviceState(newState)

        // Leaving Connected starts the watcher. An initial NA to Disconnected change does not,
        // because the old state was not Connected.
        if (previousDeviceState == DeviceState.Connected && newState != DeviceState.Connected) {
            initSpeedWatcherThread()
        }

        if (previousDeviceState != DeviceState.Connected && newState == DeviceState.Connected) {
            destroySpeedWatcherThread()
        }

        previousDeviceState = newState

        // Collapses every non-Connected state to Disconnected and clears the engine state. The UI
        // still receives the original newState below.
        if (previousDeviceState != DeviceState.Connected) {
            previousDeviceState = DeviceState.Disconnected

            if (previousEngineState != EngineState.NA)
                previousEngineState = EngineState.NA
        }

        deliverEldDeviceStateToUI(newState)
    }


    override fun onVinRetrieved(vin: String) {
        log("[VIN] :: $vin")
    }

    override fun onSpeedChanged(speed: Float) {
        checkIsDriving(speed)
    }

    override fun onEngineHrsChanged(engineHrs: Float) {
    }

    override fun onEngineStateChanged(engineState: EngineState) {
        // Called before previousEngineState is overwritten so it can see the POWER_OFF to POWER_ON
        // edge.
        checkResetYmPcOnEngineStateChange(engineState)

        previousEngineState = engineState

        ymPcReset("[ENGINE_STATE] :: real -> $engineState, calculated -> $previousEngineState")
    }

    override fun onOdometerChanged(odometer: Float) {
        //nothing
    }

    /**
     * Restarts the five-minute idle window from now and clears the dialog throttle, so a later
     * confirmation may show at once.
     */
    override fun continueDrive() {
        idleStartTimeStamp = currentMillis()
        unregisterShowConfirmDrivingUiDialog()
    }

    /**
     * Does nothing unless the stored status is driving. Otherwise it saves OnDuty, clears
     * PersonalConveyance mode if a confirmation was pending, finishes the UI, tells the starter
     * and stops the watcher.
     */
    override fun finishDrive() {

        if (currentDrivingStatus.isDriving) {
            Pref.saveLastStatus(DrivingStatus.OnDuty)

            if (Pref.isWaitingForPcConfirmation()) {
                Pref.setIsPersonalConveyanceMode(false)
            }

            if (eldUI != null) {
                eldUI!!.finish()
            }

            if (eldUIStarter != null) {
                eldUIStarter!!.writeFinishDriving()
            }

            destroySpeedWatcherThread()

            log("[DUTY_STATUS] :: change to OnDuty")
        }
    }

    /**
     * Counts positive samples and logs every 250th. A change of more than 1 from the previous
     * non-zero sample is logged as accelerating or decelerating and restarts the count. Example:
     * 30 then 32 gives a delta of 2 and logs [ACCELERATING]; 30 then 30.5 logs nothing. A zero
     * sample only updates previousSpeed.
     */
    private fun logSpeed(speed: Float) {

        if (speed > 0) {
            regularSpeedLogInterval++

            if (regularSpeedLogInterval == 250) {
                log("[SPD] -> $speed")
                regularSpeedLogInterval = 0
            }

            if (previousSpeed != 0f) {
                val speedDelta = (previousSpeed - speed).positiveFloat()

                if (previousSpeed != speed && speedDelta > 1) {
                    log("[SPD] ${if (previousSpeed < speed) "[ACCELERATING]" else "[DECELERATING]"} -> $speed mph")

                    regularSpeedLogInterval = 0
                }
            }
        }

        previousSpeed = speed
    }

    /**
     * Both the watcher thread and onSpeedChanged call this, and the lock serializes those calls on
     * this instance. At or above Pref.getSpeed() it clears the below-threshold time, may reset the
     * modes, saves a driving status if needed and marks DRIVING. Below that speed, and only while
     * the stored status is driving, it marks IDLE after 3 s and then checks whether confirmation
     * is needed.
     */
    @Synchronized
    private fun checkIsDriving(speed: Float) {
        logSpeed(speed)
        if (speed >= Pref.getSpeed()) {
            unregisterSpeedLessThanDrivingSpeedEventTimeStamp()

            // These run before changeStatusToDriving, so cleared mode flags make
            // createAppropriateDrivingStatus pick Driving rather than YardMoves.
            checkYmOver20MphSwitchToDriving(speed)
            checkResetPcIfWaitingConfirmation()

            if (!currentDrivingStatus.isDriving) {

                if (!isSwitchingStatusToDriving) {
                    isSwitchingStatusToDriving = true
                    changeStatusToDriving()
                }
            } else {
                isSwitchingStatusToDriving = false
            }

            // The first sample at driving speed after any other state clears the idle and dialog
            // timers and notifies the UI once; later samples only keep the driving UI started.
            if (truckState != TruckState.DRIVING) {
                startDrivingUi()
                unregisterIdleStartTimeStamp()
                unregisterShowConfirmDrivingUiDialog()

                deliverVehicleStateToUI(TruckState.DRIVING)
                truckState = TruckState.DRIVING

                logFile("[VEHICLE_STATE] :: DRIVING, speed -> $speed")
            } else {
                startDrivingUi()
            }

        } else {
            if (currentDrivingStatus.isDriving) {

                // Keeps the first below-threshold time, so isNowIdling measures from when speed
                // first dropped.
                registerSpeedLessThanDrivingSpeedEventTimeStamp()

                if (truckState != TruckState.IDLE) {
                    // Example: speed drops at t=10000. A sample at 12000 gives 2000 ms, so not
                    // idle yet; one at 13000 reaches 3000 ms and switches to IDLE.
                    if (isNowIdling()) {
                        deliverVehicleStateToUI(TruckState.IDLE)
                        registerIdleStartTimeStamp()

                        truckState = TruckState.IDLE

                        logFile("[VEHICLE_STATE] :: IDLE")
                    }
                } else {
                    // Reached only once truckState is IDLE, so the five-minute count starts from
                    // registerIdleStartTimeStamp.
                    checkNeedsDriveConfirmation()
                }
            }
        }
    }

    /**
     * After 300000 ms of idling, a visible UI gets the confirmation dialog if it is not already
     * shown, at most once every 5 s. A hidden UI without an open dialog, or no UI at all, ends the
     * drive through finishDrive.
     */
    private fun checkNeedsDriveConfirmation() {
        if (currentDrivingStatus.isDriving) {

            if (currentMillis() - idleStartTimeStamp >= MINUTES_IDLE_TO_DRIVE_CONFIRMATION) {
                if (eldUI != null) {

                    if (eldUI!!.isVisible) {
                        if (!eldUI!!.isDriveConfirmationDialogVisible) {
                            if (showConfirmDriveUiTimeStamp == 0L || currentMillis() - showConfirmDriveUiTimeStamp >= UI_DELAY) {
                                eldUI!!.showConfirmDriveDialog()
                                log("[UI] :: [VISIBLE] :: show dialog")
                                registerShowConfirmDrivingUiDialog()
                            }
                        }
                    } else {
                        if (!eldUI!!.isDriveConfirmationDialogVisible) {
                            log("[UI] :: close driving a dialog not visible")
                            finishDrive()
                        } else {
                            log("[UI] :: dialog visible")
                        }
                    }

                } else {
                    log("[UI] :: is null")
                    finishDrive()
                }

            }
        }
    }

    /**
     * Skipped when Pref.isAOBRD() is true. It reads the stored status directly, so it leaves
     * isSwitchingStatusToDriving untouched.
     */
    private fun checkYmOver20MphSwitchToDriving(speed: Float) {
        if (!Pref.isAOBRD()) {
            if (Pref.getLastStatus() == DrivingStatus.YardMoves && speed >= YM_TO_DRIVING_SWITCH_SPEED) {
                resetPcYmToDriving()
            }
        }
    }

    /**
     * Reaching driving speed while a confirmation is pending resets the modes directly instead of
     * waiting for the dialog.
     */
    private fun checkResetPcIfWaitingConfirmation() {

        if (Pref.isWaitingForPcConfirmation()) {
            resetPcYmToDriving()
        }
    }

    /**
     * Saves YardMoves if yard-moves mode is on, otherwise Driving, and asks the starter to write
     * driving.
     */
    private fun changeStatusToDriving() {

        if (!currentDrivingStatus.isDriving) {
            Pref.saveLastStatus(createAppropriateDrivingStatus())

            if (eldUIStarter != null) {
                eldUIStarter!!.writeDriving()
            }

            log("[DUTY_STATUS] :: change to $currentDrivingStatus")
        }
    }

    /**
     * Acts only when a mode flag or the stored status is YardMoves or PersonalConveyance. It
     * clears the mode flags, asks the starter to write driving and refreshes the UI. Pref's last
     * status is not saved here.
     */
    private fun resetPcYmToDriving() {
        if (isCurrentlyYm || isCurrentlyPc) {
            resetPrefPcYm()

            ymPcReset("reset YardMoves to Driving")

            if (eldUIStarter != null) {
                eldUIStarter!!.writeDriving()
            }

            if (eldUI != null) {
                eldUI!!.refreshInfoViews()
            }
        }
    }

    /**
     * Clears the yard-moves, personal-conveyance and pending-confirmation flags together, leaving
     * the saved status untouched.
     */
    private fun resetPrefPcYm() {
        Pref.setIsYardMovesMode(false)
        Pref.setIsPersonalConveyanceMode(false)

        Pref.setIsWaitingForPcConfirmation(false)
    }

    /**
     * Only a reconnect while either mode flag is on schedules a reset.
     */
    private fun checkResetYmPcOnDeviceState(newDeviceState: DeviceState) {
        if (Pref.isYardMovesMode() || Pref.isPersonalConveyanceMode()) {
            if (previousDeviceState != DeviceState.Connected && newDeviceState == DeviceState.Connected) {
                ymPcReset("[ELD_DEVICE] :: previous state -> $previousDeviceState, new state -> $newDeviceState")
                actionOfYmPcReset = "ELD_DEVICE"
                postDelayPcYmReset()
            }
        }
    }

    /**
     * removeCallbacks before posting keeps a single pending runnable. SECONDS_TILL_PC_YM_RESET of
     * 2 becomes a 2000 ms delay.
     */
    private fun postDelayPcYmReset() {
        if (!isResettingPcYm) {
            ymPcReset("$actionOfYmPcReset :: postDelayPcYmReset schedule delay $SECONDS_TILL_PC_YM_RESET seconds")
            resetYmPcTimeStamp = System.currentTimeMillis()
            isResettingPcYm = true
            pcYmResetHandled.removeCallbacks(pcYmResetRunnable)
            pcYmResetHandled.postDelayed(pcYmResetRunnable, TimeUnit.SECONDS.toMillis(SECONDS_TILL_PC_YM_RESET))
        }
    }

    /**
     * Only POWER_OFF followed by POWER_ON while either mode flag is on schedules a reset.
     * Disconnects set previousEngineState to NA, so that edge must occur within one connection.
     */
    private fun checkResetYmPcOnEngineStateChange(newEngineState: EngineState) {
        if (Pref.isYardMovesMode() || Pref.isPersonalConveyanceMode()) {
            ymPcReset("[ENGINE] :: checkResetYmPcOnEngineStateChange :: previous state -> $previousEngineState, new state -> $newEngineState")
            if (previousEngineState == EngineState.POWER_OFF && newEngineState == EngineState.POWER_ON) {
                ymPcReset("[ENGINE] :: checkResetYmPcOnEngineStateChange ::  perform reset!")
                actionOfYmPcReset = "ENGINE"
                postDelayPcYmReset()
            }
        } else {
            ymPcReset("[ENGINE] :: checkResetYmPcOnEngineStateChange :: unable due to isYmOrPc -> false. Is yard move mode now? ${Pref.isYardMovesMode()}, is personal conveyance mode now ${Pref.isPersonalConveyanceMode()}")
        }
    }

    /**
     * PersonalConveyance is checked first, so when both apply the PC path runs. If the truck is
     * not DRIVING and no confirmation is pending, it marks confirmation pending and asks the
     * starter for the dialog. If the truck is DRIVING, it resets straight to driving. With no
     * starter it only logs. For YardMoves, a hidden or absent UI only clears the flags, while a
     * visible one also writes driving and refreshes.
     */
    private fun performPcYmReset(tag: String) {

        // Read once at the start; a null UI counts as not visible.
        val isVisible = (eldUI?.isVisible ?: false)

        ymPcReset("[$tag] :: performPcYmReset")

        if (isCurrentlyPc) {
            ymPcReset("[$tag] :: PC confirm dialog")

            if (eldUIStarter != null) {
                if (this.truckState != TruckState.DRIVING) {

                    if (!Pref.isWaitingForPcConfirmation()) {
                        ymPcReset("[$tag] :: PC dialog requested to be shown")

                        Pref.setIsWaitingForPcConfirmation(true)
                        eldUIStarter!!.tryToShowPcResetDialog()
                    }

                } else {
                    resetPcYmToDriving()

                    ymPcReset("[$tag] :: PC reset without dialog because of DRIVING")
                }
            } else {
                ymPcReset("[$tag] :: performPcYmReset :: ui starter null")
            }
        } else {
            if (isCurrentlyYm) {
                ymPcReset("[$tag] :: RESET YM")

                if (!isVisible) {
                    resetPrefPcYm()
                } else {
                    resetPcYmToDriving()
                }
            }
        }
    }

    /**
     * True if either the mode flag or the saved status says so; isCurrentlyYm below works the same
     * way.
     */
    private val isCurrentlyPc: Boolean
        get() = Pref.isPersonalConveyanceMode() || Pref.getLastStatus() == DrivingStatus.PersonalConveyance

    private val isCurrentlyYm: Boolean
        get() = Pref.isYardMovesMode() || Pref.getLastStatus() == DrivingStatus.YardMoves

    private fun createAppropriateDrivingStatus(): DrivingStatus {

        if (Pref.isYardMovesMode())
            return DrivingStatus.YardMoves

        return DrivingStatus.Driving
    }

    /**
     * 0 until the first request made while no UI is subscribed, and reset to 0 once one is.
     */
    private var showDriveUiTimeStamp = 0L

    /**
     * With no UI, asks the starter to start the driving screen at most once per UI_DELAY. Example:
     * after a request at 0, samples at 2000 and 4000 ms are skipped and one at 5000 asks again.
     * With a UI, it clears the throttle and asks again on every call while the UI is hidden.
     */
    private fun startDrivingUi() {
        if (eldUI == null) {

            if (showDriveUiTimeStamp == 0L || currentMillis() - showDriveUiTimeStamp >= UI_DELAY) {
                registerShowDriveUiTimeStamp()

                if (eldUIStarter != null) {
                    eldUIStarter!!.startDriving()
                }
            }
        } else {
            unregisterShowDriveUiTimeStamp()

            if (!eldUI!!.isVisible) {
                if (eldUIStarter != null) {
                    eldUIStarter!!.startDriving()
                }
            }
        }
    }

    private fun registerSpeedLessThanDrivingSpeedEventTimeStamp() {
        if (speedFallBelowDriveSpeedTimeStamp == 0L) {
            speedFallBelowDriveSpeedTimeStamp = currentMillis()
        }
    }

    private fun unregisterSpeedLessThanDrivingSpeedEventTimeStamp() {
        if (speedFallBelowDriveSpeedTimeStamp > 0) {
            speedFallBelowDriveSpeedTimeStamp = 0
        }
    }

    private fun registerIdleStartTimeStamp() {
        if (idleStartTimeStamp == 0L) {
            idleStartTimeStamp = currentMillis()
        }
    }

    private fun unregisterIdleStartTimeStamp() {
        if (idleStartTimeStamp > 0) {
            idleStartTimeStamp = 0
        }
    }

    private fun registerShowConfirmDrivingUiDialog() {
        showConfirmDriveUiTimeStamp = currentMillis()
    }

    private fun unregisterShowConfirmDrivingUiDialog() {
        showConfirmDriveUiTimeStamp = 0
    }

    private fun registerShowDriveUiTimeStamp() {
        showDriveUiTimeStamp = currentMillis()
    }

    private fun unregisterShowDriveUiTimeStamp() {
        showDriveUiTimeStamp = 0
    }

    /**
     * Both deliver helpers skip silently when no UI is subscribed.
     */
    private fun deliverVehicleStateToUI(state: TruckState) {
        if (eldUI != null) {
            eldUI!!.onVehicleState(state)
        }
    }

    private fun deliverEldDeviceStateToUI(state: DeviceState) {
        if (eldUI != null) {
            eldUI!!.onDeviceState(state)
        }
    }


    /**
     * Only meaningful after registerSpeedLessThanDrivingSpeedEventTimeStamp has run. With the
     * timestamp at 0 the difference is the whole epoch time, so this returns true.
     */
    private fun isNowIdling(): Boolean {
        return currentMillis() - speedFallBelowDriveSpeedTimeStamp >= SECONDS_TO_IDLE_STATE
    }

    private fun currentMillis(): Long {
        return System.currentTimeMillis()
    }

    private fun log(msg: String) {
        Logger.d("ELDManager", "[ELD] :: $msg")
    }

    private fun logFile(msg: String) {
        Logger.logToFileNew("ELDManager", "[ELD] :: $msg")
    }

    private fun ymPcReset(msg: String) {
        logFile("[YM_PC_RESET] :: $msg")
    }

    /**
     * Absolute value: -2.5 becomes 2.5 and 3 stays 3.
     */
    private fun Float.positiveFloat(): Float {
        return if (this < 0) this * -1 else this
    }
}

/*
 * Lets the driver insert a new duty status or edit an existing one over a time range on a chosen
 * day. launch packs the day and, for an edit, the status's ids, type, times and last flag into an
 * intent. onCreateActivity wires the listeners, then parseIntent passes those extras to
 * ModifyStatusViewModel.fetchData, whose observed result fills the seek range, the locks, the
 * location and the remarks. Times picked in the dialog or dragged on the SeekTimeView go into the
 * view model and are echoed in the text fields. Ok calls save, whose observed result shows errors
 * or progress, and on success returns RESULT_OK and finishes.
 */
package com.ut.eld.view.dutystatus.modify

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.support.annotation.StringRes
import android.text.TextUtils
import android.widget.Toast

import com.ut.eld.App
import com.ut.eld.DrivingStatus
import com.ut.eld.isNotObserved
import com.ut.eld.R
import com.ut.eld.api.ResourceStatus
import com.ut.eld.api.model.DriverStatus
import com.ut.eld.api.model.ELDLocation
import com.ut.eld.chart.SeekTimeView
import com.ut.eld.shared.DateTimeUtil
import com.ut.eld.shared.Logger
import com.ut.eld.shared.TimePickerDialog
import com.ut.eld.shared.Validator
import com.ut.eld.shared.time.TimeChecker
import com.ut.eld.view.EldProgressDialog
import com.ut.eld.view.AbsActivity
import com.ut.eld.view.dutystatus.AbsDutyStatusControlsActivity

import kotlinx.android.synthetic.main.activity_update_duty_status.*

import org.joda.time.DateTime

/**
 * Activity to support duty status modification.
 */
class ModifyDutyStatusActivity : AbsDutyStatusControlsActivity() {
    /**
     * Holds the selected status, the times, the chart error and the location. It is set first in
     * onCreateActivity, because every listener wired after it reads or writes it.
     */
    private lateinit var viewModel: ModifyStatusViewModel


    companion object {
        private const val ARG_STATUS = "ARG_STATUS"
        private const val ARG_STATUS_ID = "ARG_STATUS_ID"
        private const val ARG_STATUS_LOCAL_ID = "ARG_STATUS_LOCAL_ID"
        private const val ARG_UPDATE_DATE = "ARG_UPDATE_DATE"
        private const val ARG_STATUS_START_TIME = "ARG_STATUS_START_TIME"
        private const val ARG_STATUS_END_TIME = "ARG_STATUS_END_TIME"
        private const val ARG_IS_STATUS_LAST = "ARG_IS_STATUS_LAST"

        /**
         * Insert-mode shortcut: no status is passed, so only the selected day is put and isLast is
         * ignored.
         */
        fun launch(activity: Activity) {
            // The selected date is the day the inserted status is picked on.
            launch(activity, App.getSelectedDate(), null, false)
        }

        /**
         * Launch ModifyDutyStatusActivity to either create (when `dutyStatus` is `null`)
         * or update (when `dutyStatus` is NOT `null`) a duty status.
         *
         * @param activity Callee activity
         * @param date The selected day, for both insert and update
         * @param dutyStatus Optional parameter used for status update action
         * @param isLast Optional parameter used only for status update action
         */
        fun launch(
                activity: Activity,
                date: DateTime?,
                dutyStatus: DriverStatus?,
                isLast: Boolean
        ) {
            val intent = Intent(activity, ModifyDutyStatusActivity::class.java)
            // Put even when date is null; parseIntent reads it back with a nullable cast.
            intent.putExtra(ARG_UPDATE_DATE, date)
            // The status extras are stored only when a status is passed. With a null status none
            // are put, so the screen opens in insert mode.
            dutyStatus?.let {
                intent.putExtra(ARG_STATUS_ID, it.id)
                intent.putExtra(ARG_STATUS_LOCAL_ID, it.localId)
                intent.putExtra(ARG_IS_STATUS_LAST, isLast)

                // Status and times travel as serializable extras; parseIntent casts the status
                // back to DrivingStatus and the times to DateTime.
                intent.putExtra(ARG_STATUS, it.status)
                intent.putExtra(ARG_STATUS_START_TIME, it.getStartTime())
                intent.putExtra(ARG_STATUS_END_TIME, it.getEndTime())
            }
            // The caller gets the result under REQUEST_CODE_STATUS_MODIFY; RESULT_OK is set only
            // after a successful save.
            activity.startActivityForResult(intent, AbsActivity.REQUEST_CODE_STATUS_MODIFY)
        }

        /**
         * When true, Ok calls save without doWithNetwork. checkDebugOfflineInsertsEnabled clears
         * it in every onCreateActivity, so it only takes effect if set after the screen is
         * created.
         */
        var DEBUG_OFFLINE_INSERTS_ENABLED = false
    }





    /**
     * The title follows isStatusUpdateMode, i.e. whether the status id extra is present.
     */
    override fun onRequestToolbarTitle() =
            if (isStatusUpdateMode()) R.string.update_duty_status else R.string.insert_duty_status

    override fun onRequestLayout() = R.layout.activity_update_duty_status

    override fun onCreateActivity() {
        super.onCreateActivity()

        viewModel = ViewModelProviders.of(this).get(ModifyStatusViewModel::class.java)

        checkDebugOfflineInsertsEnabled()
        // Insert-mode defaults run before the fetch in parseIntent. The seek and click listeners
        // are registered before it too, so the fetched range and locks reach wired views.
        setDefaultSelectionsIfNotStatusUpdateMode()
        registerSeekTimeViewListener()
        handlePickStartTimeClick()
        handlePickEndTimeClick()
        handleCancelClick()
        handleOkClick()
        parseIntent()
        showHOS()
    }

    override fun onDestroy() {
        super.onDestroy()

        log("onDestroy")
    }


    /**
     * The chosen status is kept in the view model, where determineLocks checks it for driving.
     */
    override fun onDutyStatusSelected(dutyStatus: DrivingStatus) {
        viewModel.dutyStatus = dutyStatus
    }

    private fun checkDebugOfflineInsertsEnabled() {
        if (DEBUG_OFFLINE_INSERTS_ENABLED) DEBUG_OFFLINE_INSERTS_ENABLED = false
    }

    private fun handleCancelClick() {
        btnCancel.setOnClickListener { finish() }
    }

    private fun handleOkClick() {
        btnOk.setOnClickListener {
            // Saving normally runs through doWithNetwork; the debug flag skips that wrapper.
            if (DEBUG_OFFLINE_INSERTS_ENABLED) save() else doWithNetwork { save() }
        }
    }

    /**
     * Validates and saves the entered remarks and location.
     *
     */
    internal fun save() {
        // If the time check fails, save returns without clearing errors or contacting the view
        // model.
        if (!TimeChecker.isTimeOkay()) {
            return
        }
        // Clears the previous remarks error so that only the result of this attempt is shown.
        tilRemarks.error = ""
        val remarks = edtRemarks.text.toString().trim()
        val location = edtLocation.text.toString().trim()

        viewModel.save(remarks, location).apply {
            // The observer is attached only while the returned LiveData has none, so pressing Ok
            // again does not stack duplicate observers.
            if (isNotObserved()) {
                observe(this@ModifyDutyStatusActivity, Observer {
                    it?.let {
                        val msg = it.message
                        val status = it.status
                        // Known codes map to string resources: the two remarks codes show inline
                        // on tilRemarks, and other known codes are toasted. Unknown text is
                        // toasted as is; for example "ERR_START_AFTER_END" toasts
                        // err_end_before_start.
                        if (!TextUtils.isEmpty(msg)) {
                            val msgRes = getMsgRes(msg)
                            if (msgRes != -1) {
                                if (msg == "ERR_REMARKS_BLANK" || msg == "ERR_REMARKS_SHORT") {
                                    tilRemarks.error = getString(msgRes)
                                } else {
                                    Toast.makeText(this@ModifyDutyStatusActivity,
                                            msgRes,
                                            Toast.LENGTH_SHORT
                                    ).show()
                                }
                            } else {
                                Toast.makeText(this@ModifyDutyStatusActivity,
                                        msg,
                                        Toast.LENGTH_SHORT
                                ).show()
                            }
                        }

                        // LOADING opens a progress dialog. Any other status dismisses it, but only
                        // SUCCESS sets RESULT_OK and closes, so a failed save leaves the form open
                        // for correction.
                        if (status === ResourceStatus.LOADING) {
                            registerProgressDialog(
                                    EldProgressDialog.showProgressDialog(this@ModifyDutyStatusActivity)
                            )
                        } else {
                            dismissProgressDialog()
                            if (status === ResourceStatus.SUCCESS) {
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        }
                    }
                })
            }
        }
    }

    private fun handlePickStartTimeClick() {
        edtStartTime.setOnClickListener { pickTime(true) }
    }

    private fun handlePickEndTimeClick() {
        edtEndTime.setOnClickListener { pickTime(false) }
    }

    /**
     * The picker opens at the view model's current time for that end. A non-empty error is toasted
     * and logged and the time is dropped. Otherwise the time goes to both the view model and the
     * seek view, then both fields are refreshed.
     */
    private fun pickTime(startTime: Boolean) {
        val dateTime = if (startTime) viewModel.startTimeForPicker else viewModel.endTimeForPicker
        TimePickerDialog.showTimePicker(dateTime, object: TimePickerDialog.OnTimeSetListener {
            override fun onTimeSet(selectedTime: DateTime?, error: String) {
                if (!TextUtils.isEmpty(error)) {
                    Toast.makeText(this@ModifyDutyStatusActivity, error, Toast.LENGTH_SHORT).show()
                    log("pickTime :: error -> $error")
                    return
                }
                selectedTime?.let { selectedTime ->
                    if (startTime) {
                        viewModel.setStartTime(selectedTime)
                        seekTimeView.setStartTime(selectedTime)
                        log("pickTime :: start -> $selectedTime")
                    } else {
                        viewModel.setEndTime(selectedTime)
                        seekTimeView.setEndTime(selectedTime)
                        log("pickTime :: end -> $selectedTime")
                    }
                    displaySelectedTime()
                }
            }
        }, supportFragmentManager)
    }

    private fun registerSeekTimeViewListener() {
        seekTimeView.setOnSeekRangeChangedListener(object: SeekTimeView.OnSeekRangeChangedListener {
            // chartError is stored before the times, so the view model holds the drag's error
            // alongside them. The fields are then redrawn from the view model, not from these
            // arguments.
            override fun onChanged(startTime: DateTime?, endTime: DateTime?, chartError: String) {
                viewModel.run {
                    this.chartError = chartError
                    setStartTime(startTime)
                    setEndTime(endTime)
                }
                displaySelectedTime()
            }
        })
    }

    /**
     * Both fields read the view model's picker times, so they show whatever it kept after
     * setStartTime and setEndTime.
     */
    private fun displaySelectedTime() {
        edtStartTime.setText(DateTimeUtil.formatChartTime(viewModel.startTimeForPicker))
        edtEndTime.setText(DateTimeUtil.formatChartTime(viewModel.endTimeForPicker))
    }

    private fun parseIntent() {
        // 1. Extract the data from intent
        var dutyStatus: DrivingStatus? = null
        var statusId: String? = null
        var localId: String? = null
        var updateDate: DateTime? = null
        var startTime: DateTime? = null
        var endTime: DateTime? = null

        // Each extra is read only if present. In insert mode only ARG_UPDATE_DATE exists, so the
        // rest stay null. A present status extra must be a DrivingStatus or the cast throws.
        if (intent.hasExtra(ARG_STATUS)) {
            dutyStatus = intent.getSerializableExtra(ARG_STATUS) as DrivingStatus
            log("parseIntent :: dutyStatus -> $dutyStatus")
        }

        if (intent.hasExtra(ARG_STATUS_ID)) {
            statusId = intent.getStringExtra(ARG_STATUS_ID)
            log("parseIntent :: statusId -> $statusId")
        }

        if (intent.hasExtra(ARG_STATUS_LOCAL_ID)) {
            localId = intent.getStringExtra(ARG_STATUS_LOCAL_ID)
            log("parseIntent :: localId -> $localId")
        }

        if (intent.hasExtra(ARG_UPDATE_DATE)) {
            updateDate = intent.getSerializableExtra(ARG_UPDATE_DATE) as DateTime?
            log("parseIntent :: updateDate -> $updateDate")
        }

        if (intent.hasExtra(ARG_STATUS_START_TIME)) {
            startTime = intent.getSerializableExtra(ARG_STATUS_START_TIME) as DateTime?
        }

        if (intent.hasExtra(ARG_STATUS_END_TIME)) {
            endTime = intent.getSerializableExtra(ARG_STATUS_END_TIME) as DateTime?
        }

        // 2. Fetch the status data, showing progress while loading,
        // and populate the UI upon completion
        viewModel.fetchData(
                dutyStatus,
                updateDate,
                startTime,
                endTime,
                statusId,
                localId
        ).apply {
            // Same single-observer guard as in save.
            if (isNotObserved()) {
                observe(this@ModifyDutyStatusActivity, Observer {
                    it?.let {
                        // LOADING shows a dialog. Any other status, success or error alike, sizes
                        // the seek view, closes the dialog and fills location and remarks from the
                        // view model.
                        if (it.status === ResourceStatus.LOADING) {
                            registerProgressDialog(
                                    EldProgressDialog.showProgressDialog(this@ModifyDutyStatusActivity)
                            )
                        } else {
                            adjustSeekTimeView()
                            dismissProgressDialog()

                            edtLocation.setText(viewModel.currentStatusLocation)
                            edtRemarks.setText(viewModel.currentStatusRemarks)
                        }
                    }
                })
            }
        }
    }

    private fun setDefaultSelectionsIfNotStatusUpdateMode() {
        // Insert mode starts with a fixed default highlighted range and OnDuty selected. It also
        // requests the location, and the progress dialog opened here stays up until onLocation
        // dismisses it.
        if (!isStatusUpdateMode()) {
            seekTimeView.highlightRange(10, 0,
                    14, 0, false)

            registerProgressDialog(
                    EldProgressDialog.showProgressDialog(this, R.string.getting_location)
            )
            selectStatus(DrivingStatus.OnDuty)
            getLocation(true)
        }
    }


    /**
     * Closes the dialog opened in insert mode and keeps the location in the view model. A null
     * location or name is passed through Validator.getValidString before display.
     */
    override fun onLocation(location: ELDLocation?) {
        dismissProgressDialog()
        viewModel.retrievedLocation = location
        edtLocation.setText(Validator.getValidString(location?.geoCodedName))
    }


    /**
     * -1 means the code has no resource, and save then toasts the raw message.
     */
    @StringRes
    private fun getMsgRes(msg: String?) = when (msg) {
        "ERR_REMARKS_BLANK" -> R.string.field_required
        "ERR_REMARKS_SHORT" -> R.string.field_too_short
        "ERR_START_AFTER_NOW" -> R.string.select_correct_start_time
        "ERR_NO_START_TIME" -> R.string.select_start_time
        "ERR_START_SAME_AS_END" -> R.string.err_date_same
        "ERR_NO_END_TIME" -> R.string.select_end_time
        "ERR_END_AFTER_NOW" -> R.string.select_correct_end_time
        "ERR_START_AFTER_END" -> R.string.err_end_before_start
        "ERR_RANGE_UNEDITABLE" -> R.string.range_contains_uneditable
        else -> -1
    }

    /**
     * highlightRange is called even with null times, but the range is narrowed only when both ends
     * exist. determineLocks runs after this so that the locks apply to the final range.
     */
    private fun adjustSeekTimeView() {
        val startTime = viewModel.statusStartTime
        val endTime = viewModel.statusEndTime

        with(seekTimeView) {
            highlightRange(startTime, endTime)
            if (startTime != null && endTime != null) {
                setRange(startTime, endTime)
            }
        }

        determineLocks()
    }

    /**
     * Draws the selected day's chart when the data manager has a model for it; otherwise no chart
     * is shown.
     */
    private fun showHOS() {
        val hosModel = app.dataManager.selectedDayHosModel
        hosModel?.let {
            seekTimeView.showChart(
                    it.chartStatuses,
                    it.statusesDurationsForDay,
                    it.selectedDate
            )
        }
    }

    /**
     * Editing the last status locks the right side, and a driving status locks the whole range
     * selection. The text fields follow the thumb locks, so the picker cannot change a locked end.
     */
    private fun determineLocks() {
        if (viewModel.isTheLastStatus) {
            seekTimeView.lockRightRange()
        }
        if (viewModel.dutyStatus.isDriving()) {
            seekTimeView.lockRangeSelection()
        }

        edtStartTime.isEnabled = !seekTimeView.isLeftThumbLocked
        edtEndTime.isEnabled = !seekTimeView.isRightThumbLocked
    }


    /**
     * According to [launch] rules, if this activity was launched with status id,
     * we can assume it was to update the status.
     *

     * @return `true` if activity was launched to update the duty status,
     * `false` otherwise
     */
    private fun isStatusUpdateMode(): Boolean {
        // Update mode rests only on this extra, which launch puts only when a status is passed.
        return intent.hasExtra(ARG_STATUS_ID)
    }

    private fun log(msg: String) {
        // Every line goes to the file log under one tag with a fixed prefix, so this screen's
        // entries can be filtered together.
        Logger.logToFileNew("ModifyDutyStatusActivity", "[MODIFY_STATUS] :: $msg")
    }
}

/*
 * Screen where the driver picks a new duty status, reviews the location and remarks, and sets the
 * yard-move or personal-conveyance flags before handing everything to
 * ChangeDutyStatusViewModel.save. The launch helper passes an optional starting status.
 * onCreateActivity stores that status in the view model, requests a location behind a progress
 * dialog, wires the click handlers and runs adjustUI. Every later status pick goes through
 * onDutyStatusSelected, which runs adjustUI again. adjustUI shows or hides the two checkboxes
 * according to Pref flags and moves remarks text between two fields. Saving observes the returned
 * result and finishes with RESULT_OK once it stops loading.
 */
package com.ut.eld.view.dutystatus.create

import android.app.Activity
import android.app.Dialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.support.v7.widget.AppCompatCheckBox
import android.text.TextUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText

import com.ut.eld.DrivingStatus
import com.ut.eld.R
import com.ut.eld.api.ResourceStatus
import com.ut.eld.api.model.ELDLocation
import com.ut.eld.gone
import com.ut.eld.isNotObserved
import com.ut.eld.isVisible
import com.ut.eld.visible
import com.ut.eld.shared.Logger
import com.ut.eld.shared.Pref
import com.ut.eld.view.EldProgressDialog
import com.ut.eld.view.AbsActivity
import com.ut.eld.view.dialog.showRemarksDialog
import com.ut.eld.view.dutystatus.AbsDutyStatusControlsActivity

class ChangeDutyStatusActivityKt : AbsDutyStatusControlsActivity() {

    companion object {
        private const val TAG = "ChangeDutyStatusActivityKt"
        private const val ARG_STATUS = "ARG_STATUS"

        /**
         * A null status is still put into the extras, and onCreateActivity then keeps the view
         * model's current dutyStatus. The caller gets the result under REQUEST_CODE_STATUS_CHANGE.
         */
        fun launch(activity: Activity, status: DrivingStatus?) {
            val intent = Intent(activity, ChangeDutyStatusActivityKt::class.java)
            intent.putExtra(ARG_STATUS, status)
            activity.startActivityForResult(intent, AbsActivity.REQUEST_CODE_STATUS_CHANGE)
        }
    }

    override fun onRequestLayout(): Int {
        return R.layout.activity_change_duty_status
    }

    override fun onRequestToolbarTitle(): Int {
        return R.string.change_duty_status
    }

    /**
     * Holds the open remarks dialog so that only one exists at a time; its dismiss listener and
     * onDestroy reset it to null.
     */
    private var remarksDialog: Dialog? = null

    /**
     * Assigned at the start of onCreateActivity, before any click handler or callback can read it.
     */
    private lateinit var viewModel: ChangeDutyStatusViewModel

    override fun onCreateActivity() {
        super.onCreateActivity()
        // Comes from ViewModelProviders, so the instance is tied to this activity's lifecycle and
        // is retained across configuration changes.
        viewModel = ViewModelProviders.of(this).get(ChangeDutyStatusViewModel::class.java)
        (intent.getSerializableExtra(ARG_STATUS) as? DrivingStatus)?.let { viewModel.dutyStatus = it }
        // The status is selected before the listeners are wired; adjustUI runs last so the remarks
        // fields and checkboxes match the stored status.
        selectStatus(viewModel.dutyStatus)
        fetchCurrentLocation()
        handleRemarksClick()
        handleCancelClick()
        handleSaveClick()
        adjustUI()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing the dialog here prevents a leaked window once the activity is gone.
        remarksDialog?.dismiss()
        remarksDialog = null
    }

    /**
     * Called when the user taps a status; the view model keeps the choice and the dependent
     * controls are recomputed.
     */
    override fun onDutyStatusSelected(dutyStatus: DrivingStatus) {
        viewModel.dutyStatus = dutyStatus
        adjustUI()
    }

    /**
     * The location may be null; the text comes from the view model's geocoding of the stored
     * value. This also dismisses the dialog that fetchCurrentLocation registered.
     */
    override fun onLocation(location: ELDLocation?) {
        viewModel.location = location
        findViewById<EditText>(R.id.edtLocation).setText(viewModel.geoCodedLocation())
        dismissProgressDialog()

        log("onLocation $location")
    }

    private fun fetchCurrentLocation() {
        // The dialog is registered before the request so that onLocation can close it.
        registerProgressDialog(EldProgressDialog.showProgressDialog(this, R.string.getting_location))
        getLocation(true)
        log("fetchCurrentLocation")
    }

    // --- adjust UI ---

    private fun handleCancelClick() {
        findViewById<Button>(R.id.btnCancel).setOnClickListener {
            hideKeyboard()
            onBackPressed()

            log("cancel pressed")
        }
    }

    /**
     * Personal conveyance is handled first, then yard moves, and each visible branch hides the
     * other box. Example with both prefs on and OnDuty selected: the PC step hides pcCheck, and
     * the yard step shows yardMoveCheck, checked only if Pref.isYardMovesMode().
     */
    private fun adjustUI() {
        val selectedDutyStatus = viewModel.dutyStatus
        determineShowPersonalConveyance(selectedDutyStatus)
        determineShowYardMoves(selectedDutyStatus)
        configureRemarks(selectedDutyStatus)

        log("adjustUI :: done...")
    }

    private fun determineShowYardMoves(selectedStatus: DrivingStatus) {
        // If the yard-moves feature pref is off, this method changes nothing.
        val isYardMoves = Pref.isYardMoves()
        val isYardMovesCurrentStatus = Pref.isYardMovesMode()
        if (isYardMoves) {
            if (selectedStatus == DrivingStatus.OnDuty || selectedStatus == DrivingStatus.YardMoves) {
                findViewById<AppCompatCheckBox>(R.id.yardMoveCheck).let {
                    it.visible()
                    // The box is pre-checked when YardMoves itself was picked or the driver is
                    // already in yard-moves mode.
                    it.isChecked = selectedStatus == DrivingStatus.YardMoves || isYardMovesCurrentStatus
                }
                invalidateCheckBox(findViewById(R.id.pcCheck))
                log("determineShowYardMoves :: done...")
            } else {
                log("determineShowYardMoves :: inappropriate status $selectedStatus")
                if (findViewById<AppCompatCheckBox>(R.id.yardMoveCheck).isVisible()) {
                    log("determineShowYardMoves :: hide check")
                    invalidateCheckBox(findViewById(R.id.yardMoveCheck))
                }
            }
        }
    }

    private fun determineShowPersonalConveyance(selectedStatus: DrivingStatus) {
        val isPersonalConveyance = Pref.isPersonalConveyance()
        val isPersonalConveyanceMode = Pref.isPersonalConveyanceMode()
        if (isPersonalConveyance) {
            if (selectedStatus == DrivingStatus.OffDuty || selectedStatus == DrivingStatus.PersonalConveyance) {
                findViewById<AppCompatCheckBox>(R.id.pcCheck).let {
                    it.visible()
                    it.isChecked = selectedStatus == DrivingStatus.PersonalConveyance || isPersonalConveyanceMode
                }

                invalidateCheckBox(findViewById(R.id.yardMoveCheck))

                log("determineShowPersonalConveyance :: PC check visible!")
            } else {
                log("determineShowPersonalConveyance :: inappropriate status $selectedStatus")
                if (findViewById<AppCompatCheckBox>(R.id.pcCheck).isVisible()) {
                    log("determineShowPersonalConveyance :: hide check")
                    invalidateCheckBox(findViewById(R.id.pcCheck))
                }
            }
        }
    }

    /**
     * The box is unchecked before it is hidden because handleSaveClick reads isChecked whatever
     * the visibility is.
     */
    private fun invalidateCheckBox(checkBox: CheckBox) {
        checkBox.isChecked = false
        checkBox.gone()
    }

    private fun handleRemarksClick() {
        // The fake remarks field acts as a button. Each chosen remark is appended after a space,
        // so "Fuel" plus "stop" gives "Fuel stop", and an empty field gives " stop".
        findViewById<EditText>(R.id.edtRemarksFake).setOnClickListener {
            if (remarksDialog == null) {
                remarksDialog = showRemarksDialog(this, function = { remarks ->
                    findViewById<EditText>(R.id.edtRemarksFake).setText("${findViewById<EditText>(R.id.edtRemarksFake).text.toString()} $remarks")
                }).apply {
                    setOnDismissListener { remarksDialog = null }
                }
            }
        }
    }

    private fun handleSaveClick() {
        findViewById<Button>(R.id.btnOk).setOnClickListener {
            // save may return null, and then nothing is observed.
            viewModel.save(
                remarks = getRemarks(),
                inputLocation = findViewById<EditText>(R.id.edtLocation).text.toString(),
                isYm = findViewById<AppCompatCheckBox>(R.id.yardMoveCheck).isChecked,
                isPc = findViewById<AppCompatCheckBox>(R.id.pcCheck).isChecked
            )?.let {
                // This guard stops repeated taps from attaching duplicate observers to the same
                // result.
                if (it.isNotObserved()) {
                    it.observe(this, Observer { res ->
                        res?.let {
                            // Any status other than LOADING closes the screen with RESULT_OK.
                            if (it.status == ResourceStatus.LOADING) showProgressDialog()
                            else {
                                hideProgressDialog()
                                hideKeyboard()
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        }
                    })
                }
            }

            log("handleSaveClick :: done")
        }
    }

    /**
     * The fake field wins when it is non-empty. configureRemarks clears whichever field it hides,
     * so normally only the visible one holds text.
     */
    fun getRemarks(): String {
        val remarks = if (!TextUtils.isEmpty(findViewById<EditText>(R.id.edtRemarksFake).text.toString())) {
            findViewById<EditText>(R.id.edtRemarksFake).text.toString()
        } else {
            findViewById<EditText>(R.id.edtRemarks).text.toString()
        }
        return remarks
    }

    private fun configureRemarks(selectedStatus: DrivingStatus) {
        // OnDuty and YardMoves use the dialog-driven fake field; every other status uses the plain
        // editable field. Example: "Late" typed under OffDuty, then a switch to OnDuty, moves
        // "Late" into edtRemarksFake and empties edtRemarks.
        val useAsFake = selectedStatus == DrivingStatus.OnDuty || selectedStatus == DrivingStatus.YardMoves
        val remarks: String
        // take the text from the field that is about to be hidden
        if (useAsFake) remarks = findViewById<EditText>(R.id.edtRemarks).text.toString()
        else remarks = findViewById<EditText>(R.id.edtRemarksFake).text.toString()

        if (!useAsFake) {
            // common remarks only, fake is hidden
            findViewById<EditText>(R.id.edtRemarks).visible()
            findViewById<EditText>(R.id.edtRemarksFake).gone()

            // Blank text is not copied over, so the field being shown keeps what it had.
            if (!remarks.isBlank()) findViewById<EditText>(R.id.edtRemarks).setText(remarks)
            // clean data
            findViewById<EditText>(R.id.edtRemarksFake).setText("")
        } else {
            // fake remarks only, common is hidden
            findViewById<EditText>(R.id.edtRemarks).gone()
            findViewById<EditText>(R.id.edtRemarksFake).visible()

            if (!remarks.isBlank()) findViewById<EditText>(R.id.edtRemarksFake).setText(remarks)
            // clean data
            findViewById<EditText>(R.id.edtRemarks).setText("")
        }
    }

    fun log(msg: String) {
        // The fixed prefix groups this screen's entries under TAG in the log.
        Logger.d(TAG, "[CHANGE_STATUS] :: $msg")
    }
}

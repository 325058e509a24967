/*
 * Shows duty statuses as radio buttons split across two radio groups, and reports the driver's
 * choice to subclasses through onDutyStatusSelected. On create, initControls reads an optional
 * preselected status from the intent, may hide one group, and checks the matching button. Each
 * listener event maps a button id to a status, then clears the other group. Programmatic checks
 * and clears detach the listeners first, so only user taps reach onDutyStatusSelected.
 */
package com.ut.eld.view.dutystatus

import android.support.annotation.IdRes
import android.widget.RadioGroup
import com.master.eld.R
import com.ut.eld.DrivingStatus
import com.ut.eld.gone
import com.ut.eld.setIsVisible
import com.ut.eld.shared.Logger
import com.ut.eld.shared.Pref
import com.ut.eld.shared.view.IconRadioButton
import com.ut.eld.view.dutystatus.create.ChangeDutyStatusActivityKt

abstract class AbsDutyStatusControlsActivity
    : AbsEldToolbarActivity(), RadioGroup.OnCheckedChangeListener {

    companion object {
        private val TAG = "AbsDutyStatusControlsActivity"
    }

    // Receives user picks only, never DrivingStatus.NA, and is not called for checks made by
    // selectStatus or initControls.
    abstract fun onDutyStatusSelected(dutyStatus: DrivingStatus)


    override fun onCreateActivity() {
        super.onCreateActivity()

        initControls()
    }


    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        group ?: return

        // An id of -1 means the group now has no checked button; nothing is reported, but the
        // other group is still cleared below.
        if (checkedId != -1) {
            determineDutyStatus(checkedId)
                .also {
                    // Button ids outside the mapping yield NA and are dropped silently.
                    if (it != DrivingStatus.NA) {
                        onDutyStatusSelected(it)
                        log("selected -> $it")
                    }
                }
        }

        // Only one of the two groups may keep a checked button
        if (group.id == R.id.rgTop) {
            clearRgCheck(findViewById(R.id.rgBottom))
        } else {
            clearRgCheck(findViewById(R.id.rgTop))
        }
    }


    // Checks the button for dutyStatus without reporting it by detaching both listeners, checking
    // the same id in both groups and then reattaching them. A status with no button (id -1) leaves
    // both groups untouched. This method does not clear a check already held by the other group.
    protected fun selectStatus(dutyStatus: DrivingStatus) {
        determineDutyStatusRbId(dutyStatus)
            .let {
                if (it != -1) {
                    findViewById<RadioGroup>(R.id.rgTop).setOnCheckedChangeListener(null)
                    findViewById<RadioGroup>(R.id.rgBottom).setOnCheckedChangeListener(null)

                    findViewById<RadioGroup>(R.id.rgTop).check(it)
                    findViewById<RadioGroup>(R.id.rgBottom).check(it)

                    findViewById<RadioGroup>(R.id.rgTop).setOnCheckedChangeListener(this);
                    findViewById<RadioGroup>(R.id.rgBottom).setOnCheckedChangeListener(this)
                }
            }
    }


    private fun getPreSelectedStatusFromIntentOrNull(): DrivingStatus? {
        val intent = intent
        if (intent.hasExtra("ARG_STATUS"))
            // The extra can be present yet null, and the nullable cast lets that through as null.
            return intent.getSerializableExtra("ARG_STATUS") as DrivingStatus?

        return null
    }


    private fun initControls() {
        val preSelectedStatus = getPreSelectedStatusFromIntentOrNull()

        findViewById<RadioGroup>(R.id.rgTop).setOnCheckedChangeListener(this);
        findViewById<RadioGroup>(R.id.rgBottom).setOnCheckedChangeListener(this)

        // ChangeDutyStatusActivityKt always gets the restricted layout, whatever the preference
        // says.
        val isEditDrivingAllowed = Pref.isAllowEditDriving() && this !is ChangeDutyStatusActivityKt
        val isStatusUnderModificationDriving = preSelectedStatus?.isDriving == true

        // When restricted, editing a driving status shows only the bottom group, with its
        // yard-move and personal-conveyance buttons shown according to their preferences. Any
        // other status, or no status, shows only the top group.
        if (!isEditDrivingAllowed) {
            if (isStatusUnderModificationDriving) {
                findViewById<RadioGroup>(R.id.rgTop).gone()
                findViewById<IconRadioButton>(R.id.rbOnDutyYm)
                    .setIsVisible(Pref.isYardMoves())
                findViewById<IconRadioButton>(R.id.rbOffDutyPc)
                    .setIsVisible(Pref.isPersonalConveyance())
            } else {
                findViewById<RadioGroup>(R.id.rgBottom).gone()
            }
        }

        // Runs after the listeners are attached, but selectStatus detaches them, so the
        // preselection never reaches onDutyStatusSelected.
        preSelectedStatus?.also { selectStatus(it) }

        log("initControls :: done, isEditDrivingAllowed -> $isEditDrivingAllowed, isStatusUnderModificationDriving -> $isStatusUnderModificationDriving")
    }


    private fun clearRgCheck(rg: RadioGroup) {
        // Detached so clearCheck does not fire onCheckedChanged with -1, which would in turn clear
        // the first group.
        rg.setOnCheckedChangeListener(null)
        if (rg.checkedRadioButtonId != -1) {
            rg.clearCheck()
            log("clearRgCheck :: done")
        }
        rg.setOnCheckedChangeListener(this)
    }


    // This is the inverse of determineDutyStatusRbId. For example, rbOnDutyYm gives YardMoves, and
    // any unlisted id gives NA.
    private fun determineDutyStatus(@IdRes rgId: Int): DrivingStatus =
        when (rgId) {
            R.id.rbDriving -> DrivingStatus.Driving
            R.id.rbOffDuty -> DrivingStatus.OffDuty
            R.id.rbOnDuty -> DrivingStatus.OnDuty
            R.id.rbSleeper -> DrivingStatus.Sleeper
            R.id.rbWaiting -> DrivingStatus.Waiting
            R.id.rbOnDutyYm -> DrivingStatus.YardMoves
            R.id.rbOffDutyPc -> DrivingStatus.PersonalConveyance
            else -> DrivingStatus.NA
        }


    @IdRes
    private fun determineDutyStatusRbId(dutyStatus: DrivingStatus) =
        when (dutyStatus) {
            DrivingStatus.Driving -> R.id.rbDriving
            DrivingStatus.OffDuty -> R.id.rbOffDuty
            DrivingStatus.OnDuty -> R.id.rbOnDuty
            DrivingStatus.Sleeper -> R.id.rbSleeper
            DrivingStatus.Waiting -> R.id.rbWaiting
            DrivingStatus.YardMoves -> R.id.rbOnDutyYm
            DrivingStatus.PersonalConveyance -> R.id.rbOffDutyPc
            else -> -1
        }


    private fun log(msg: String) {
        Logger.d(TAG, "[CHANGE_STATUS] :: $msg")
    }

}

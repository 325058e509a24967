/*
 * Turns the driver's chosen duty status, remarks and typed location into a status change and
 * reports progress through a LiveData of Resource<Boolean>. Callers set location and dutyStatus
 * first, then call save. save updates the yard-move and personal-conveyance mode prefs, clears the
 * pending PC confirmation flag, and then hands the event to EventsManager. Every save that
 * proceeds returns the same LiveData instance. It is set to loading first and to success when the
 * background callback fires.
 */
package com.ut.eld.view.dutystatus.create

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.text.TextUtils

import com.ut.eld.DrivingStatus
import com.ut.eld.EventsManager
import com.ut.eld.loading
import com.ut.eld.success
import com.ut.eld.api.Resource
import com.ut.eld.api.model.ELDLocation
import com.ut.eld.shared.Logger
import com.ut.eld.shared.Pref
import com.ut.eld.shared.Validator
import com.ut.eld.threading.BackgroundThread

class ChangeDutyStatusViewModel : ViewModel() {

    var location: ELDLocation? = null

    var dutyStatus = DrivingStatus.NA

    private val changeStatusLiveData = MutableLiveData<Resource<Boolean>>()

    fun geoCodedLocation(): String = location?.let { Validator.getValidString(it.geoCodedName) } ?: ""

    private fun getCoordinates(): String {
        return location?.eldFormattedCoordinates ?: ""
    }

    private fun getGeoCodedLocation(inputLocation: String): String {
        // An empty input falls back to the location's geocoded name, or "" when no location is
        // set.
        return if (TextUtils.isEmpty(inputLocation)) getLocationGeoCodedName() else inputLocation
    }

    /**
     * Marks the location as automatic only when the input matches the geocoded name. For example,
     * an empty input with no location compares "" to "", so it counts as automatic.
     */
    private fun isLocationAutomatic(inputLocation: String) = TextUtils.equals(inputLocation, getLocationGeoCodedName())

    private fun getLocationGeoCodedName() = location?.geoCodedName ?: ""

    fun save(remarks: String, inputLocation: String, isYm: Boolean, isPc: Boolean): MutableLiveData<Resource<Boolean>>? {
        log("save :: dutyStatus -> $dutyStatus remarks -> $remarks, inputLocation -> $inputLocation, isYM -> $isYm, isPc -> $isPc")
        // NA means no status was picked. In that case save returns null and leaves the LiveData
        // untouched.
        if (dutyStatus == DrivingStatus.NA) return null
        changeStatusLiveData.loading()
        checkEnableYM(isYm)
        checkEnablePC(isPc)
        checkInvalidateWaitPcConfirmationDialog()
        EventsManager.changeStatus(dutyStatus, remarks, getCoordinates(), getGeoCodedLocation(inputLocation), isLocationAutomatic(inputLocation), object : BackgroundThread.PostExecutor<Boolean> {
            override fun onPostExecute(t: Boolean?) {
                // The callback's result value is ignored and success(true) is posted whatever it
                // holds.
                changeStatusLiveData.success(true)
            }
        })
        return changeStatusLiveData
    }

    private fun checkEnablePC(isPc: Boolean) {
        val pcEnabled = Pref.isPersonalConveyance()
        val pcModeEnabled = Pref.isPersonalConveyanceMode()

        // PC mode is only written for OffDuty, only when the PC feature is enabled, and only when
        // the requested value differs from the stored one.
        if (pcEnabled && dutyStatus == DrivingStatus.OffDuty && isPc != pcModeEnabled) {
            log("checkEnablePC :: isPc -> $isPc")
            Pref.setIsPersonalConveyanceMode(isPc)
        }
    }

    private fun checkEnableYM(isYm: Boolean) {
        val ymEnabled = Pref.isYardMoves()
        val ymModeEnabled = Pref.isYardMovesMode()
        // Yard-move mode follows the same rule as PC mode, but for OnDuty.
        if (ymEnabled && dutyStatus == DrivingStatus.OnDuty && isYm != ymModeEnabled) {
            log("checkEnableYM :: isYm $isYm")
            Pref.setIsYardMovesMode(isYm)
        }
    }

    private fun checkInvalidateWaitPcConfirmationDialog() {
        if (Pref.isWaitingForPcConfirmation()) {
            Pref.setIsWaitingForPcConfirmation(false)
            log("checkInvalidateWaitPcConfirmationDialog :: reset wait for pc confirmation dialog flag!")
        }
    }

    private fun log(msg: String) {
        Logger.logToFileNew(TAG, "[CHANGE_STATUS] :: $msg")
    }

    companion object {
        private const val TAG = "ChangeDutyStatusViewModel"
    }
}

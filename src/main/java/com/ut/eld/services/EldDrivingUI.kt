/*
 * Contract for a driving screen that shows truck and device state, reports its visibility, and can
 * show a drive-confirmation dialog or close itself.
 */
package com.ut.eld.services

import com.ut.eld.enums.DeviceState
import com.ut.eld.enums.TruckState

interface EldDrivingUI {

    fun onVehicleState(state: TruckState)

    fun onDeviceState(state: DeviceState)

    val isVisible: Boolean

    fun refreshInfoViews()

    fun showConfirmDriveDialog()

    val isDriveConfirmationDialogVisible: Boolean

    fun finish()

}

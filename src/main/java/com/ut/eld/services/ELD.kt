/*
 * Declares what a driving-status source exposes: the current truck, device and driving states, UI
 * subscriptions, and calls to continue, finish, reset or invalidate driving.
 */
package com.ut.eld.services

import com.ut.eld.DrivingStatus
import com.ut.eld.enums.DeviceState
import com.ut.eld.enums.TruckState

interface ELD {

    val currentTruckState: TruckState

    val currentDeviceState: DeviceState

    val currentDrivingStatus: DrivingStatus

    fun resetStatus()

    fun subscribeDrivingUI(eldUI: EldDrivingUI?, hash: String)

    fun subscribeDrivingUIStarter(uiStarterEld: EldDrivingUiStarter)

    fun invalidate()

    fun continueDrive()

    fun finishDrive()
}

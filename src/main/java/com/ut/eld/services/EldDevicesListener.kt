/*
 * Callback contract through which an ELD device pushes vehicle telemetry, engine and connection
 * state changes, and the retrieved VIN to an implementer.
 */
package com.ut.eld.services

import com.ut.eld.enums.DeviceState
import com.ut.eld.enums.EngineState

interface EldDevicesListener {

    fun onOdometerChanged(odometer: Float)

    fun onEngineHrsChanged(engineHrs: Float)

    fun onSpeedChanged(speed: Float)

    fun onEngineStateChanged(engineState: EngineState)

    fun onDeviceStateChanged(newState: DeviceState)

    fun onVinRetrieved(vin: String)

}

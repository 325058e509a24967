package com.ut.eld.view

/**
 * Receives the settled Bluetooth adapter states from BluetoothStatesReceiver.
 */
interface StateCallback {
    fun onStateChanged(state: BluetoothState)
}

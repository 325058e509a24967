/*
 * Adapter on/off value that BluetoothStatesReceiver passes to its registered callback.
 */
package com.ut.eld.view

enum class BluetoothState {
    ON,
    OFF
}

/*
 * Listens for system Bluetooth broadcasts and passes adapter on/off changes to one registered
 * callback as BluetoothState values. The constructor registers the receiver with the given context
 * right away, so the owner must call selfDestroy to unregister it. A callback set later only sees
 * broadcasts that arrive after it is set. Only ACTION_STATE_CHANGED reaches the callback; the
 * other actions in the filter are received but ignored.
 */
package com.ut.eld.view

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager

import com.ut.eld.shared.Logger

class BluetoothStatesReceiver(private val context: Context) : BroadcastReceiver() {

    private var callback: StateCallback? = null
    /**
     * Only STATE_ON or STATE_OFF are ever stored here; intermediate states such as turning on or
     * off are skipped.
     */
    private var state = BluetoothAdapter.STATE_OFF
    private var bluetoothAdapter: BluetoothAdapter? = null

    init {
        bluetoothAdapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        // Registration happens during construction, before any callback can be registered.
        context.registerReceiver(this, provideIntentFilter())
    }

    fun turnON() {
        // Does nothing when the device has no Bluetooth adapter, because the adapter reference is
        // then null.
        bluetoothAdapter?.enable()
    }

    fun registerCallback(callback: StateCallback) {
        this.callback = callback
    }

    fun selfDestroy() {
        try {
            context.unregisterReceiver(this)
        } catch (ex: Exception) {
            log("selfDestroy :: ex $ex")
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && BluetoothAdapter.ACTION_STATE_CHANGED == intent.action) {
            // The default of -1 matches neither branch, so a broadcast without the extra is
            // ignored.
            val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)
            if (state == BluetoothAdapter.STATE_ON) {
                this.state = state
                callback?.onStateChanged(BluetoothState.ON)
            } else if (state == BluetoothAdapter.STATE_OFF) {
                this.state = state
                callback?.onStateChanged(BluetoothState.OFF)
            }
        }
    }

    private fun provideIntentFilter(): IntentFilter {
        val intentFilter = IntentFilter()
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
        return intentFilter
    }

    private fun log(msg: String) {
        Logger.e("BluetoothStatesReceiver", "[BLUETOOTH_STATE] :: $msg")
    }
}

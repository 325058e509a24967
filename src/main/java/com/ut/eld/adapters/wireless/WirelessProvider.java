/*
 * Thin wrapper around a Controller. setUp must run first to create the controller with the
 * listener. Until then, start and stop do nothing, getBleState reports OFF and isConnected reports
 * false. Once set up, each call goes straight to the controller.
 */
package com.ut.eld.adapters.wireless;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.ut.eld.adapters.wireless.ble.Controller;
import com.ut.eld.adapters.wireless.enums.BleState;

public class WirelessProvider {
    private static final String LOG_TAG = "IOTBLE.BLink:Provider";
    private Controller controller;

    public void setUp(Context context, WirelessListener listener){

        Log.d(LOG_TAG, "setUp");
        controller = new Controller(context, listener);
    }

    public void start(BluetoothDevice device){
        Log.d(LOG_TAG, "start");

        // The null check makes start a no-op instead of a crash when setUp was never called.
        if (controller != null){
            controller.start(device);
        }
    }

    public void stop(){
        Log.d(LOG_TAG, "stop");

        if (controller != null){
            controller.stop();
        }
    }

    public BleState getBleState() {
        return controller == null ? BleState.OFF : controller.getBleState();
    }

    public boolean isConnected() {
        return controller != null && controller.isConnected();
    }
}

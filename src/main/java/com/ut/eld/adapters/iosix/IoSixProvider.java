/*
 * Thin facade over IoSixWrapper: the constructor builds the wrapper, which starts its handler
 * thread, and the other methods forward to it, passing the stored Context into start.
 */
package com.ut.eld.adapters.iosix;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.annotation.NonNull;

public class IoSixProvider {

    private static final String TAG = "IoSixProvider";

    private Context context;

    private IoSixWrapper wrapper;

    public IoSixProvider(Context context, @NonNull IoSixProviderListener listener) {
        this.context = context;
        wrapper = new IoSixWrapper(listener);
        listener.log_d(TAG, "setUp IOSiX and subscribe on data");
    }

    public void start(BluetoothDevice device) {
        wrapper.start(this.context, device);
    }

    public void stop() {
        wrapper.stop();
    }
    public void destroy(){
        wrapper.destroy();
    }

    /**
     * true starts a firmware update and false cancels one; both do nothing until start has created
     * the library manager.
     */
    public void updateFirmware(boolean isSelfUpdate) {
        if (isSelfUpdate) {
            wrapper.updateFirmware();
        } else {
            wrapper.cancelUpdate();
        }
    }

}

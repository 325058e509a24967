// Stand-in for the RenteDex adapter SDK transport com.rentedex.api.CommBLE (not in the first commit): the Bluetooth LE link; see Comm.
package com.rentedex.api;

import android.content.Context;
import android.os.Handler;

public class CommBLE extends Comm {
    public CommBLE(Context context, Handler handler) {
        super(context, handler);
    }
}

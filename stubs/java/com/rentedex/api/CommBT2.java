// Stand-in for the RenteDex adapter SDK transport com.rentedex.api.CommBT2 (not in the first commit): the classic Bluetooth (2.1) link; see Comm.
package com.rentedex.api;

import android.content.Context;
import android.os.Handler;

public class CommBT2 extends Comm {
    public CommBT2(Context context, Handler handler) {
        super(context, handler);
    }
}

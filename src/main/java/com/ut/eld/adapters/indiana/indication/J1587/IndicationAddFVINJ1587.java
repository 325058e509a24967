/*
 * Uses the 0x03 command for parameter 237, which is Pid.VIN in the constants.
 */
package com.ut.eld.adapters.indiana.indication.J1587;

import com.ut.eld.adapters.indiana.FutureCallback;

public class IndicationAddFVINJ1587 extends IndicationAddFJ1587 {
    public IndicationAddFVINJ1587(FutureCallback<Boolean> result) { super( 237, result ); }
}

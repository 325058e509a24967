/*
 * Uses the 0x03 add command for parameter 84, Pid.SPEED, with the given callback.
 */
package com.ut.eld.adapters.indiana.indication.J1587;

import com.ut.eld.adapters.indiana.FutureCallback;

public class IndicationBRqSpeedJ1587 extends IndicationAddFJ1587 {
    public IndicationBRqSpeedJ1587(FutureCallback<Boolean> result) { super( 84, result ); }
}

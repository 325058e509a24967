/*
 * Uses the 0x03 add command for parameter 190, Pid.RPM, with the given callback.
 */
package com.ut.eld.adapters.indiana.indication.J1587;

import com.ut.eld.adapters.indiana.FutureCallback;

public class IndicationBRqRPMJ1587 extends IndicationAddFJ1587 {
    public IndicationBRqRPMJ1587(FutureCallback<Boolean> result) { super( 190, result ); }
}

/*
 * Uses the 0x03 add command for parameter 247, Pid.ENGINE_HOURS, with the given callback.
 */
package com.ut.eld.adapters.indiana.indication.J1587;

import com.ut.eld.adapters.indiana.FutureCallback;

public class IndicationBRqEngineHrsJ1587 extends IndicationAddFJ1587 {
    public IndicationBRqEngineHrsJ1587(FutureCallback<Boolean> result) { super( 247, result ); }
}

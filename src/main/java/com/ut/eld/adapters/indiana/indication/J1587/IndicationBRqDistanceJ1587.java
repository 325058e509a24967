/*
 * Uses the 0x03 add command rather than a send for parameter 245, which is Pid.ODOMETER.
 */
package com.ut.eld.adapters.indiana.indication.J1587;

import com.ut.eld.adapters.indiana.FutureCallback;

public class IndicationBRqDistanceJ1587 extends IndicationAddFJ1587 {
    public IndicationBRqDistanceJ1587(FutureCallback<Boolean> result) { super( 245, result ); }
}

/*
 * Requests parameter 237, Pid.VIN, as the single data byte of a 0x08 send to PID 0.
 */
package com.ut.eld.adapters.indiana.indication.J1587;

import com.ut.eld.adapters.indiana.FutureCallback;

public class IndicationBRqVINJ1587 extends IndicationBRqPidJ1587 {
    public IndicationBRqVINJ1587(FutureCallback<Boolean> result) {
        super( 237, result);
    }
}

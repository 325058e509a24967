/*
 * Builds the 0x01 command for PGN 65260, passing port 0 explicitly to the parent's three-argument
 * constructor.
 */
package com.ut.eld.adapters.indiana.indication.J1939;

import com.ut.eld.adapters.indiana.FutureCallback;

public class IndicationAddFVINJ1939 extends IndicationAddFJ1939 {
    public IndicationAddFVINJ1939(FutureCallback<Boolean> callback) {
        super((byte) 0, 65260, callback);
    }
}

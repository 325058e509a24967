/*
 * Builds the 0x01 command for PGN 65248 on port 0, using the parent's constructor that takes only
 * a PGN.
 */
package com.ut.eld.adapters.indiana.indication.J1939;

import com.ut.eld.adapters.indiana.FutureCallback;

public class IndicationAddFDistanceJ1939 extends IndicationAddFJ1939 {
    public IndicationAddFDistanceJ1939(FutureCallback<Boolean> callback) {
        super(65248, callback);
    }
}

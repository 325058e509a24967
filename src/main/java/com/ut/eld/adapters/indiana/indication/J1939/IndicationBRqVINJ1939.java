/*
 * Requests PGN 65260 from destination 0xFF through IndicationBRqPgnJ1939.
 */
package com.ut.eld.adapters.indiana.indication.J1939;

import com.ut.eld.adapters.indiana.FutureCallback;

public class IndicationBRqVINJ1939 extends IndicationBRqPgnJ1939 {
    public IndicationBRqVINJ1939(FutureCallback<Boolean> callback) {
        super(65260, callback);
    }
}

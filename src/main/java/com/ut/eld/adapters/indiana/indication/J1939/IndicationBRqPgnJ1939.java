/*
 * Requests any PGN at destination 0xFF by fixing that destination in the IndicationFSRqPgnJ1939
 * constructor.
 */
package com.ut.eld.adapters.indiana.indication.J1939;

import com.ut.eld.adapters.indiana.FutureCallback;

public class IndicationBRqPgnJ1939 extends IndicationFSRqPgnJ1939 {
    public IndicationBRqPgnJ1939(long pgn, FutureCallback<Boolean> callback) {
        super((byte) 0xFF, pgn, callback);
    }
}

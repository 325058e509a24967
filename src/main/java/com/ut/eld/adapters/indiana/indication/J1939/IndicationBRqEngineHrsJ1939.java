/*
 * Requests PGN 65253 at destination 0xFF, and repeats or not as the caller chooses.
 */
package com.ut.eld.adapters.indiana.indication.J1939;

import com.ut.eld.adapters.indiana.FutureCallback;

public class IndicationBRqEngineHrsJ1939 extends IndicationBRqPgnJ1939 {

    /**
     * Set once by the constructor; isRepeating returns it unchanged.
     */
    private final boolean mRepeating;

    public IndicationBRqEngineHrsJ1939(FutureCallback<Boolean> callback, boolean repeating) {
        super(65253L, callback);
        mRepeating = repeating;
    }

    @Override
    public boolean isRepeating() {
        return mRepeating;
    }
}

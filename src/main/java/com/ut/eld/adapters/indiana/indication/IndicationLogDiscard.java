/*
 * Single-byte command 0x52, sent once without waiting for an acknowledgement; it has no result
 * callback, so setResult has no effect.
 */
package com.ut.eld.adapters.indiana.indication;

import com.ut.eld.adapters.indiana.reports.Datagram;

public class IndicationLogDiscard extends Indication {

    public IndicationLogDiscard(){
        super(null);
    }

    @Override
    public Datagram getDatagram() {
        return new Datagram(new byte[]{ (byte)0x52 });
    }

    @Override
    public boolean needAck() { return false; }

    @Override
    public boolean isRepeating() { return false; }
}

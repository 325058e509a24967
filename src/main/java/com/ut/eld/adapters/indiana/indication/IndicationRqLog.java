/*
 * Repeating three-byte request FF 51 08; its ack is matched on 0x51, which is the second byte and
 * not the first.
 */
package com.ut.eld.adapters.indiana.indication;

import com.ut.eld.adapters.indiana.reports.Datagram;

public class IndicationRqLog extends IndicationAck {
    public IndicationRqLog(){
        super((byte) 0x51, null);
    }

    @Override
    public Datagram getDatagram() {
        return new Datagram(new byte[]{ (byte)0xFF, (byte)0x51, (byte)0x8 });
    }

    @Override
    public boolean isRepeating() {
        return true;
    }
}

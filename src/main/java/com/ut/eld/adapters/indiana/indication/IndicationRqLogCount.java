/*
 * Two-byte request FF 50, sent once; its ack is matched on 0x50, which is the second byte.
 */
package com.ut.eld.adapters.indiana.indication;

import com.ut.eld.adapters.indiana.reports.Datagram;

public class IndicationRqLogCount extends IndicationAck {
    public IndicationRqLogCount(){
        super((byte) 0x50, null);
    }

    public Datagram getDatagram() {
        return new Datagram(new byte[]{ (byte)0xFF, (byte)0x50 });
    }

    @Override
    public boolean isRepeating() {
        return false;
    }
}

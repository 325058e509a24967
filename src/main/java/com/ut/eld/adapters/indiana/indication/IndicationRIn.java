/*
 * Six-byte command 0x55, then bytes 1, 2, 3 and 4, then a zero left by array initialisation; it
 * repeats and matches acks of type 0x55.
 */
package com.ut.eld.adapters.indiana.indication;

import com.ut.eld.adapters.indiana.reports.Datagram;

public class IndicationRIn extends IndicationAck {
    public IndicationRIn() { super( (byte)0x55, null ); }

    public Datagram getDatagram() {
        byte[] data = new byte[6];
        data[0] = (byte)0x55;
        data[1] = 1;
        data[2] = 2;
        data[3] = 3;
        data[4] = 4;
        return new Datagram(data);
    }

    @Override
    public boolean isRepeating() {
        return true;
    }
}

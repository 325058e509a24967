/*
 * Command 0x2E carrying an odometer value; it is sent once, with no callback, and matches acks of
 * report type 0x2E.
 */
package com.ut.eld.adapters.indiana.indication;

import com.ut.eld.adapters.indiana.reports.Datagram;

public class IndicationAddRqDigitalOdometer extends IndicationAck {

    private double mOdometer;

    public IndicationAddRqDigitalOdometer( double odometr ) {
        super( (byte)0x2E, null );
        mOdometer = odometr;
    }

    public Datagram getDatagram() {
        byte[] data = new byte[5];
        // The value is multiplied by ten, truncated and then written big-endian into bytes 1 to 4,
        // so 1234.56 gives 12345 and the bytes 00 00 30 39.
        int od = (int)(mOdometer * 10);
        data[0] = 0x2E;
        data[1] = (byte)((od >> 24) & 0xFF);
        data[2] = (byte)((od >> 16) & 0xFF);
        data[3] = (byte)((od >> 8) & 0xFF);
        data[4] = (byte)((od >> 0) & 0xFF);
        return new Datagram( data );
    }

    @Override
    public boolean isRepeating() {
        return false;
    }
}

/*
 * Command 0x03 that names a parameter number as two bytes, taken from ReportUtils.getMSB and then
 * getLSB. It matches acks of type 0x03 and repeats by default. Subclasses fix the number for VIN,
 * distance, engine hours, RPM and speed.
 */
package com.ut.eld.adapters.indiana.indication.J1587;

import com.ut.eld.adapters.indiana.FutureCallback;
import com.ut.eld.adapters.indiana.indication.IndicationAck;
import com.ut.eld.adapters.indiana.reports.Datagram;
import com.ut.eld.adapters.indiana.reports.ReportUtils;

public class IndicationAddFJ1587 extends IndicationAck {
    private int mPid;

    public IndicationAddFJ1587(int pid, FutureCallback<Boolean> result) {
        super( (byte)0x03, result );
        mPid = pid;
    }

    public Datagram getDatagram() {
        byte[] data = new byte[3];
        data[0] = (byte)0x03; // FJ1587
        data[1] = ReportUtils.getMSB( mPid );
        data[2] = ReportUtils.getLSB( mPid );
        return new Datagram( data );
    }

    public int getmPid() {
        return mPid;
    }
}

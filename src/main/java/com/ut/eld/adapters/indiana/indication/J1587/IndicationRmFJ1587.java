/*
 * Counterpart of IndicationAddFJ1587 with command byte 0x04 and the same two-byte parameter
 * layout; its ack is matched on 0x04, and it inherits the repeating default.
 */
package com.ut.eld.adapters.indiana.indication.J1587;

import com.ut.eld.adapters.indiana.FutureCallback;
import com.ut.eld.adapters.indiana.indication.IndicationAck;
import com.ut.eld.adapters.indiana.reports.Datagram;
import com.ut.eld.adapters.indiana.reports.ReportUtils;

public class IndicationRmFJ1587 extends IndicationAck {
    private int mPid;

    public IndicationRmFJ1587( int pid, FutureCallback<Boolean> result ) {
        super((byte) 0x4, result);
        mPid = pid;
    }

    public Datagram getDatagram() {
        byte[] data = new byte[3];
        data[0] = (byte)0x4;
        data[1] = ReportUtils.getMSB( mPid );
        data[2] = ReportUtils.getLSB( mPid );
        return new Datagram( data );
    }

}

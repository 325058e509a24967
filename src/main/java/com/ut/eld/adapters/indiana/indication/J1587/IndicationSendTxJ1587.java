/*
 * Builds a 0x08 transmit command made of a source byte, the parameter number as two bytes, a
 * priority and then the payload, and it matches acks of report type 0x08. The three constructors
 * differ only in which header fields they set, and any field that is not set keeps its field
 * default. The payload array is stored by reference and read only when getDatagram runs.
 */
package com.ut.eld.adapters.indiana.indication.J1587;

import com.ut.eld.adapters.indiana.FutureCallback;
import com.ut.eld.adapters.indiana.consts.Mid;
import com.ut.eld.adapters.indiana.indication.IndicationAck;
import com.ut.eld.adapters.indiana.reports.Datagram;
import com.ut.eld.adapters.indiana.reports.ReportUtils;

import java.util.ArrayList;
import java.util.List;

public class IndicationSendTxJ1587 extends IndicationAck {

    /**
     * These are the defaults for the shorter constructors: the source is Mid.RoadSpeedIndicator
     * and the priority is 3.
     */
    private byte mMid = Mid.RoadSpeedIndicator;
    private int mPid;
    private byte mPriority = 3;
    private byte[] mData;

    public IndicationSendTxJ1587( byte mid, int pid, byte priority, byte[] data, FutureCallback<Boolean> result ) {
        super((byte) 0x8, result);
        mMid = mid;
        mPid = pid;
        mPriority = priority;
        mData = data;
    }

    public IndicationSendTxJ1587( byte mid, int pid, byte[] data, FutureCallback<Boolean> result ) {
        super((byte) 0x8, result);
        mMid = mid;
        mPid = pid;
        mData = data;
    }

    public IndicationSendTxJ1587( int pid, byte[] data, FutureCallback<Boolean> result ) {
        super((byte) 0x8, result);
        mPid = pid;
        mData = data;
    }

    public Datagram getDatagram() {
        // The five header bytes come first and the payload follows them, so a one-byte payload
        // gives six bytes in all; a null payload throws NullPointerException at the loop.
        List<Byte> list = new ArrayList<>();
        list.add( (byte)0x08 );
        list.add( mMid );
        list.add( ReportUtils.getMSB( mPid ) );
        list.add( ReportUtils.getLSB( mPid ) );
        list.add( mPriority );
        for(byte da : mData) list.add( da );
        byte[] data = new byte[list.size()];
        for(int i=0; i<data.length; ++i) data[i] = list.get(i);
        return new Datagram( data );
    }
}

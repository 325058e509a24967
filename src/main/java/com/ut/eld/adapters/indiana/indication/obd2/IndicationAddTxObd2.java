/*
 * Serializes a 0x2A frame: command byte, port, destination, source, priority, TAT, then the
 * caller's payload. The constructor hands 0x2A to IndicationAck and stores each field unchanged.
 * getDatagram reads the fields on every call, so the payload reflects the array's contents at that
 * moment.
 */
package com.ut.eld.adapters.indiana.indication.obd2;

import com.ut.eld.adapters.indiana.FutureCallback;
import com.ut.eld.adapters.indiana.indication.IndicationAck;
import com.ut.eld.adapters.indiana.reports.Datagram;

import java.util.ArrayList;
import java.util.List;

//Port | SID | Destination | Source | Priority | TAT | RXDATA
public class IndicationAddTxObd2 extends IndicationAck {
    private final byte mPort;
    private final byte mDestination;
    private final byte mSource;
    private final byte mPriority;
    private final byte mTat;
    /**
     * Held by reference; a null array makes getDatagram throw a NullPointerException in its
     * for-each loop.
     */
    private final byte[] mData;

    public IndicationAddTxObd2(byte port, byte destination, byte source, byte priority, byte tat, byte[] data, FutureCallback<Boolean> callback) {
        super((byte)0x2A, callback);
        this.mPort = port;
        this.mDestination = destination;
        this.mSource = source;
        this.mPriority = priority;
        this.mTat = tat;
        this.mData = data;
    }

    /**
     * The 0x2A command comes first and the port follows, as in IndicationRqObd2Vin.
     * Length is 6 plus mData length.
     */
    @Override public Datagram getDatagram() {
        List<Byte> bytes = new ArrayList<>();
        bytes.add((byte) 0x2A);
        bytes.add(mPort);
        bytes.add(mDestination);
        bytes.add(mSource);
        bytes.add(mPriority);
        bytes.add(mTat);
        for(byte b:mData){
            bytes.add(b);
        }
        // Copies the list into an exact-size array. For example, a two-byte payload yields an
        // eight-byte datagram.
        byte[] data = new byte[bytes.size()];
        for(int i = 0; i < data.length; i++){
            data[i] = bytes.get(i).byteValue();
        }
        return new Datagram(data);
    }
}

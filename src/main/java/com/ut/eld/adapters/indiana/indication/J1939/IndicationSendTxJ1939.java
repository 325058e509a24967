/*
 * Serializes one outgoing frame as command 0x05, port, three PGN bytes, destination, source,
 * priority, then the raw payload. Subclasses such as IndicationFSRqPgnJ1939 fix most header fields
 * and supply only the payload. The frame length is always eight plus the payload length.
 */
package com.ut.eld.adapters.indiana.indication.J1939;

import com.ut.eld.adapters.indiana.FutureCallback;
import com.ut.eld.adapters.indiana.indication.IndicationAck;
import com.ut.eld.adapters.indiana.reports.Datagram;
import com.ut.eld.adapters.indiana.reports.ReportUtils;

import java.util.ArrayList;
import java.util.List;

//SID | PORT | PGN3 | PGN2 | PGN1 | DEST | SRC | PRI | DATA

public class IndicationSendTxJ1939 extends IndicationAck {
    private final byte mPort;
    private final long mPgn;
    private final byte mDestination;
    private final byte mSource;
    private final byte mPriority;
    /**
     * Stored by reference and not copied, so later changes to the caller's array show up in the
     * frame. A null array makes getDatagram throw a NullPointerException in its for-each loop.
     */
    private final byte[] mData;


    public IndicationSendTxJ1939(byte port, long pgn, byte destination, byte source, byte priority, byte[] data, FutureCallback<Boolean> callback){
        super((byte)0x05, callback);
        this.mPort = port;
        this.mPgn = pgn;
        this.mDestination = destination;
        this.mSource = source;
        this.mPriority = priority;
        this.mData = data;
    }


    @Override public Datagram getDatagram() {
        // Bytes are gathered in a list, then unboxed into an array of exactly the list's size. For
        // example, a three-byte payload yields 8 + 3 = 11 bytes.
        List<Byte> bytes = new ArrayList<>();
        bytes.add((byte) 0x05);
        bytes.add(mPort);
        // PGN bytes go out high index first: 3, then 2, then 1.
        bytes.add(ReportUtils.getDWordByte(mPgn, 3));
        bytes.add(ReportUtils.getDWordByte(mPgn, 2));
        bytes.add(ReportUtils.getDWordByte(mPgn, 1));

        bytes.add(mDestination);
        bytes.add(mSource);
        bytes.add(mPriority);
        for(byte b:mData){
            bytes.add(b);
        }
        byte[] data = new byte[bytes.size()];
        for(int i = 0; i < data.length; i++){
            data[i] = bytes.get(i).byteValue();
        }
        return new Datagram(data);
    }
}

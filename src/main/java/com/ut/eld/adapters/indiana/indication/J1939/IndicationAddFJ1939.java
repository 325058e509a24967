/*
 * Builds a five-byte 0x01 command frame that carries a port and three bytes of a PGN. The same
 * 0x01 goes to the IndicationAck parent and is written again as the first byte of the frame.
 * Callers either give a port or get port 0.
 */
package com.ut.eld.adapters.indiana.indication.J1939;

import com.ut.eld.adapters.indiana.FutureCallback;
import com.ut.eld.adapters.indiana.indication.IndicationAck;
import com.ut.eld.adapters.indiana.reports.Datagram;
import com.ut.eld.adapters.indiana.reports.ReportUtils;

/**
 * Command 0x01 | Port | PGN Byte 1 | PGN Byte 2 | PGN Byte 3
 */
public class IndicationAddFJ1939 extends IndicationAck {
    private byte mPort;
    private final long mPgn;

    public IndicationAddFJ1939(byte port, long pgn, FutureCallback<Boolean> callback){
        super((byte)0x01, callback);
        mPort = port;
        mPgn = pgn;
    }



    public IndicationAddFJ1939(long pgn, FutureCallback<Boolean> callback){
        super((byte)0x01, callback);
        mPort = 0;
        mPgn = pgn;
    }

    /**
     * The PGN bytes are taken at indexes 1, 2, 3, in that order. IndicationSendTxJ1939 uses the
     * reverse order, 3, 2, 1, so the two frame types are not interchangeable.
     */
    @Override public Datagram getDatagram() {
        return new Datagram(new byte[] {
                0x01, mPort,
                ReportUtils.getDWordByte(mPgn, 1),
                ReportUtils.getDWordByte(mPgn, 2),
                ReportUtils.getDWordByte(mPgn, 3)
        });
    }

}

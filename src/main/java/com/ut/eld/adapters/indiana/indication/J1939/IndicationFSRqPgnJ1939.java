/*
 * Wraps a request for one PGN inside a 0x05 send frame. The frame's own header fields are fixed:
 * port 0, PGN 59904, source 0xFC and priority 6.
 */
package com.ut.eld.adapters.indiana.indication.J1939;

import com.ut.eld.adapters.indiana.FutureCallback;
import com.ut.eld.adapters.indiana.reports.ReportUtils;

public class IndicationFSRqPgnJ1939 extends IndicationSendTxJ1939 {
    public IndicationFSRqPgnJ1939(byte destination, long pgn, FutureCallback<Boolean> callback) {
        // The requested PGN goes into the three-byte payload in index order 3, 2, 1. This is the
        // same order the parent uses for the header PGN.
        super((byte)0x00, 59904, destination,
            (byte)0xFC, (byte)6, new byte[] {
                ReportUtils.getDWordByte(pgn, 3),
                ReportUtils.getDWordByte(pgn, 2),
                ReportUtils.getDWordByte(pgn, 1)
            }, callback);
    }
}

/*
 * Sends a fixed 0x2A frame and passes a null callback to IndicationAck. Its eight bytes follow the
 * IndicationAddTxObd2 layout: port 0, destination 0x01, source 0xF1, priority 6, TAT 119, then
 * payload 9, 2.
 */
package com.ut.eld.adapters.indiana.indication.obd2;

import com.ut.eld.adapters.indiana.indication.IndicationAck;
import com.ut.eld.adapters.indiana.reports.Datagram;

//SID | Port | Destination | Source | Priority | TAT | Data (mode 09, PID 02)
public class IndicationRqObd2Vin extends IndicationAck {
    public IndicationRqObd2Vin() {
        super((byte)0x2A, null);
    }

    @Override public Datagram getDatagram() {
        return new Datagram(new byte[] {
                0x2A, 0x00, 0x01, (byte)0xF1, 6, 119, 9, 2
        });
    }
}

/*
 * Turns a decoded Datagram into a typed Report by switching on the first payload byte. It returns
 * null when the datagram failed its checksum or length check, when the payload is empty, or when
 * the type byte matches no case.
 */
package com.ut.eld.adapters.indiana.reports;

import com.ut.eld.shared.Logger;

public final class CreateReport {

    private CreateReport() {

    }

    public static Report create(Datagram datagram) {


        if (datagram.isFailed()) {
            return null;
        }

        byte[] payload = datagram.getMessageBytes();
        if (payload == null || payload.length == 0) {
            return null;
        }
        Logger.d("CreateReport", "payload--->" + payload[0]);
        switch (payload[0]) {
            case (byte) 0x00:
                // An ack reads its second byte, so a one-byte payload returns null rather than
                // throwing an index error.
                if (payload.length < 2) {
                    return null;
                }
                return new ReportAck(payload);
            case (byte) 0x06:
                return new ReportRxJ1939(payload);
            case (byte) 0x09:
                return new ReportRxJ1587(payload);
            case (byte) 0x17:
                return new ReportStatus(payload);
            case (byte) 0x2B:
                return new ReportRxOBD2(payload);
            // Both 0x2B and 0x2E produce a ReportRxOBD2.
            case (byte) 0x2E:
                return new ReportRxOBD2(payload);
            case (byte) 0x45:
                return new ReportPosition(payload);
            case (byte) 0x50:
                return new ReportLogCount(payload);
            case (byte) 0x51:
                return new ReportLog(payload);
        }

        return null;
    }
}

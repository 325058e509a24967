package com.ut.eld.adapters.indiana.reports;

/**
 * General response from the vehicle when a datagram is received.
 */
public class ReportAck extends Report {

    private final byte mMessageType;

    /**
     * Requires at least two bytes; the second is returned by getAckMessage.
     */
    public ReportAck(byte[] payload) {
        super(payload);
        mMessageType = payload[1];
    }

    public byte getAckMessage() {
        return mMessageType;
    }
}

package com.ut.eld.adapters.indiana.reports;

/**
 * Report is a class that represent generic representation of the data that is transmitted by the
 * data hub.
 */
public class Report {

    private byte type;

    private byte[] payload;

    /**
     * The first payload byte is the report type. An empty array throws.
     */
    public Report(byte[] payload) {

        this.payload = payload;
        type = payload[0];
    }

    public byte getType() {
        return type;
    }

    public byte[] getPayload() {
        return payload;
    }

}

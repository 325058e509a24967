package com.ut.eld.adapters.indiana.reports;

import java.util.ArrayList;
import java.util.List;

/**
 * Datagram is a message composed by a control character and a payload
 */
public class Datagram {

    private byte[] mPayload;
    private List<Byte> mEncodedBytes = new ArrayList<>();
    private boolean mFailed = false;


    /**
     * Datagram received from the device.
     * @param bytes Datagram encoded bytes.
     */
    public Datagram(List<Byte> bytes) {

        mEncodedBytes = bytes;

        List<Byte> aux = new ArrayList<>(bytes.size());


        // First we decode the escaped bytes so the checksum is computed over the raw values
        for (int i = 1; i < bytes.size(); i++) {

            // Index 0 is the 0xC0 start byte and is skipped. 0xDB 0xDC decodes to 0xC0, and any
            // other byte after 0xDB decodes to 0xDB. A trailing lone 0xDB is dropped.
            if (bytes.get(i).equals((byte)0xDB)) {
                if (++i < bytes.size()) {
                    if (bytes.get(i).equals((byte)0xDC))
                        aux.add((byte)0xC0);
                    else
                        aux.add((byte)0xDB);
                }
            } else {
                aux.add(bytes.get(i));
            }
        }

        // We iterate over each byte inside the message to calculate the checksum and check it with the transmitted one.
        byte[] auxiliar = new byte[aux.size()];
        for (int i = 0; i < auxiliar.length; i++) {
            auxiliar[i] = aux.get(i);
        }
        byte checksum = ReportUtils.checksum(auxiliar);

                // We ignore the first control character, the length field (2 bytes) and the checksum field
        if (auxiliar.length - 2 - 1 < 0)  {
            // Fewer than three decoded bytes cannot hold the length plus the checksum, so the
            // frame is failed with an empty payload.
            mFailed = true;
            mPayload = new byte[0];
        } else {
            // The checksum covers every decoded byte but the last, including the two length bytes.
            mFailed = checksum != auxiliar[auxiliar.length - 1];
            // The payload drops the two length bytes and the trailing checksum.
            mPayload = new byte[auxiliar.length - 2 - 1];
            System.arraycopy(auxiliar, 2, mPayload, 0, mPayload.length);
        }

    }

    /**
     * Method used to create a Datagram to be transmitted to the vehicle
     * @param bytes payload to transmit
     */
    public Datagram(byte[] bytes) {
        mPayload = bytes;

        // We construct the list of bytes to transmit the datagram
        // First we add the frame start control character
        mEncodedBytes.add((byte)0xC0);
        // Layout is two length bytes, then the payload, then the checksum. For payload {0x17} the
        // frame is C0 00 02 17 E7.
        byte auxiliar[] = new byte[bytes.length + 2 + 1];

        auxiliar[0] = ReportUtils.getMSB(bytes.length + 1); // + 1 because is the payload plus the checksum
        auxiliar[1] = ReportUtils.getLSB(bytes.length + 1);

        for (int i = 0; i < bytes.length; i++) {
            auxiliar[i+2] = bytes[i];
        }

        // The last slot is still zero here, and checksum() skips it anyway.
        auxiliar[bytes.length + 2] = ReportUtils.checksum(auxiliar);

        // Only the start byte stays unescaped, so a raw 0xC0 always marks a new frame.
        for (byte b : auxiliar) {
            if (b == (byte) 0xC0) { // 0xC0 -> 0xDB 0xDC
                mEncodedBytes.add((byte)0xDB);
                mEncodedBytes.add((byte)0xDC);
            }
            else if (b == (byte)0xDB) {
                mEncodedBytes.add((byte)0xDB);
                mEncodedBytes.add((byte)0xDD);
            }
            else {
                mEncodedBytes.add(b);
            }
        }
    }

    public byte[] getBytes() {
        byte[] byteList = new byte[mEncodedBytes.size()];
        for (int i = 0; i < byteList.length; i++) {
            byteList[i] = mEncodedBytes.get(i);
        }
        return byteList;
    }

    public byte[] getMessageBytes() { return mPayload; }

    public boolean isFailed() { return mFailed; }

}

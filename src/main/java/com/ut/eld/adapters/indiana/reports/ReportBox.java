package com.ut.eld.adapters.indiana.reports;

import com.ut.eld.adapters.indiana.Controller;
import com.ut.eld.adapters.indiana.iot.ICentral;

import java.util.ArrayList;
import java.util.List;

/**
 * Report box is the class that is used to process all the incoming bytes. It assembles the
 * datagrams separated by the byte 0xC0, processes them and notifies the controller to process
 * the report returned from the vehicle.
 */

public class ReportBox implements ICentral.ByteCapture {

    private final static String LOG_TAG = "VNA2-ELD:ReportBox";
    private Controller mController;
    private OnDatagramListener listener;
    public static final int CAPACITY = 50;

    /**
     * Holds raw bytes carried over between captures until a whole frame is present.
     */
    List<Byte> bytesNotProcessed = new ArrayList<>(CAPACITY);

    public ReportBox(Controller controller) {
        mController = controller;
    }

    public ReportBox(OnDatagramListener listener) {
        this.listener = listener;
    }

    /**
     * Synchronized so that chunks from different callbacks are appended and parsed one at a time.
     */
    @Override
    public synchronized void onCapture(byte[] bytes) {
        // We get a chunk of bytes
        for (byte b : bytes) {
            bytesNotProcessed.add(b);
        }

        processBytes();
    }

    /**
     * Method used to process all the incoming data. It collects the data until it triggers a full
     * data gram, and notifies the listener of the full datagram.
     */
    private void processBytes() {

        if (bytesNotProcessed.size() == 0) return;

        // Bytes before a start byte belong to no frame and are dropped. The recursive call returns
        // at once if nothing is left.
        if (bytesNotProcessed.get(0) != (byte)0xC0) {
            // Discard all the bytes until we receive the character for indicating the beginning of the message.
            int index = 0;
            while (bytesNotProcessed.size() > 0 && bytesNotProcessed.get(index) != (byte)0xC0) {
                bytesNotProcessed.remove(index);
            }
            processBytes(); // Recursive call
        } else {

            // Needs the start byte plus a length byte that may be escaped. With fewer bytes,
            // parsing waits for the next capture.
            if (bytesNotProcessed.size() >= 3) {
                byte msb = 0x00;
                //If the second byte is a control byte
                int offset = 0;
                // offset counts escape bytes inside the length field and shifts every later index.
                if (bytesNotProcessed.get(1).equals((byte) 0xDB)) {
                    //An escaped 0xDC stands for 0xC0, anything else for 0xDB.
                    if (bytesNotProcessed.get(2).equals((byte) 0xDC)) {
                        msb = (byte) 0xC0;
                    } else {
                        msb = (byte) 0xDB;
                    }

                    offset++;
                } else {
                    msb = bytesNotProcessed.get(1);
                }

                //If there are not enough bytes to continue processing, save and continue in the next iteration.
                if (bytesNotProcessed.size() < 4 + offset) return;

                byte lsb;
                if (bytesNotProcessed.get(2 + offset).equals((byte) 0xDB)) {
                    //An escaped 0xDC stands for 0xC0, anything else for 0xDB.
                    if (bytesNotProcessed.get(3 + offset).equals((byte) 0xDC)) {
                        lsb = (byte) 0xC0;
                    } else {
                        lsb = (byte) 0xDB;
                    }

                    offset++;
                } else {
                    lsb = bytesNotProcessed.get(2 + offset);
                }

                // size counts the decoded payload plus the checksum, excluding the start byte and
                // the length field.
                int size = ReportUtils.bytesToWord(msb, lsb);
                int indexNewControlByte = -1;
                //Find if there is a new control byte 0xC0 before the computed size
                for (int i = 1; i < bytesNotProcessed.size(); i++) {
                    // Only the first 0xC0 after the start byte is kept.
                    if (indexNewControlByte == -1) {
                        if (bytesNotProcessed.get(i) == (byte) 0xC0) {
                            indexNewControlByte = i;
                        }
                    }
                }

                // A start byte found before the frame's encoded end means this frame was cut short.
                if (indexNewControlByte == -1 || indexNewControlByte >= frameEnd(3 + offset, size)) {

                    //Computing the end of the message length keeping account of the control bytes.
                    int sizeEndMessage = 0;
                    int j = 3 + offset;
                    // Each 0xDB is skipped and the byte after it is counted, so j ends just past
                    // the last encoded byte. A zero length yields a header-only frame that
                    // Datagram marks failed. An incomplete frame stays buffered.
                    while (sizeEndMessage < size && bytesNotProcessed.size() > j) {

                        if (bytesNotProcessed.get(j) == (byte) 0xDB) {
                            j++;
                        } else {
                            sizeEndMessage++;
                            j++;
                        }
                    }


                    // After iterating over the length of the message, if the whole message is available then
                    // process the datagram.
                    if (sizeEndMessage == size) {

                        // We split the list in two, the current datagram and the rest of the bytes.
                        List<Byte> thisDatagram = bytesNotProcessed.subList(0, j);
                        List<Byte> newList = bytesNotProcessed.subList(j, bytesNotProcessed.size());


                        // The remainder is copied so the old list, which thisDatagram views, is no
                        // longer changed.
                        bytesNotProcessed = new ArrayList<>(newList);

                        // The constructor that was used decides which receiver gets the datagram.
                        if (mController == null) {
                            listener.onReceivedDatagram(new Datagram(thisDatagram));
                        } else {
                            mController.onReceivedDatagram(new Datagram(thisDatagram));
                        }

                        //Recursively process the bytes after the datagram was handed over.
                        processBytes();
                    }
                } else {

                    // Bytes up to the next start byte are discarded, and parsing restarts there.
                    List<Byte> newList = bytesNotProcessed.subList(indexNewControlByte, bytesNotProcessed.size());

                    bytesNotProcessed = new ArrayList<>(newList);
                    processBytes();

                }

            }
        }
    }

    /**
     * Returns the index just past the encoded frame starting at j with the given decoded size,
     * or the buffer size if the frame is not yet complete.
     */
    private int frameEnd(int j, int size) {
        int count = 0;
        while (count < size && bytesNotProcessed.size() > j) {
            if (bytesNotProcessed.get(j) != (byte) 0xDB) {
                count++;
            }
            j++;
        }
        return j;
    }

    public interface OnDatagramListener {
        void onReceivedDatagram(Datagram datagram);
    }
}

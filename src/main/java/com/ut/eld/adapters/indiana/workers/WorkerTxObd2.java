/*
 * Forwards OBD2 reports of type 0x2B or 0x2E to one Callback. Type 0x2E is passed through whole
 * with zeroed header arguments, while type 0x2B is split into header bytes and a data tail.
 */
package com.ut.eld.adapters.indiana.workers;

import com.ut.eld.adapters.indiana.reports.Report;

public class WorkerTxObd2 extends Worker {
    public interface Callback {
        void onReceiptTxObd2(byte mem_hi, byte mem_lo, byte pid_hi, byte pid_mi, byte pid_lo, final byte[] data);
    }

    private Callback mCallback;

    public WorkerTxObd2(Callback callback) {
        mCallback = callback;
    }

    @Override
    public boolean isWorkerRegion(Report r) {
        return r.getType() == 0x2B || r.getType() == 0x2E;
    }

    @Override
    public void processReport(Report r) {
        final byte[] payload = r.getPayload();
        if (r.getType() == 0x2E) {
            // The copy keeps the payload length but writes 0x2E into byte 0 in place of the
            // payload's own first byte.
            byte[] data = new byte[payload.length];
            data[0] = 0x2E;
            for (int i = 1; i < data.length; ++i) {
                data[i] = payload[i];
            }
            if (null != mCallback) {
                mCallback.onReceiptTxObd2((byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, data);
            }
        } else {
            // Needs at least eight payload bytes; byte 7 is read here and also becomes data[0]
            // below.
            byte mem_hi = payload[1];
            byte mem_mi = payload[2];
            byte mem_lo = payload[3];
            byte pid_hi = payload[4];
            byte pid_mi = payload[5];
            byte pid_lo = payload[6];
            byte cmd = payload[7];

            byte[] data = new byte[payload.length - 7];

            for (int i = 0; i < data.length; ++i) {
                data[i] = payload[i + 7];
            }

            if (null != mCallback) {
                // The arguments carry payload bytes 1, 3, 4, 5 and 6 in that order.
                mCallback.onReceiptTxObd2(mem_hi, mem_lo, pid_hi, pid_mi, pid_lo, data);
            }
        }
    }
}

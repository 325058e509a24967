/*
 * Base worker for J1939 frames: it claims reports of type 6, splits each payload into header
 * fields and a data tail, and passes them to the callback supplied by the subclass.
 */
package com.ut.eld.adapters.indiana.workers.J1939;

import com.ut.eld.adapters.indiana.reports.Report;
import com.ut.eld.adapters.indiana.reports.ReportUtils;
import com.ut.eld.adapters.indiana.workers.Worker;

public class WorkerTxJ1939 extends Worker {

    public interface Callback {
        void onReceiptTxJ1939(byte priority, long PGN, byte SA, byte DA, byte length, byte[] payload);
    }

    private Callback mCallback;

    public WorkerTxJ1939(Callback callback) {
        mCallback = callback;
    }

    @Override
    public boolean isWorkerRegion(Report report) {
        return (report.getType() == 6);
    }

    @Override
    public void processReport(Report report) {
        byte tmp[] = report.getPayload();
        if (tmp == null || tmp.length < 8) {
            return;
        }

        // Byte 0 is skipped; the PGN is assembled from bytes 2–4 with a zero top byte.
        byte priority = tmp[1];
        long PGN = ReportUtils.bytesToDWord((byte) 00, tmp[2], tmp[3], tmp[4]);
        byte SA = tmp[5];
        byte DA = tmp[6];
        byte length = tmp[7];
        // Data starts at byte 8, so a 16-byte report gives an 8-byte payload and an 8-byte report
        // gives an empty one.
        byte payload[] = new byte[tmp.length - 8];
        for (int i = 0; i < payload.length; i++) {
            payload[i] = tmp[i + 8];
        }

        if (mCallback != null)
            mCallback.onReceiptTxJ1939(priority, PGN, SA, DA, length, payload);
    }
}

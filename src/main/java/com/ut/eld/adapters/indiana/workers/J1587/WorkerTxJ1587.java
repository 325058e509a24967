/*
 * Splits type-0x09 reports as WorkerJ1587 does but reads a two-byte PID from payload bytes 2 and
 * 3, then hands agent, PID and the bytes after index 3 to its Callback.
 */
package com.ut.eld.adapters.indiana.workers.J1587;

import com.ut.eld.adapters.indiana.reports.Report;
import com.ut.eld.adapters.indiana.reports.ReportUtils;
import com.ut.eld.adapters.indiana.workers.Worker;

public class WorkerTxJ1587 extends Worker {

    public interface Callback {
        void onReceiptTxJ1587(byte agent, int pid, final byte[] data);
    }

    private Callback mCallback;

    WorkerTxJ1587(Callback callback) {
        mCallback = callback;
    }

    @Override
    public boolean isWorkerRegion(Report r) {
        return r.getType() == 0x09;
    }

    @Override
    public void processReport(Report r) {
        final byte[] payload = r.getPayload();
        byte agent = payload[1];
        int pid = ReportUtils.bytesToWord(
                payload[2],
                payload[3]);

        // A payload shorter than four bytes gives a negative array size and throws; exactly four
        // bytes gives empty data.
        byte[] data = new byte[payload.length - 4];
        for (int i = 0; i < data.length; ++i) {
            data[i] = payload[i + 4];
        }

        if (mCallback != null) {
            mCallback.onReceiptTxJ1587(agent, pid, data);
        }
    }
}

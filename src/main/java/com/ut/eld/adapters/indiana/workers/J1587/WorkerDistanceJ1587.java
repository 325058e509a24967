/*
 * Reports a distance in meters from J1587 data whose PID is 0xF5; the adapter handed to
 * WorkerJ1587 filters by PID, scales the raw count and forwards the result to the caller's
 * Callback.
 */
package com.ut.eld.adapters.indiana.workers.J1587;

import com.ut.eld.adapters.indiana.reports.ReportUtils;

public class WorkerDistanceJ1587 extends WorkerJ1587 {

    public interface Callback {
        void onDistance(double meters);
    }

    public WorkerDistanceJ1587(Callback callback) {
        super(new DistanceCallbackAdapter(callback));
    }

    static class DistanceCallbackAdapter implements WorkerJ1587.Callback {
        final Callback callback;

        DistanceCallbackAdapter(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceiptJ1587(byte agent, int pid, final byte[] data) {
            if (null == callback) {
                return;
            }
            if (pid == 0xF5) {
                double dist_raw = 0L;
                // Bytes 3 down to 0 of data go to ReportUtils.bytesToDWord, so data must hold at
                // least four bytes or indexing throws.
                dist_raw = ReportUtils.bytesToDWord(data[3], data[2], data[1], data[0]);
                // Raw counts are taken as tenths of a mile and 1609.344 is meters per mile: raw
                // 1000 gives 100 miles, 160934.4 m.
                final double dist_m = dist_raw * 0.1 * 1609.344;
                callback.onDistance(dist_m);
            }
        }
    }
}

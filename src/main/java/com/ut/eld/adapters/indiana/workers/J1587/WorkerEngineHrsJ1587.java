/*
 * Reports engine hours from J1587 data whose PID is 0xF7; the adapter handed to WorkerJ1587 drops
 * other PIDs, and drops every report when no callback was given, then scales the raw value by the
 * engine-hours resolution.
 */
package com.ut.eld.adapters.indiana.workers.J1587;

import com.ut.eld.adapters.indiana.consts.Resolution;
import com.ut.eld.adapters.indiana.reports.ReportUtils;

public class WorkerEngineHrsJ1587 extends WorkerJ1587 {

    public interface Callback {
        void onEngineHours(double hours);
    }

    public WorkerEngineHrsJ1587(Callback callback) {
        super(new EngineHrsCallbackAdapter(callback));
    }

    static class EngineHrsCallbackAdapter implements WorkerJ1587.Callback {
        final Callback callback;

        EngineHrsCallbackAdapter(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceiptJ1587(byte agent, int pid, final byte[] data) {
            if (null == callback) {
                return;
            }
            if (pid == 0xF7) {
                double hrs_raw = 0L;
                // Bytes 3 down to 0 of data are passed to ReportUtils.bytesToDWord, so data must
                // hold at least four bytes or indexing throws.
                hrs_raw = ReportUtils.bytesToDWord(data[3], data[2], data[1], data[0]);
                final double hrs = hrs_raw * Resolution.EngineHoursPerBit;
                callback.onEngineHours(hrs);
            }
        }
    }
}

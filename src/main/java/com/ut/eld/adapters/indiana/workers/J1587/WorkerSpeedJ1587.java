/*
 * Passes J1587 data whose PID is 0x54 to the caller as a speed value, through an adapter that
 * WorkerJ1587 calls with each decoded report.
 */
package com.ut.eld.adapters.indiana.workers.J1587;

import com.ut.eld.adapters.indiana.reports.ReportUtils;

public class WorkerSpeedJ1587 extends WorkerJ1587 {

    public interface Callback {
        void onVelocity(double value);
    }

    public WorkerSpeedJ1587(Callback callback) {
        super(new SpeedCallbackAdapter(callback));
    }

    static class SpeedCallbackAdapter implements WorkerJ1587.Callback {
        final Callback callback;

        SpeedCallbackAdapter(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceiptJ1587(byte agent, int pid, final byte[] data) {
            if (null == callback) {
                return;
            }
            if (pid == 0x54) {
                // No scaling is applied: the integer from ReportUtils.byteArrayToInt over all data
                // bytes is forwarded as a double.
                double speed = Long.valueOf(ReportUtils.byteArrayToInt(data)).doubleValue();
                callback.onVelocity(speed);
            }
        }
    }
}

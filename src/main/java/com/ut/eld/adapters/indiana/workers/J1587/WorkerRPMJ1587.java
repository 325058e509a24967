/*
 * Turns J1587 data whose PID is 0xBE into an engine on/off flag, through an adapter that
 * WorkerJ1587 calls for each type-9 report.
 */
package com.ut.eld.adapters.indiana.workers.J1587;

import com.ut.eld.adapters.indiana.reports.ReportUtils;

public class WorkerRPMJ1587 extends WorkerJ1587 {

    public interface Callback {
        void onEngine(boolean status);
    }

    public WorkerRPMJ1587(Callback callback) {
        super(new RpmCallbackAdapter(callback));
    }

    static class RpmCallbackAdapter implements WorkerJ1587.Callback {
        final Callback callback;

        RpmCallbackAdapter(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceiptJ1587(byte agent, int pid, final byte[] data) {
            if (null == callback) {
                return;
            }
            if (pid == 0xBE) {
                // Any positive value from ReportUtils.byteArrayToInt over the whole data array
                // means running; zero or negative means stopped.
                callback.onEngine((ReportUtils.byteArrayToInt(data) > 0) ? true : false);
            }
        }
    }
}

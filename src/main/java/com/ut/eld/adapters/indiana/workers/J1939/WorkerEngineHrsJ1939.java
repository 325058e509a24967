/*
 * Turns one J1939 PGN into engine hours. The base worker splits each type-6 report into header and
 * payload, and the inner Pet keeps frames with PGN 65253 and scales the first four payload bytes.
 */
package com.ut.eld.adapters.indiana.workers.J1939;

import com.ut.eld.adapters.indiana.consts.Resolution;
import com.ut.eld.adapters.indiana.reports.ReportUtils;

public class WorkerEngineHrsJ1939 extends WorkerTxJ1939 {

    static class Pet implements WorkerTxJ1939.Callback {
        final EngineHoursCallback engineHoursCallback;

        Pet(EngineHoursCallback engineHoursCallback) {
            this.engineHoursCallback = engineHoursCallback;
        }

        @Override
        public void onReceiptTxJ1939(byte priority, long PGN, byte SA, byte DA, byte length, byte[] payload) {
            if (engineHoursCallback != null && PGN == 65253) {
                if (payload.length < 4) {
                    return;
                }

                // The raw 32-bit count is multiplied by Resolution.EngineHoursPerBit, so a raw
                // value of 1000 yields 1000 times that per-bit step; bytes past index 3 are
                // ignored.
                double engineHours = (double) ReportUtils.bytesToDWord(payload[3], payload[2], payload[1], payload[0]) * Resolution.EngineHoursPerBit;
                engineHoursCallback.onEngineHours(engineHours);
            }
        }
    }

    public interface EngineHoursCallback {
        void onEngineHours(double engineHours);
    }

    public WorkerEngineHrsJ1939(final EngineHoursCallback callback) {
        super(new Pet(callback));
    }
}

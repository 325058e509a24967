/*
 * Decodes two J1939 PGNs from frames that WorkerTxJ1939 has already split, and hands each pair of
 * 32-bit values to a distance callback. The inner Pet adapter is passed to the base constructor,
 * so every type-6 report goes through processReport and then into Pet.
 */
package com.ut.eld.adapters.indiana.workers.J1939;

import com.ut.eld.adapters.indiana.reports.ReportUtils;

public class WorkerDistanceJ1939 extends WorkerTxJ1939 {

    static class Pet implements WorkerTxJ1939.Callback {
        final WorkerDistanceJ1939.Callback callback;

        Pet(WorkerDistanceJ1939.Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceiptTxJ1939(byte priority, long PGN, byte SA, byte DA, byte length, byte[] payload) {
            if (callback != null) {
                if (PGN == 65217) {
                    // Both words need eight payload bytes, so shorter frames are dropped silently;
                    // the raw report therefore needs at least 16 bytes.
                    if (payload.length < 8) {
                        return;
                    }
                    callback.onDistanceHigh(ReportUtils.bytesToDWord(payload[3], payload[2], payload[1], payload[0]),
                            ReportUtils.bytesToDWord(payload[7], payload[6], payload[5], payload[4]));
                }
                if (PGN == 65248) {
                    if (payload.length < 8) {
                        return;
                    }
                    // Unlike the branch above, the word built from bytes 4–7 is passed first here
                    // and the word from bytes 0–3 second.
                    callback.onDistance(ReportUtils.bytesToDWord(payload[7], payload[6], payload[5], payload[4]),
                            ReportUtils.bytesToDWord(payload[3], payload[2], payload[1], payload[0]));
                }
            }
        }
    }

    public interface Callback {
        void onDistanceHigh(long newState, long oldState);

        void onDistance(long newState, long oldState);
    }

    public WorkerDistanceJ1939(final WorkerDistanceJ1939.Callback callback) {
        super(new Pet(callback));
    }
}

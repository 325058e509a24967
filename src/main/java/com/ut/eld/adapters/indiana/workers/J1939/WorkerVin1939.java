/*
 * Forwards J1939 frames whose PGN is 65260 to a VIN callback, passing the header's length byte and
 * the raw payload undecoded.
 */
package com.ut.eld.adapters.indiana.workers.J1939;

public class WorkerVin1939 extends WorkerTxJ1939 {

    static class Pet implements WorkerTxJ1939.Callback {
        final WorkerVin1939.Callback callback;

        Pet(WorkerVin1939.Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceiptTxJ1939(byte priority, long PGN, byte SA, byte DA, byte length, byte[] payload) {
            // No payload length check is made here, so the callback can receive an empty array.
            if (callback != null && PGN == 65260) {
                callback.onVIN(length, payload);
            }
        }
    }

    public interface Callback {
        void onVIN(byte length, byte[] payload);
    }

    public WorkerVin1939(final WorkerVin1939.Callback callback) {
        super(new WorkerVin1939.Pet(callback));
    }
}

/*
 * Forwards the data of PID 0xED reports to the caller undecoded, together with the sending agent;
 * the two-byte PID is read by WorkerTxJ1587.
 */
package com.ut.eld.adapters.indiana.workers.J1587;

public class WorkerVinJ1587 extends WorkerTxJ1587 {

    public interface Callback {
        void onVIN(byte[] data, byte agent);
    }

    public WorkerVinJ1587(Callback callback) {
        super(new VinCallbackAdapter(callback));
    }

    /**
     * Adapter built in the constructor; a null caller Callback makes it ignore every report.
     */
    static class VinCallbackAdapter implements WorkerTxJ1587.Callback {
        final Callback callback;

        VinCallbackAdapter(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceiptTxJ1587(byte agent, int pid, final byte[] data) {
            if (null == callback) {
                return;
            }
            if (pid == 0xED) {
                callback.onVIN(data, agent);
            }
        }
    }
}

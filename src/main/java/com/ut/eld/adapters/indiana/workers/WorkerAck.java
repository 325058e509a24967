/*
 * Waits for the acknowledgement of one Indication: type-0 reports are cast to ReportAck, and the
 * callback fires only when that Indication accepts the ack.
 */
package com.ut.eld.adapters.indiana.workers;

import com.ut.eld.adapters.indiana.indication.Indication;
import com.ut.eld.adapters.indiana.reports.Report;
import com.ut.eld.adapters.indiana.reports.ReportAck;

public class WorkerAck extends Worker {

    private Indication mCommandToWaitAck;
    private Callback mCallback;

    public WorkerAck(Indication command_ack /* indication that is ack of */, Callback callback) {
        mCommandToWaitAck = command_ack;
        mCallback = callback;
    }

    @Override
    public boolean isWorkerRegion(Report r) {
        return r.getType() == 0;
    }

    @Override
    public void processReport(Report r) {
        // A type-0 report that is not a ReportAck throws here, and the callback must be non-null.
        if (mCommandToWaitAck.isAck((ReportAck) r)) {
            mCallback.onAck();
        }
    }

    public interface Callback {
        void onAck();
    }
}

/*
 * Requests a parameter through a 0x08 send to PID 0 (Pid.RequestParameter), whose only data byte
 * is the low byte of the requested number.
 */
package com.ut.eld.adapters.indiana.indication.J1587;

import com.ut.eld.adapters.indiana.FutureCallback;
import com.ut.eld.adapters.indiana.reports.ReportUtils;

public class IndicationBRqPidJ1587 extends IndicationSendTxJ1587 {
    public IndicationBRqPidJ1587(int pid, FutureCallback<Boolean> result) {
        super( 0, new byte[]{ReportUtils.getLSB(pid) }, result);
    }
}

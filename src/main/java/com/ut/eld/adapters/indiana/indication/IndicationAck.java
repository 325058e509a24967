/*
 * Base for commands that expect an acknowledgement: needAck always returns true, and an ack report
 * matches only when its message byte equals the report type given at construction.
 */
package com.ut.eld.adapters.indiana.indication;

import com.ut.eld.adapters.indiana.FutureCallback;
import com.ut.eld.adapters.indiana.reports.ReportAck;

public abstract class IndicationAck extends Indication {

    private final byte reportType;

    public byte getReportType() {
        return reportType;
    }

    public IndicationAck(byte reportType, FutureCallback<Boolean> result){
        super(result);
        this.reportType = reportType;
    }

    @Override
    public boolean isAck(ReportAck ack) {
        return reportType == ack.getAckMessage();
    }

    @Override
    public boolean needAck() { return true; }

}

/*
 * Base for commands sent to the adapter: each subclass supplies its datagram and says whether it
 * needs an ack, whether a given ack report matches it, and whether it repeats, which defaults to
 * true. The outcome goes to the optional callback through setResult(boolean), which does nothing
 * while no callback is set; setResult(FutureCallback) replaces the callback.
 */
package com.ut.eld.adapters.indiana.indication;

import com.ut.eld.adapters.indiana.FutureCallback;
import com.ut.eld.adapters.indiana.reports.Datagram;
import com.ut.eld.adapters.indiana.reports.ReportAck;

public abstract class Indication {
    private FutureCallback<Boolean> mResult;

    public Indication(FutureCallback<Boolean> result){
        mResult = result;
    }

    public void setResult(boolean result){
        if(mResult != null) {
            mResult.onResult(result);
        }
    }

    public void setResult(FutureCallback<Boolean> result){
        mResult = result;
    }

    public abstract boolean needAck();

    public abstract Datagram getDatagram();

    public boolean isAck(ReportAck ack) {
        return false;
    }

    public boolean isRepeating(){
        return true;
    }
}

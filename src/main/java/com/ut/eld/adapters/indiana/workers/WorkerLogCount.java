/*
 * Reads a record count from type-0x50 reports and hands it to the subclass through onRecCount.
 */
package com.ut.eld.adapters.indiana.workers;

import com.ut.eld.adapters.indiana.reports.Report;

public abstract class WorkerLogCount extends Worker {

    public abstract void onRecCount(int count);

    @Override
    public boolean isWorkerRegion(Report r) {
        return r.getType() == 0x50;    // 'P'
    }

    @Override
    public void processReport(Report r) {
        int nRecs = msbBufTo32(r.getPayload());
        onRecCount(nRecs);
    }

    // Helper functions
    private int msbBufTo32(final byte[] buf) {
        // Payload bytes 1-4 are combined big-endian: 0x00 0x00 0x01 0x02 gives 258, and a first
        // byte of 0x80 or more yields a negative int.
        int res32 = 0;

        res32 |= (buf[1] & 0x000000FF);
        res32 <<= 8;
        res32 |= (buf[2] & 0x000000FF);
        res32 <<= 8;
        res32 |= (buf[3] & 0x000000FF);
        res32 <<= 8;
        res32 |= (buf[4] & 0x000000FF);

        return res32;
    }
}

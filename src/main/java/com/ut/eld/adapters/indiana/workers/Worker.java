/*
 * isWorkerRegion picks which reports a worker handles; processReport decodes them.
 */
package com.ut.eld.adapters.indiana.workers;

import com.ut.eld.adapters.indiana.reports.Report;

public abstract class Worker {

    public abstract boolean isWorkerRegion(Report r);

    public abstract void processReport(Report r);
}

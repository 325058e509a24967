/*
 * Callbacks that SPP worker tasks use to queue the next task, take outgoing bytes and report
 * traffic.
 */
package com.ut.eld.adapters.indiana.iot.spp;

import android.support.annotation.Nullable;

import com.ut.eld.adapters.indiana.iot.IoTStatus;

public interface SPPTListener extends IoTStatus {
    void startThread(Thread thread);
    @Nullable byte[] getMessagesForSending();
    void logSending(byte[] bytes);
    void onGetBytes(byte[] bytes);
}

package com.ut.eld.adapters.indiana.iot.spp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SPPExecutor {
    // instance
    private static SPPExecutor mInstance;

    // executor for starting threads
    private ExecutorService mExecutor;

    /**
     * Getting the singleton object for executor service
     * @return object
     */
    public static SPPExecutor getInstance() {
        if (mInstance == null) mInstance = new SPPExecutor();
        return mInstance;
    }

    /**
     * Getting executor for submit tasks
     * @return executor object
     */
    public ExecutorService getmExecutor() {
        // A single-thread executor runs tasks one at a time in submit order. A queued task starts
        // only after the current run() returns.
        if (mExecutor == null) mExecutor = Executors.newSingleThreadExecutor();
        return mExecutor;
    }

    /**
     * Stopping executor
     */
    public void stopExecutor() {
        // shutdown must do
        if (mExecutor != null) {
            mExecutor.shutdown();
            // Cleared so the next getmExecutor creates a fresh executor, because a shut-down one
            // rejects new tasks.
            mExecutor = null;
        }
    }
}

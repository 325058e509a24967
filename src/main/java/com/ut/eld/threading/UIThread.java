package com.ut.eld.threading;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

/**
 * Posts runnables to the main looper. Like MainThreadExecutor it always posts, so a runnable runs
 * later even when post is called on the main thread.
 */
public class UIThread implements PostExecutionThread {

    private static volatile UIThread instance;

    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());

    @NonNull
    public static UIThread getInstance() {
        if (instance == null) {
            synchronized (UIThread.class) {
                if (instance == null) {
                    instance = new UIThread();
                }
            }
        }
        return instance;
    }

    @Override
    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}

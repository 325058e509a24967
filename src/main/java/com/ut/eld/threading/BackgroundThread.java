/*
 * Runs a caller-supplied task on the network executor as soon as it is constructed, then posts the
 * result to the UI thread when a postExecutor is given.
 */
package com.ut.eld.threading;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class BackgroundThread<T> implements Runnable {

    public interface Thread<T> {
        @Nullable T doInBackground();
    }

    public interface PostExecutor<T> {
        void onPostExecute(@Nullable final T result);
    }

    @NonNull private Thread<T> thread;
    @Nullable private PostExecutor<T> postExecutor;

    public BackgroundThread(@NonNull Thread<T> thread,
                            @Nullable PostExecutor<T> postExecutor) {
        this.thread = thread;
        this.postExecutor = postExecutor;
        AppExecutors.INSTANCE.getNetworkIO().execute(this);
    }

    @Override
    public void run() {
        final T result = thread.doInBackground();
        if (postExecutor != null) {
            // Runs on the UI thread after doInBackground() has finished on the executor thread.
            UIThread.getInstance().post(() -> postExecutor.onPostExecute(result));
        }
    }
}

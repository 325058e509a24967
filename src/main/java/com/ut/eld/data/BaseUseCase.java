/*
 * Interface fields are static, so every implementer shares this one UIThread for posting results.
 */
package com.ut.eld.data;

import android.support.annotation.NonNull;

import com.ut.eld.threading.PostExecutionThread;
import com.ut.eld.threading.UIThread;

interface BaseUseCase extends Runnable {

    @NonNull PostExecutionThread postExecution = new UIThread();
}

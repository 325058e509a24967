/*
 * Runs each command by posting it to the main looper's queue, so it executes later on the UI
 * thread and never inline.
 */
package com.ut.eld.threading

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

internal class MainThreadExecutor : Executor {

    private val mainThreadHandler = Handler(Looper.getMainLooper())

    override fun execute(command: Runnable) {
        mainThreadHandler.post(command)
    }
}

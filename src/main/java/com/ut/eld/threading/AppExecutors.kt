/*
 * Shared executors, each created lazily on first use: disk work runs on a single thread in
 * submission order, location work on two threads and network work on six.
 */
package com.ut.eld.threading

import java.util.concurrent.Executor
import java.util.concurrent.Executors

object AppExecutors {

    val mainThread: Executor by lazy {
        MainThreadExecutor()
    }

    val diskIO: Executor by lazy {
        Executors.newSingleThreadExecutor()
    }

    val locationIO: Executor by lazy {
        Executors.newFixedThreadPool(2)
    }

    val networkIO: Executor by lazy {
        Executors.newFixedThreadPool(6)
    }

}

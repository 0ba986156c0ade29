/*
 * A fixed pool of four scheduled threads runs every task posted through execute, executeDelayed
 * and runInBackground; work beyond four running tasks waits in its queue. The main-thread handler
 * is built on first use.
 */
package com.netease.briritec.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/** The background pool and the main-thread handler that the older source classes post to. */
object AppExecutors {
    @JvmStatic
    val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    private val pool: ScheduledExecutorService = Executors.newScheduledThreadPool(4)

    @JvmStatic
    fun execute(task: Runnable) {
        pool.execute(task)
    }

    @JvmStatic
    fun executeDelayed(task: Runnable, delayMillis: Long) {
        pool.schedule(task, delayMillis, TimeUnit.MILLISECONDS)
    }

    @JvmStatic
    fun runInBackground(block: () -> Unit) {
        pool.execute(block)
    }
}

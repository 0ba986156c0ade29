/*
 * Runs background work on a cached thread pool and main-thread work through a Handler, while a
 * dedicated monitor thread watches both. Each execute wraps the runnable in a pooled wrapper,
 * which decrements the shared task count when it finishes. Above 30 running tasks, a thread dump
 * is scheduled, and it is cancelled once the count drops back. Every 10 seconds the monitor
 * schedules an error report due 10 seconds later and asks the main thread to cancel it, so the
 * report fires only when the main looper stalls.
 */
package com.netease.briritec.base

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.SentryUtils
import java.util.concurrent.Executors

object TaskExecutor {
    private val executor = Executors.newCachedThreadPool()
    public val mainHandler = Handler(Looper.getMainLooper())
    private var monitorActive = false
    var taskCount = 0
    /**
     * Fires only if the count stays above 30 for the full 10 seconds.
     */
    private val overloadCheck = Runnable {
        dumpThreads()
    }
    // 主线程未能及时移除时触发，说明主线程被阻塞
    val heartbeatTask = Runnable {
        val msg = "UI Heartbeat delayed"
        Ln.e("TaskExecutor", msg)

        SentryUtils.logError("TaskExecutor", msg)
    }
    val monitorHandler: Handler
    private val uiHeartbeatTask = Runnable {
        monitorHandler.removeCallbacks(heartbeatTask)
    }

    init {
        val monitorThread = HandlerThread("TaskMonitor")
        monitorThread.start()
        monitorHandler = Handler(monitorThread.looper)

        monitorHandler.post(object : Runnable {
            override fun run() {
                monitorHandler.postDelayed(heartbeatTask, 10000)
                // Reposts itself, so the heartbeat cycle repeats for the life of the process.
                monitorHandler.postDelayed(this, 10000)

                mainHandler.post(uiHeartbeatTask)
            }
        })
    }

    // 打印所有线程的名称和调用栈
    fun dumpThreads() {
        val threads = ArrayList(Thread.getAllStackTraces().keys)
        for (t in threads) {
            val stack = t.stackTrace
            Ln.d("TaskExecutor", "Thread: ${t.name}")
            for (s in stack) {
                Ln.d("TaskExecutor", "\tat $s")
            }
        }
    }

    @Synchronized
    private fun onTaskStarted() {
        taskCount++
        SentryUtils.setTag("TaskNum", taskCount.toString())

        // monitorActive keeps at most one overloadCheck pending: the 31st concurrent task arms it,
        // and later tasks do not.
        if (!monitorActive && taskCount > 30) {
            monitorActive = true
            monitorHandler.postDelayed(
                overloadCheck,
                10000
            )
        }
    }

    private val wrapperPool = ObjectPool<RunnableWrapper>(object : ObjectPool.IConstructor<RunnableWrapper> {})

    @Synchronized
    fun execute(runnable: Runnable?) {
        executor.execute(wrapperPool.obtain(runnable))
        onTaskStarted()
    }

    // 在主线程延迟执行
    @Synchronized
    fun scheduleDelayed(runnable: Runnable?, delayMillis: Long) {
        // A null runnable still posts a callback that does nothing.
        mainHandler.postDelayed({
            runnable?.run()
        }, delayMillis)
    }

    class RunnableWrapper() : Runnable {
        var task: Runnable? = null
        override fun run() {
            task?.run()

            // 同步更新任务计数
            synchronized(TaskExecutor) {
                taskCount--
                SentryUtils.setTag("TaskNum", taskCount.toString())

                // Dropping back to 30 or fewer before the 10 seconds pass cancels the pending
                // dump.
                if (monitorActive && taskCount <= 30) {
                    monitorHandler.removeCallbacks(overloadCheck)
                    monitorActive = false
                }
            }

            // The wrapper returns to the pool last, after its task and the count update finish.
            wrapperPool.recycle(this)
        }
    }

    fun cancel(runnable: Runnable) {
        mainHandler.removeCallbacks(runnable)
    }

    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        // Zero or negative delays go through post.
        if (delayMillis > 0) {
            mainHandler.postDelayed(runnable, delayMillis)
        } else {
            post(runnable)
        }
    }

    fun post(runnable: Runnable) {
        mainHandler.post(runnable)
    }

    /** [post] for a Kotlin block (OnlyImportListener). */
    fun postMain(block: () -> Unit) = post(Runnable(block))
}

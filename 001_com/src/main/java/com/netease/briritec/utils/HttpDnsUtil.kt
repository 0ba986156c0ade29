/*
 * Gives the HTTP DNS library its logger and executor. Debug output goes to DebugUtils, and info
 * and error go to FeedbackLogger under the "HttpDns" tag. execute runs each task in GlobalScope
 * through launchIO and logs how long it took.
 */
package com.netease.briritec.utils

import android.os.SystemClock
import com.netease.briritec.feedback.FeedbackLogger
import com.ps.framework.utils.DebugUtils
import com.ps.net.httpdns.api.IExecutor
import com.ps.net.httpdns.api.ILogger
import kotlinx.coroutines.GlobalScope

class HttpDnsUtil : IExecutor, ILogger {
    override fun logDebug(msg: String) {
        DebugUtils.log("HttpDns $msg")
    }

    override fun logError(msg: String) {
        FeedbackLogger.logError("HttpDns", msg)
    }

    override fun logInfo(msg: String) {
        FeedbackLogger.logInfo("HttpDns", msg)
    }

    override fun execute(task: Runnable, taskName: String) {
        GlobalScope.launchIO {
            // elapsedRealtime is monotonic, so wall-clock changes don't distort the measurement.
            val t = SystemClock.elapsedRealtime()
            task.run()
            val t2 = SystemClock.elapsedRealtime()
            // If the task throws, this timing line isn't reached.
            logDebug("$taskName takes ${t2 - t}ms")
        }
    }
}

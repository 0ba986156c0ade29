/*
 * Drives polling of an authorization QR code's status. run logs each check, while
 * scheduleStatusCheck waits the given number of milliseconds before logging that a check was
 * submitted.
 */
package com.netease.libclouddisk

import com.netease.briritec.log.Ln
import com.netease.briritec.utils.ContextUtils
import java.util.concurrent.RejectedExecutionException

internal class AliAuthQRCode : Runnable{

    companion object {
        const val DEFAULT_STATUS = 0

        // 等待 time 毫秒后提交下一次状态检查
        fun scheduleStatusCheck(code: AliAuthQRCode?, time: Long) {
            try {
                // Sleeps on the caller's own thread, so a callback that passes 1500 keeps its
                // thread blocked for the full 1.5 seconds.
                Thread.sleep(time)
                Ln.log("AuthQRCode", "submit check Task")
            } catch (e: RejectedExecutionException) {
                // Logs the exception and returns without going further.
                ContextUtils.logException(e)
                return
            }
            throw NullPointerException()
        }
    }

    override fun run() {
        Ln.log("AuthQRCode", "check QRCode status...")
        throw NullPointerException()
    }
}

package com.briritec.libplayer

import android.os.Looper
import com.netease.briritec.feedback.FeedbackLogger
import com.netease.briritec.log.Ln
import com.ps.framework.utils.appContext
import com.tencent.mars.xlog.Log
import com.tencent.mars.xlog.Xlog
import java.io.File
import java.io.FileFilter

object AndroidLogger : org.videolan.libvlc.util.AndroidLogger.ILogger {

    fun flushXlogFiles() {
        File(appContext.cacheDir, "xlog").listFiles(FileFilter { it.name.contains(".mmap") })?.forEach { file ->
            val name = file.name.substringBefore(".mmap")
            val xlog = Log.openLogInstance(
                Log.LEVEL_VERBOSE, Xlog.AppednerModeAsync,
                File(appContext.cacheDir, "xlog").absolutePath,
                FeedbackLogger.getFeedbackDir().absolutePath,
                name, 0
            )

            xlog.appenderFlush(true)
            Ln.logError("VlcAndroidLogger", "flush: $name")
        }
    }

    override fun log(
        filePath: String,
        log: String
    ): Int {
        val name = File(filePath).name.removeSuffix(".txt")
        val xlog = Log.openLogInstance(
            Log.LEVEL_VERBOSE, Xlog.AppednerModeAsync,
            File(appContext.cacheDir, "xlog").absolutePath,
            FeedbackLogger.getFeedbackDir().absolutePath,
            name, 0
        )
        val logImp = Log.getImpl()
        if (logImp != null) {
            // an unopened instance reports level 6; only levels up to 1 are written
            val level = if (xlog.mLogInstancePtr != 0L) logImp.getLogLevel(xlog.mLogInstancePtr) else 6
            if (level <= 1 && xlog.mLogInstancePtr != 0L) {
                logImp.logD(
                    xlog.mLogInstancePtr, null, "", "",
                    android.os.Process.myTid(),
                    android.os.Process.myPid(),
                    Thread.currentThread().id,
                    Looper.getMainLooper().thread.id,
                    log
                )
            }
        }
        return 0
    }

}

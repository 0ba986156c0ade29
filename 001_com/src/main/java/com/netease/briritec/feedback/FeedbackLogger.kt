/*
 * Sets up one xlog appender per process that writes into the app's feedback directory. It forwards
 * tagged info, warning and error messages to that appender and, outside release builds, to
 * BaseLogger, and it gathers recent log files for upload. Building the single lazy instance opens
 * the appender and prunes the directory, so the first getInstance call triggers that setup.
 * getUploadFiles flushes every buffered appender, picks the newest log files and can zip them,
 * then may add a fresh logcat capture and a non-empty trace.txt. getFeedbackDir and
 * isUploadableLogFile are shared by the cleanup and the upload selection, so both apply the same
 * rules about which files count as logs.
 */
package com.netease.briritec.feedback

import android.content.Context
import android.os.BatteryManager
import android.os.Build
import android.os.Looper
import android.os.PowerManager
import android.os.Process
import com.netease.briritec.logger.BaseLogger
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.PowerManagerCompat
import com.netease.briritec.utils.SentryUtils
import com.netease.briritec.utils.ZipUtils
import com.ps.framework.utils.FileUtils
import com.ps.framework.utils.getAppContext
import com.tencent.mars.xlog.Log
import com.tencent.mars.xlog.Xlog
import java.io.File
import java.io.FileFilter
import java.io.IOException

class FeedbackLogger {

    companion object {
        /**
         * Renames the lazy property's JVM getter so it does not share a name with the explicit
         * getInstance() below; the instance is built, and its init block run, on first access.
         */
        @get:JvmName("instanceValue")
        private val instance by lazy { FeedbackLogger() }
        fun getInstance(): FeedbackLogger {
            return instance
        }

        /**
         * Builds the path filesDir/feedbacks/app but never creates the directory; if a plain file
         * sits at that path it is reported to Sentry and deleted, and getUploadFiles later creates
         * the directory with mkdirs.
         */
        fun getFeedbackDir(): File {
            val feedbackDir =
                File(getAppContext().filesDir.absolutePath + File.separator + "feedbacks" + File.separator + "app") //App的反馈文件夹
            if (feedbackDir.isFile) {
                // 如果是文件，删除
                val exception = Exception("FeedbackDir is a file")
                exception.printStackTrace()
                SentryUtils.uploadCaughtException(exception)
                FileUtils.delete(feedbackDir)
            }
            return feedbackDir
        }

        /**
         * True only for regular files with the xlog_ or vlc- prefix and a txt, log or xlog
         * extension; for example xlog_main.xlog passes, while vlc-1.xlog.zip fails on its
         * extension and so falls under the constructor's deletion.
         */
        fun File.isUploadableLogFile(): Boolean {
            return isFile && (name.startsWith("xlog_") || name.startsWith(
                "vlc-"
            )) && extension in LOG_FILE_EXTENSIONS
        }

        fun logInfo(tag: String, content: String) {
            getInstance().logInfo(tag, content)
        }

        fun logWarning(tag: String, content: String) {
            getInstance().logWarning(tag, content)
        }

        fun logError(tag: String, content: String) {
            getInstance().logError(tag, content)
        }

        private val LOG_FILE_EXTENSIONS = setOf("txt", "log", "xlog")
    }

    init {
        // The xlog stand-in (stubs/) writes the files itself, so no native library is loaded.
        Log.setLogImp(Xlog().apply { setMaxFileSize(0, 0x47400) })
        // Release builds open the appender at level 2 and other builds at 0; the log methods
        // compare getLogLevel(0) against 4, 3 and 2 for error, warning and info.
        val logLevel: Int = if (AppUtils.isReleaseBuild()) 2 else 0
        val cacheDir: String =
            File(getAppContext().cacheDir, "xlog").absolutePath
        val logDir: String = getFeedbackDir().absolutePath // 日志文件的根目录
        // File names get the xlog_ prefix plus the process name, so each process writes its own
        // files and they pass isUploadableLogFile.
        Xlog.appenderOpen(logLevel, Xlog.AppednerModeAsync, cacheDir, logDir, "xlog_" + ContextUtils.getProcessName(), 0)
        // listFiles returns null when the directory is missing or unreadable, and then the cleanup
        // has nothing to do.
        val files = getFeedbackDir().listFiles() ?: emptyArray()

        val vlcLogFiles = files.filter { it.name.startsWith("vlc-") }.sortedByDescending { it.name }

        val universalLogFiles =
            files.filter { it.isUploadableLogFile() && !it.name.startsWith("vlc-") && it.name != "app_logcat.log" }
                .sortedByDescending { it.name }

        // Removes everything else except the logcat capture and the trace file, including
        // subdirectories and ".zip" copies left by getUploadFiles.
        files.filter {
            !it.isUploadableLogFile() && it.name != "app_logcat.log" && it.name != "trace.txt"
        }.forEach {
            FileUtils.delete(it)
        }
        // In each group only the first 20 by descending name survive; with 25 vlc files, indexes
        // 20 to 24 are deleted.
        vlcLogFiles.forEachIndexed { index, file ->
            if (index >= 20) {
                FileUtils.delete(file)
            }
        }
        universalLogFiles.forEachIndexed { index, file ->
            if (index >= 20) {
                FileUtils.delete(file)
            }
        }
        (File(getAppContext().cacheDir, "xlog").listFiles(FileFilter { it.name.startsWith("vlc-") })
            ?: emptyArray()).forEach { FileUtils.delete(it) }
    }

    fun logError(tag: String, content: String) {
        // The xlog line carries a fixed marker but not the tag, which is passed as its own
        // argument; the BaseLogger line below embeds the tag in the text.
        val writeLog = "[\uD83D\uDD34]$content"
        val mainThreadId = Looper.getMainLooper().thread.id

        if (!AppUtils.isReleaseBuild()) {
            // 6 is the Android error priority; this copy to BaseLogger is skipped in release
            // builds.
            BaseLogger.writeChunked(6, "[\uD83D\uDD34][$tag]$content")
        }

        // Nothing is written while no LogImp is installed.
        Log.getImpl()?.let {
            // Written only when the level reported for handle 0 is at most 4; the call passes
            // handle 0, two empty strings, and the process, thread and main-thread ids.
            if (it.getLogLevel(0) <= 4) {
                it.logE(
                    0, tag, "", "", Process.myTid(),
                    Process.myPid(),
                    Thread.currentThread().id,
                    mainThreadId,
                    writeLog
                )
            }
        }
    }

    fun logWarning(tag: String, content: String) {

        val writeLog = "[\u26A0\uFE0F]$content"
        val mainThreadId = Looper.getMainLooper().thread.id

        if (!AppUtils.isReleaseBuild()) {
            BaseLogger.writeChunked(5, "[\u26A0\uFE0F][$tag]$content")
        }
        Log.getImpl()?.let {
            // Same flow as logError, with threshold 3 and Android priority 5.
            if (it.getLogLevel(0) <= 3) {
                it.logW(
                    0, tag, "", "", Process.myTid(),
                    Process.myPid(),
                    Thread.currentThread().id,
                    mainThreadId,
                    writeLog
                )
            }
        }
    }

    fun logInfo(tag: String, content: String) {
        val writeLog = "[\u2139\uFE0F]$content"
        val mainThreadId = Looper.getMainLooper().thread.id

        if (!AppUtils.isReleaseBuild()) {
            BaseLogger.writeChunked(4, "[\u2139\uFE0F][$tag]$content")
        }

        Log.getImpl()?.let {
            // Info has the strictest threshold, 2, and BaseLogger gets Android priority 4.
            if (it.getLogLevel(0) <= 2) {
                it.logI(0, tag, "", "", Process.myTid(), Process.myPid(), Thread.currentThread().id, mainThreadId, writeLog)
            }
        }
    }

    /**
     * 获取待上传日志滤的文件
     * @param finishCrashFiles 为 true 时不附带 logcat 日志
     * @param zip 是否压缩文件
     */
    fun getUploadFiles(finishCrashFiles: Boolean, zip: Boolean): ArrayList<File> {
        // Collects power-saving mode, battery percentage and whitelist status and writes them as
        // an info line before the flush below.
        val powerManager =
            getAppContext().getSystemService(Context.POWER_SERVICE) as PowerManager
        val batteryManager = getAppContext()
            .getSystemService(Context.BATTERY_SERVICE) as BatteryManager?
        var isIgnoringBatteryOptimizations = false
        // isIgnoringBatteryOptimizations exists only from API 23; on older devices, or if it
        // throws NullPointerException, the value stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                isIgnoringBatteryOptimizations =
                    powerManager.isIgnoringBatteryOptimizations(getAppContext().packageName)
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }

        // Null when BatteryManager is unavailable, and then shown as null in the logged text.
        val batteryPct: Int? =
            batteryManager?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        val isPowerSaveMode: Boolean = PowerManagerCompat.isPowerSavingMode(getAppContext())


        logInfo(
            "SETTING",
            "Power saving mode: $isPowerSaveMode, Battery percentage : $batteryPct, Power saving whitelist : $isIgnoringBatteryOptimizations"
        )

        val feedbackDir = getFeedbackDir()
        // Inside this inline apply, return this leaves getUploadFiles with an empty list when the
        // directory was only just created.
        val files = ArrayList<File>().apply {
            if (!feedbackDir.exists()) {
                feedbackDir.mkdirs()
                return this
            }

            // Flushes the default appender synchronously so pending lines reach disk before the
            // directory is listed.
            Log.getImpl()?.appenderFlush(0, true)
            (File(getAppContext().cacheDir, "xlog").listFiles(FileFilter { it.name.endsWith(".mmap") })
                ?: emptyArray()).forEach { mmapFile ->
                val logName = mmapFile.name.removeSuffix(".mmap")
                // Each .mmap buffer in the cache directory is reopened as a named instance with
                // the same cache and log directories, flushed and closed, so its buffered lines
                // also reach the feedback directory.
                val xlog: Log.LogInstance =
                    Log.openLogInstance(
                        Log.LEVEL_VERBOSE, Xlog.AppednerModeAsync, File(getAppContext().cacheDir, "xlog").absolutePath,
                        getFeedbackDir().absolutePath, logName, 0
                    )
                Log.getImpl()?.let {
                    // Flushed only when the instance's handle is nonzero.
                    if (xlog.mLogInstancePtr != 0L) {
                        it.appenderFlush(xlog.mLogInstancePtr, true)
                    }
                }
                // Under the instance-map lock; does nothing while no LogImp is installed.
                Log.closeLogInstance(logName)
            }
            // Uploadable files are sorted with the most recently modified first and split into
            // vlc- files and the rest; a null listing adds nothing.
            feedbackDir.listFiles(
                FileFilter { it.isUploadableLogFile() }
            )?.sortedByDescending { it.lastModified() }?.partition { it.name.startsWith("vlc-") }
                ?.let { (vlcLogFiles, universalLogFiles) ->
                    addAll(
                        vlcLogFiles.sortedByDescending { it.name }
                            .filterIndexed { index, _ -> index < 5 }.map {
                                // The vlc- files were re-sorted by descending name and capped at
                                // 5; only .xlog ones are zipped, e.g. vlc-a.xlog becomes
                                // vlc-a.xlog.zip next to the source.
                                if (zip && it.name.endsWith(".xlog")) {
                                    val target = File(it.parentFile, "${it.name}.zip")
                                    ZipUtils.zipFile(it, target)
                                    target
                                } else {
                                    it
                                }
                            })
                    // The other files keep the last-modified order, so the 5 most recently
                    // modified are taken, and each is zipped when zip is true.
                    addAll(universalLogFiles.filterIndexed { index, _ -> index < 5 }.map {
                        if (zip) {
                            val target = File(it.parentFile, "${it.name}.zip")
                            ZipUtils.zipFile(it, target)
                            target
                        } else {
                            it
                        }
                    })
                }
            // A logcat capture is attached unless finishCrashFiles is true, and any earlier
            // capture is deleted first.
            if (finishCrashFiles.not()) {
                var logcat: File? = null
                try {
                    val feedbackDir = getFeedbackDir()
                    logcat = File(feedbackDir, "app_logcat.log")
                    FileUtils.delete(logcat)
                    // Runs logcat -t 3000, the latest 3000 lines, through the shell and copies its
                    // output into app_logcat.log; the process is destroyed even when copying
                    // fails.
                    val process = Runtime.getRuntime()
                        .exec(arrayOf("/system/bin/sh", "-c", "logcat -t 3000"))
                    try {
                        val inputStream = process.inputStream
                        inputStream.use { input ->
                            logcat.outputStream().use { outputStream ->
                                input.copyTo(outputStream)
                                outputStream.flush()
                            }
                        }
                    } finally {
                        process.destroy()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    // On IOException the capture is left out of the list, though a partial file
                    // may remain, and the constructor keeps app_logcat.log.
                    logcat = null
                }
                if (logcat != null) {
                    add(logcat)
                }
            }
            try {
                val feedbackDir = getFeedbackDir()
                val ansrTraceTXT = File(feedbackDir, "trace.txt")
                // File.length() is 0 for a missing file, so trace.txt is attached only when it
                // exists and has content.
                if (ansrTraceTXT.length() > 0) {
                    this.add(ansrTraceTXT)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        // The list holds up to 5 vlc files, then up to 5 other logs, then logcat and trace.txt
        // when present.
        return files

    }
}

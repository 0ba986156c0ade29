/*
 * Adds diagnostic attachments to each Sentry error event before it is sent, while transactions,
 * log events and replay events pass through untouched. The error path first decides whether memory
 * ran out, using the exception types or the logcat text. It then copies the latest logcat output
 * into a private file. That file is attached along with fd.txt from the same directory, a fresh
 * heap dump when memory ran out while on Wi-Fi, and the upload files from FeedbackLogger. Only the
 * hint gains attachments, and the event is returned as is.
 */
package com.netease.briritec.utils

import android.content.Context
import android.os.Build
import com.bytedance.tailor.Tailor
import com.netease.briritec.feedback.FeedbackLogger
import com.ps.framework.utils.FileUtils
import com.ps.framework.utils.NetworkUtils
import com.ps.framework.utils.getAppContext
import io.sentry.Attachment
import io.sentry.EventProcessor
import io.sentry.Hint
import io.sentry.SentryEvent
import io.sentry.SentryLogEvent
import io.sentry.SentryReplayEvent
import io.sentry.protocol.SentryTransaction
import java.io.File

class SentryEventProcessor(
    private val context: Context,
) : EventProcessor {
    /**
     * 实现EventProcessor接口，用来添加自定义日志
     * @param event 对象，上报的事件
     * @param hint 对象，用来添加自定义日志
     * @return 原事件
     */
    override fun process(event: SentryEvent, hint: Hint): SentryEvent {
        // Set by either OOM check below, and it decides whether a heap dump is taken.
        var hittedOOM = false
        if (!event.exceptions.isNullOrEmpty()) {
            // Matches only an exception whose type is exactly OutOfMemoryError. The GC request
            // comes before the logcat reading and dumping, which allocate more.
            if (event.exceptions!!.find { it.type == "OutOfMemoryError" } != null) {
                Runtime.getRuntime().gc()
                hittedOOM = true
            }
        }

        try {
            val p = Runtime.getRuntime().exec("logcat -t 1000 *:I")
            // MODE_PRIVATE replaces any earlier logcat.txt, so each event carries only its own
            // copy.
            p.inputStream.use { input ->
                context.openFileOutput("logcat.txt", Context.MODE_PRIVATE).use { output ->
                    input.bufferedReader().use { inputReader ->
                        output.writer().use { outputWriter ->
                            while (true) {
                                val line = inputReader.readLine() ?: break
                                // Any logcat line with this phrase also counts as OOM, even when
                                // no exception type matched.
                                if (line.contains("Out of memory")) {
                                    hittedOOM = true
                                }
                                outputWriter.append(line).appendLine()
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // A failure here is only printed, and the attachment below still points at whatever
            // logcat.txt already exists.
            e.printStackTrace()
        }

        if (Build.MODEL == "MHC19J" && Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            hint.addAttachment(Attachment("/system/lib/libmedia.so", "libmedia.so", "binary"))
        }

        // This is the same file openFileOutput wrote above, since openFileOutput writes into
        // filesDir.
        val logcatPath = "${context.filesDir.path}/logcat.txt"
        hint.addAttachment(Attachment(logcatPath, "logcat.txt", "text/plain"))

        // fd.txt is attached by path only, and nothing here writes it.
        val fdPath = "${context.filesDir.path}/fd.txt"
        hint.addAttachment(Attachment(fdPath, "fd.txt", "text/plain"))

        if (hittedOOM && NetworkUtils.isWifiConnected(context)) {
            val hprofFile = try {
                val hprofFileDirPath = getAppContext().cacheDir.path + "/hprof"
                val hprofFileDir = File(hprofFileDirPath)
                if (hprofFileDir.exists() || hprofFileDir.mkdirs()) {
                    // Old files are deleted first so the directory holds only the new oom.hprof.
                    hprofFileDir.listFiles()?.forEach { FileUtils.deleteFile(it) }
                    val hprofFile = File(hprofFileDir, "oom.hprof")
                    Tailor.dumpHprofData(hprofFile.absolutePath, true)
                    val msg = "dump hprof file success, file length: ${hprofFile.length()} bytes"
                    FeedbackLogger.getInstance().logInfo("UI", msg)
                    hprofFile
                } else {
                    val msg = "dump hprof file failed: dir not exist and mkdirs failed"
                    FeedbackLogger.getInstance().logWarning("UI", msg)
                    null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                val msg = "dump hprof file failed: ${e.message}"
                FeedbackLogger.getInstance().logWarning("UI", msg)
                null
            }
            // Any failure above yields null, so no heap dump is attached.
            hprofFile?.let { hint.addAttachment(Attachment(it.absolutePath, it.name, "application/octet-stream")) }
        }

        FeedbackLogger.getInstance().getUploadFiles(finishCrashFiles = true, zip = false).forEach {
            // Files ending in .xlog are uploaded as binary, and all others as plain text.
            val type = if (it.extension == "xlog") "application/octet-stream" else "text/plain"
            hint.addAttachment(Attachment(it.absolutePath, it.name, type))
        }
        return event
    }

    /**
     * 事务原样返回
     * @param transaction 对象，上报的事件（事务）
     * @param hint 对象
     */
    override fun process(
        transaction: SentryTransaction,
        hint: Hint,
    ): SentryTransaction = transaction

    /**
     * log事件原样返回
     * @param logEvent Sentry的log事件对象
     */
    override fun process(logEvent: SentryLogEvent): SentryLogEvent = logEvent

    /**
     * replay事件原样返回
     * @param replayevent 对象，上报的replay事件
     * @param hint 对象
     */
    override fun process(
        replayevent: SentryReplayEvent,
        hint: Hint,
    ): SentryReplayEvent = replayevent
}

/*
 * Runs one complete scrape-and-upload pass for ScrapeSyncingService and blocks its calling thread
 * until the pass ends. It creates a ScrapeUploadTask whose listener shares a latch and Ref holders
 * with this function. It ends any unfinished earlier session and takes the scrape lock, then scans
 * all sources, waits for the scan's finish latch and releases the lock. It then waits for the
 * upload latch. If the same user is still logged in, it reports success and hands off to result
 * polling on the main thread, unless polling is already running or the service was stopped.
 */
package com.netease.briritec.service

import android.app.ActivityManager
import android.content.Context
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.base.UserManager
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.event.ScrapeUploadedEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.log.ScanEndLog
import com.netease.briritec.log.ScanStartLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.scrape.ScrapeScanCallback
import com.netease.briritec.scrape.ScrapeUploadTask
import com.netease.briritec.scrape.SyncStatus
import com.netease.briritec.scrape.Task
import com.netease.briritec.scrape.scanAll
import com.netease.briritec.source.SourceManager
import com.netease.briritec.utils.AppUtils.awaitLatch
import com.netease.briritec.utils.StringUtils.formatDuration
import com.ps.framework.utils.getAppContext
import kotlin.jvm.internal.Ref
import java.util.concurrent.CountDownLatch
import org.greenrobot.eventbus.EventBus
import com.netease.briritec.scrape.ScrapeListenerHub

internal fun uploadCoroutine(
    instance: ScrapeSyncingService
) {
    // Serves as both the task's startTimestamp and the id shown in the log lines.
    val scrapeStartTimestamp = System.currentTimeMillis()
    // Handed to ScrapeUploadListener; the final awaitLatch waits on it.
    val uploadLatch = CountDownLatch(1)
    // The Ref holders let the listener write values that are read back here for the closing log
    // line.
    val videoCount = Ref.IntRef()
    val lastExceptionHolder =
        Ref.ObjectRef<String>().apply { element = "" }

    // Captured before the pass so the result is reported only if the same user is still logged in
    // afterwards.
    val userId = UserManager.getCurrentUser()?.id

    instance.scrapeTask = ScrapeUploadTask(
        instance.startType,
        startTimestamp = scrapeStartTimestamp,
        listener = ScrapeUploadListener(
            instance,
            scrapeStartTimestamp,
            userId,
            uploadLatch,
            videoCount,
            lastExceptionHolder
        )
    )

    // Reset so that the error count reflects only this pass.
    instance.uploadErrorCount = 0
    Ln.logInfo(
        "ScrapeSyncingService",
        "Scrape($scrapeStartTimestamp) start ..."
    )

    TaskExecutor.mainHandler.post(ScrapeStartNotifier(scrapeStartTimestamp, instance))
    // Leaving this block through return@run still continues to the wait on uploadLatch below.
    instance.scrapeTask?.run {
        isUploading = true
        val beginTime = startTimestamp
        val startType = scrapeStartType
        if (startType == null) {
            Ln.logWarning(
                "ScrapeUploadTask",
                "start($beginTime) scrape with null scrapeStartType!"
            )
        }
        val scrapeSessionDao = AppDatabase.getInstance().getScrapeHistoryDao()
        scrapeSessionDao.deleteOldRecords()
        val existing = scrapeSessionDao.getLatest()
        // The latest record is ended with Task.endSession(..., false) before the new scan, but
        // only when its sessionState is not 3.
        if (existing != null && existing.sessionState != 3) {
            session = existing
            Ln.logInfo(
                "ScrapeUploadTask",
                "Scrape($beginTime) end previous task($existing) before start a scrape task."
            )
            Task.endSession(session.sessionId, false)
        }

        // On failure to get the lock, the pass ends here: finishUpload is posted to the main
        // thread and the status goes back to "none".
        updateScrapeLock(persist = true)
        if (isLockUnavailable()) {
            Ln.logWarning(
                "ScrapeUploadTask",
                "Scrape($beginTime) onUploadEnd: failed to get scrape lock!"
            )
            TaskExecutor.mainHandler.post { finishUpload() }
            SyncStatus.update(
                "scrape",
                "none"
            )
            isUploading = false
            return@run
        }

        Ln.logInfo(
            "ScrapeUploadTask",
            "notify MediaFileUpdatedEvent"
        )
        // Registered only while the scan runs; unregistered once the finish latch opens.
        EventBus.getDefault().register(this)
        SyncStatus.update(
            "scrape",
            "sync"
        )
        // Passed to ScrapeScanCallback; the awaitLatch below keeps the lock held until the scan
        // signals completion.
        val finishSignalLatch = CountDownLatch(1)
        val beginSyncScrapeMediaResultTime = System.currentTimeMillis()
        Ln.logInfo(
            "ScrapeUploadTask",
            "Scrape($beginTime) start, batch size=${ScrapeUploadTask.batchSize}(memory=${
                ActivityManager.MemoryInfo()
                    .also {
                        (getAppContext()
                            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(
                            it
                        )
                    }
                    .totalMem
            }bytes) ..."
        )

        // The scan start and scan end events are both logged only when startType is not null.
        startType?.let {
            EventLogger.logEvent(ScanStartLog("scan_start", arrayOf("start_scan_type" to it), true))
        }

        val syncTime = System.currentTimeMillis()
        SourceManager.scanAll(
            ScrapeScanCallback(
                this,
                syncTime,
                finishSignalLatch
            ),
            beginTime
        )

        awaitLatch(
            finishSignalLatch,
            "Scrape($beginTime)  waiting ..."
        )

        EventBus.getDefault().unregister(this)

        // A failure to release the lock is logged but does not stop the rest of the pass.
        if (!updateScrapeLock(
                persist = true,
                release = true
            )
        ) {
            Ln.logWarning(
                "ScrapeUploadTask",
                "Scrape($beginTime) upload stopped but failed to release scrape lock!"
            )
        }

        startType?.let {
            EventLogger.logEvent(
                ScanEndLog(
                    "scan_end",
                    arrayOf("start_scan_type" to it,
                    "scan_error_count" to scanErrorCount),
                    true
                )
            )
        }
        SyncStatus.update(
            "scrape",
            "none"
        )

        Ln.logInfo(
            "ScrapeUploadTask",
            "Scrape($beginTime) upload done: found ${session.videoCount} videos, upload ${session.uploaded}, removed ${session.removed} skipped ${skippedList.size} directories. total scraped $totalScrapedFiles used ${
                formatDuration(
                    System.currentTimeMillis() - beginSyncScrapeMediaResultTime
                )
            }"
        )

        skippedList.forEachIndexed { index, message ->
            Ln.logInfo(
                "ScrapeUploadTask",
                "Scrape($beginTime) skipped directory($index): $message"
            )
        }

        // Holds the duration of this pass, measured from the start of the scan.
        ScrapeListenerHub.lastUsedMs =
            System.currentTimeMillis() - beginSyncScrapeMediaResultTime
        isUploading = false
    }

    awaitLatch(uploadLatch, null)

    val loggedIn = UserManager.getCurrentUser()?.id
    // If nobody was logged in both before and after the pass, both ids are null and the result
    // still counts as the same user.
    if (loggedIn == userId) {
        if (instance.uploadErrorCount <= 0) {
            EventBus.getDefault().post(ScrapeUploadedEvent())
        }

        // When polling is already running, for example started by onStartCommand for a pending
        // media result, this pass only logs; otherwise it posts ScrapePollingStarter unless the
        // service was stopped.
        if (!ScrapeSyncingService.isSyncRunning) {
            if (!instance.stopped) {
                Ln.logInfo(
                    "ScrapeSyncingService",
                    "Scrape($scrapeStartTimestamp) upload ${instance.uploadedCount} remove ${instance.removedCount}, last exception ${lastExceptionHolder.element}(${videoCount.element}) start polling results... "
                )
                TaskExecutor.mainHandler.post(ScrapePollingStarter(scrapeStartTimestamp, instance))
            }
        } else {
            Ln.logInfo(
                "ScrapeSyncingService",
                "Scrape($scrapeStartTimestamp) upload ${instance.uploadedCount} remove ${instance.removedCount} videos, wait fetching results ..."
            )
        }
    }
}

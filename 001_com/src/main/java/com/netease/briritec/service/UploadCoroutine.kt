package com.netease.briritec.service

import android.app.ActivityManager
import android.content.Context
import app.AppContext
import com.netease.briritec.database.AppDatabase
import concurrent.awaitLatch
import core.Threads
import core.UserManager
import dao.ScrapeCounter
import event.ScrapeUploadedEvent
import kotlin.jvm.internal.Ref
import java.util.concurrent.CountDownLatch
import logging.AppLog
import org.greenrobot.eventbus.EventBus
import report.ReportEvent
import runners.ScrapePollingStarter
import runners.ScrapeStartNotifier
import scrape.ScrapeListenerHub
import scrape.ScrapeScanCallback
import scrape.ScrapeUploadTask
import scrape.SourceManager
import status.SyncStatus
import util.formatDuration
import util.reportEvent

/**
 * Blocks the calling thread twice, first until the scan finishes and then until the upload
 * listener releases uploadLatch.
 */
internal fun uploadCoroutine(
    instance: ScrapeSyncingService
) {
    val scrapeStartTimestamp = System.currentTimeMillis()
    val uploadLatch = CountDownLatch(1)
    val videoCount = Ref.IntRef()
    val lastExceptionHolder =
        Ref.ObjectRef<String>().apply { element = "" }

    // Captured before uploading and compared afterwards, so results are dropped if the user
    // changed meanwhile.
    val userId = UserManager.getUserInfo()?.id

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

    // Reset here because a non-zero value after the upload suppresses ScrapeUploadedEvent.
    instance.uploadErrorCount = 0
    AppLog.info(
        "ScrapeSyncingService",
        "Scrape($scrapeStartTimestamp) start ..."
    )

    Threads.mainHandler.post(ScrapeStartNotifier(scrapeStartTimestamp, instance))
    instance.scrapeTask?.run {
        isUploading = true
        val beginTime = startTimestamp
        val startType = scrapeStartType
        if (startType == null) {
            AppLog.warn(
                "ScrapeUploadTask",
                "start($beginTime) scrape with null scrapeStartType!"
            )
        }
        val scrapeSessionDao = AppDatabase.getInstance().scrapeSessionDao()
        scrapeSessionDao.cleanUp()
        val existing = scrapeSessionDao.latest()
        // A latest session whose status isn't 3 is closed as unsuccessful before the new scrape
        // starts.
        if (existing != null && existing.status != 3) {
            session = existing
            AppLog.info(
                "ScrapeUploadTask",
                "Scrape($beginTime) end previous task($existing) before start a scrape task."
            )
            ScrapeUploadTask.finishSession(session.id, false)
        }

        updateScrapeLock(persist = true)
        // Without the lock the run ends early. isUploading is cleared and the status is set back
        // to "none", as on the normal path.
        if (isLockUnavailable()) {
            AppLog.warn(
                "ScrapeUploadTask",
                "Scrape($beginTime) onUploadEnd: failed to get scrape lock!"
            )
            Threads.mainHandler.post { finishUpload() }
            SyncStatus.update(
                "scrape",
                "none"
            )
            isUploading = false
            return@run
        }

        AppLog.info(
            "ScrapeUploadTask",
            "notify MediaFileUpdatedEvent"
        )
        // Receives events only while scanning; unregistered once finishSignalLatch is released.
        EventBus.getDefault().register(this)
        SyncStatus.update(
            "scrape",
            "sync"
        )
        val finishSignalLatch = CountDownLatch(1)
        val beginSyncScrapeMediaResultTime = System.currentTimeMillis()
        AppLog.info(
            "ScrapeUploadTask",
            "Scrape($beginTime) start, batch size=${ScrapeUploadTask.batchSize}(memory=${
                ActivityManager.MemoryInfo()
                    .also {
                        (AppContext.get()
                            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(
                            it
                        )
                    }
                    .totalMem
            }bytes) ..."
        )

        startType?.let {
            reportEvent(ReportEvent(it, 14))
        }

        val syncTime = System.currentTimeMillis()
        // scanAll reports through ScrapeScanCallback, which releases finishSignalLatch; awaitLatch
        // below blocks until then.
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

        // A failed release is only logged, and the run continues.
        if (!updateScrapeLock(
                persist = true,
                release = true
            )
        ) {
            AppLog.warn(
                "ScrapeUploadTask",
                "Scrape($beginTime) upload stopped but failed to release scrape lock!"
            )
        }

        startType?.let {
            reportEvent(
                ReportEvent(
                    "scan_end",
                    "start_scan_type" to it,
                    "scan_error_count" to scanErrorCount
                )
            )
        }
        SyncStatus.update(
            "scrape",
            "none"
        )

        AppLog.info(
            "ScrapeUploadTask",
            "Scrape($beginTime) upload done: found ${session.foundCount} videos, upload ${session.uploadCount}, removed ${session.removedCount} skipped ${skippedList.size} directories. total scraped ${
                ScrapeCounter.format(
                    totalScrapedFiles
                )
            } used ${
                formatDuration(
                    System.currentTimeMillis() - beginSyncScrapeMediaResultTime
                )
            }"
        )

        skippedList.forEachIndexed { index, (sourceFile, pair) ->
            val (source, path) = pair
            AppLog.info(
                "ScrapeUploadTask",
                "Scrape($beginTime) skipped directory($index): ${source}: ${sourceFile.displayPath}, $path"
            )
        }

        ScrapeListenerHub.lastUsedMs =
            System.currentTimeMillis() - beginSyncScrapeMediaResultTime
        isUploading = false
    }

    // uploadLatch is released by ScrapeUploadListener.
    awaitLatch(uploadLatch, null)

    val loggedIn = UserManager.getUserInfo()?.id
    // Nothing is posted and polling doesn't start if another user (or none) is now logged in.
    if (loggedIn == userId) {
        if (instance.uploadErrorCount <= 0) {
            EventBus.getDefault().post(ScrapeUploadedEvent())
        }

        // Polling starts here only if none is running and the service wasn't stopped. An already
        // running poll fetches these results itself.
        if (!ScrapeSyncingService.isSyncRunning) {
            if (!instance.stopped) {
                AppLog.info(
                    "ScrapeSyncingService",
                    "Scrape($scrapeStartTimestamp) upload ${instance.uploadedCount} remove ${instance.removedCount}, last exception ${lastExceptionHolder.element}(${videoCount.element}) start polling results... "
                )
                Threads.mainHandler.post(ScrapePollingStarter(scrapeStartTimestamp, instance))
            }
        } else {
            AppLog.info(
                "ScrapeSyncingService",
                "Scrape($scrapeStartTimestamp) upload ${instance.uploadedCount} remove ${instance.removedCount} videos, wait fetching results ..."
            )
        }
    }
}

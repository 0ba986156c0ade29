package com.netease.briritec.scrape

import com.netease.briritec.MediaStore
import com.netease.briritec.database.dao.ScanHistoryRecord
import com.netease.briritec.event.LoginStateChangedEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.service.ScrapeUploadListener
import com.netease.briritec.utils.SharedPref
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One scan-and-upload run of the scrape syncing service. uploadCoroutine drives it; the scan and
 * upload themselves run as a full-scrape [Task] ([scanAll]), whose reports [ScrapeScanCallback]
 * counts here and hands on to [listener].
 */
class ScrapeUploadTask(
    val scrapeStartType: String?,
    val startTimestamp: Long,
    val listener: ScrapeUploadListener
) {
    @Volatile
    var isUploading = false

    /** This run's scan record, or the unfinished earlier one that is ended before it starts. */
    var session = ScanHistoryRecord(scrapeId = startTimestamp, scrapeStartType = scrapeStartType ?: "")

    /** The full-scrape task scanning for this run, once [scanAll] has started it. */
    @Volatile
    var runningTask: Task? = null

    /** Why the run was stopped, or null while it may go on. */
    @Volatile
    var stopReason: String? = null

    /** Roots that could not be listed. */
    var scanErrorCount = 0

    /** The messages of the roots that could not be listed. */
    val skippedList = ArrayList<String>()

    /** Videos found by the scan. */
    var totalScrapedFiles = 0

    private var uploadFinished = false

    fun stop(reason: String) {
        stopReason = reason
        runningTask?.stop(reason)
    }

    /**
     * Takes the scrape lock for this run, or with [release] gives it back. Returns whether this
     * run now holds it (or has given it back). The lock is not taken while another run holds it
     * or the scrape service is scraping. With [persist] the holder is also written to preferences.
     */
    fun updateScrapeLock(persist: Boolean, release: Boolean = false): Boolean {
        synchronized(Companion) {
            if (release) {
                if (lockHolder != startTimestamp) {
                    return false
                }
                lockHolder = 0L
            } else {
                if (lockHolder != 0L && lockHolder != startTimestamp || MediaStore.isScrapeRunning) {
                    return false
                }
                lockHolder = startTimestamp
            }
            if (persist) {
                SharedPref.editor().putLong("scrape_lock_holder", lockHolder).apply()
            }
            return true
        }
    }

    fun isLockUnavailable(): Boolean = synchronized(Companion) { lockHolder != startTimestamp }

    /** Ends the upload once (on the main thread): the listener releases the run's wait. */
    fun finishUpload() {
        if (uploadFinished) {
            return
        }
        uploadFinished = true
        listener.onUploadEnd()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginStateChangedEvent(event: LoginStateChangedEvent) {
        // Registered only while scanning: another user (or none) stops the scan.
        if (event.oldUserInfo?.id != event.newUserInfo?.id) {
            Ln.logInfo("ScrapeUploadTask", "Scrape($startTimestamp) user changed, stop scanning")
            stop("LoginStateChangedEvent")
        }
    }

    companion object {
        /** Videos per commit, as the uploader sends them. */
        const val batchSize = 200

        /** The start timestamp of the run holding the scrape lock, 0 when none does. */
        private var lockHolder = 0L
    }
}

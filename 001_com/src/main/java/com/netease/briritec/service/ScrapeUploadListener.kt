package com.netease.briritec.service

import com.netease.briritec.base.UserManager
import com.netease.briritec.log.Ln
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

/**
 * Counts the results of the upload started at [scrapeStartTimestamp] into [service], and releases
 * [uploadLatch] when it ends. Uploads that arrive after [userId] is no longer signed in are not
 * counted.
 */
class ScrapeUploadListener(
    private val service: ScrapeSyncingService,
    private val scrapeStartTimestamp: Long,
    private val userId: String?,
    private val uploadLatch: CountDownLatch,
    private val videoCount: Ref.IntRef,
    private val lastExceptionHolder: Ref.ObjectRef<String>
) {
    private fun isSameUser() = UserManager.getCurrentUser()?.id == userId

    fun onVideosUploaded(count: Int) {
        if (!isSameUser()) {
            return
        }
        service.uploadedCount += count
        videoCount.element += count
    }

    fun onVideosRemoved(count: Int) {
        if (!isSameUser()) {
            return
        }
        service.removedCount += count
    }

    fun onUploadError(message: String) {
        service.uploadErrorCount++
        lastExceptionHolder.element = message
    }

    fun onUploadEnd() {
        Ln.logInfo("ScrapeSyncingService", "Scrape($scrapeStartTimestamp) onUploadEnd: ${videoCount.element} videos")
        uploadLatch.countDown()
    }
}

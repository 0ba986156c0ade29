package com.netease.briritec.scrape

import com.netease.briritec.base.UserManager
import com.netease.briritec.database.dao.ScrapeVideo
import com.netease.briritec.log.Ln
import com.netease.briritec.model.DeleteDrivePath
import com.netease.briritec.network.request.GetMediaResultResponse
import com.netease.briritec.source.SourceManager
import java.util.concurrent.CountDownLatch

/**
 * Scans every source for [callback]'s run: a full-scrape [Task] with id [scrapeId] that reports
 * to [callback].
 */
fun SourceManager.scanAll(callback: ScrapeScanCallback, scrapeId: Long) {
    val uploadTask = callback.task
    val task = Task(scrapeId, uploadTask.scrapeStartType ?: "", null, true, UserManager.getCurrentUser()?.id)
    task.listener = callback
    uploadTask.runningTask = task
    task.start()
    // A stop that came before the task was known reaches it now.
    uploadTask.stopReason?.let { task.stop(it) }
}

/**
 * The scan task's reports (on the main thread) for a [ScrapeUploadTask] started at [syncTime]:
 * counts found, uploaded and removed videos and unlisted roots, and when the scan task has ended
 * releases [finishSignalLatch] and ends the upload.
 */
class ScrapeScanCallback(
    val task: ScrapeUploadTask,
    private val syncTime: Long,
    private val finishSignalLatch: CountDownLatch
) : IListener {

    private fun finish() {
        if (finishSignalLatch.count == 0L) {
            return
        }
        Ln.logInfo("ScrapeScanCallback", "Scrape($syncTime) scan ended")
        finishSignalLatch.countDown()
        task.finishUpload()
    }

    override fun onScrapeProgress(taskId: Long, progress: ArrayList<*>, totalScannedVideos: Int, totalVideoNumber: Int) {
        task.totalScrapedFiles = totalVideoNumber
        task.session.videoCount = totalVideoNumber
    }

    override fun onVideosScraped(taskId: Long, videos: List<ScrapeVideo>, totalScannedVideos: Int, totalVideoNumber: Int) {
        task.session.uploaded += videos.size
        task.listener.onVideosUploaded(videos.size)
    }

    override fun onDeletePathsUpdated(taskId: Long, deletePaths: List<DeleteDrivePath>, totalScannedVideos: Int, totalVideoNumber: Int) {
        task.session.removed += deletePaths.size
        task.listener.onVideosRemoved(deletePaths.size)
    }

    override fun onWarning(warningCode: Int, taskId: Long, message: String) {
        task.scanErrorCount++
        task.skippedList.add("$message($warningCode)")
    }

    override fun onError(errorCode: Int, taskId: Long, message: String) {
        task.listener.onUploadError("$message($errorCode)")
        finish()
    }

    override fun onMediaDetails(taskId: Long, responseData: GetMediaResultResponse) {
        // The task also reports each result it pulls while it runs; only its last report ends
        // the scan.
        if (task.runningTask?.running == false) {
            finish()
        }
    }

    override fun onCancelled(taskId: Long) {
        finish()
    }

    override fun onMediaFetched(taskId: Long, responseData: GetMediaResultResponse) {
    }

    override fun onMediaResult(taskId: Long, responseData: GetMediaResultResponse, needExitTask: Boolean) {
    }

    override fun onComplete(taskId: Long) {
    }
}

/*
 * Runs a background thread that commits scraped videos to the server in batches and keeps a
 * server-side scrape session open for one Task. run() first opens the session with a bare
 * postChanges call. It then loops: it waits on lock until enough rows are pending, the scanner
 * finishes, a flush starts or the sync interval passes; it commits one page of additions and one
 * page of removals; and it sends an empty keep-alive commit when the interval has elapsed.
 * postChanges blocks on a latch until a network callback answers, and its success callback moves
 * scrapeStatus forward. flush() lets another thread wait on the same lock until no scraped rows
 * remain, and a final lastPost commit closes the session once the loop ends.
 */
package com.netease.briritec.scrape

import com.android.volley.VolleyError
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.database.dao.ScrapeVideo
import com.netease.briritec.log.Ln
import com.netease.briritec.log.ScanPlatformFailedLog
import com.netease.briritec.log.ScanPlatformSuccessLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.model.DeleteDrivePath
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.CommitVideoBatchRequest
import com.netease.briritec.network.request.CommitVideoBatchResponse
import com.netease.briritec.network.request.ScrapeSessionStatus
import com.netease.briritec.network.request.addRequest
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.SharedPref
import java.util.UUID
import java.util.concurrent.CountDownLatch

/**
 * Extends Thread, so start() runs run() on its own thread, named after the task's scrapeId; the
 * methods read and update state on the shared task.
 */
class Uploader(val task: Task) : Thread("Uploader(${task.scrapeId})") {

    private val tag: String = "Scrape(${task.scrapeId}).Uploader"
    /**
     * Monitor shared by the upload loop, flush() callers and the commit success callback; every
     * wait and notify on it must hold synchronized(lock), or it throws
     * IllegalMonitorStateException.
     */
    val lock = Object()
    /**
     * Copied from flush()'s await argument; once true, the loop exits after a pass that finds no
     * unscanned rows.
     */
    @Volatile
    private var flushRequested = false
    /**
     * True only while a flush() call is waiting; the loop's wait phase breaks at once when it sees
     * it, so pending rows are committed without waiting for a full batch.
     */
    @Volatile
    private var flushing = false
    /**
     * Time of the last commit attempt, reset by each postChanges call that gets past the
     * empty-batch check; compared with flushIntervalMillis for timed waits and keep-alive commits.
     */
    private var lastSyncTime = 0L
    /**
     * Read once at construction: an interval of 30 seconds gives 30000 ms, so config changes made
     * during the run don't take effect.
     */
    private val flushIntervalMillis: Long = SharedPref.getConfig().scrapeBatchUploadInterval * 1000L
    /**
     * Session stage sent with the next commit; it starts at ADD, becomes ADDING when the server
     * accepts the opening commit, and becomes ADDED after a closing one. It is written by the
     * network callback and read by the loop thread after the latch releases.
     */
    private var scrapeStatus = SCRAPE_SESSION_STATUS_ADD

    companion object {
        private const val NO_ERROR = 0
        private const val SCRAPE_SESSION_STATUS_ADD = 1
        private const val SCRAPE_SESSION_STATUS_ADDING = 2
        private const val SCRAPE_SESSION_STATUS_ADDED = 3
        private const val SCRAPE_SESSION_STATUS_ABORT = 4
    }

    /**
     * Sends one CommitVideoBatchRequest and blocks the caller until a callback counts down the
     * latch, so it must not run on the thread that delivers the callbacks. It returns true on
     * success. It returns false when the request errors or fails, in which case the task is
     * aborted, or when inhibitIfEmptyResult skips an empty non-final batch without sending
     * anything.
     */
    private fun postChanges(
        sessionId: String? = null,
        addVideos: List<ScrapeVideo> = emptyList(),
        removeVideos: List<DeleteDrivePath> = emptyList(),
        lastPost: Boolean = false,
        inhibitIfEmptyResult: Boolean = false,
    ): Boolean {
        // With the flag set, an empty non-final batch returns false before any request is built or
        // lastSyncTime is reset.
        if (inhibitIfEmptyResult) {
            if (lastPost) {
                // always delegate to the last post, though the result may be empty & inhibited
            } else if (addVideos.isEmpty() && removeVideos.isEmpty()) {
                return false
            }
        }
        val tag = tag
        val task = task
        var localStatus = scrapeStatus
        // Only the closing commit changes the stage: a session the server accepted (ADDING) is
        // sent as ADDED, and one that never opened (still ADD) is sent as ABORT. scrapeStatus
        // itself stays unchanged until onSuccess.
        if (lastPost) {
            if (localStatus == SCRAPE_SESSION_STATUS_ADDING) {
                localStatus = SCRAPE_SESSION_STATUS_ADDED
            } else if (localStatus == SCRAPE_SESSION_STATUS_ADD) {
                localStatus = SCRAPE_SESSION_STATUS_ABORT
            }
        }
        val addCount = addVideos.size
        val removeCount = removeVideos.size
        val status = ScrapeSessionStatus.statusName(localStatus)
        val statusText = ScrapeSessionStatus.statusName(scrapeStatus)
        val scanRecord = task.scanRecord
        val taskId = scanRecord.sessionId
        val videoCount = scanRecord.videoCount
        val removed = scanRecord.removed
        Ln.logError(tag, "postChanges.CommitVideoBatchRequest lastPost=$lastPost add $addCount remove $removeCount localStatus=$status status=$statusText taskId=$taskId videoCount=$videoCount removed=$removed")
        // Counted down once by whichever callback answers; doSync is written before countDown, so
        // the value returned after the await reflects the callback's outcome.
        val latch = CountDownLatch(1)
        var doSync = true
        val startTime: Long = System.currentTimeMillis()
        // Reset before sending, so even a failed commit postpones the next timed keep-alive by a
        // full interval.
        lastSyncTime = System.currentTimeMillis()
        // The first commit carries no task id, so it asks for a new session; later ones reuse the
        // id saved from the opening response.
        val requestTaskId: String? = if (localStatus == SCRAPE_SESSION_STATUS_ADD) null else taskId
        // The total sent counts both kept and removed videos: videoCount 100 and removed 5 send
        // 105.
        val requestVideoCount = scanRecord.videoCount + scanRecord.removed
        val requestStage: Int = localStatus
        val finAddVideos: List<ScrapeVideo> = addVideos
        val finRemoveVideos: List<DeleteDrivePath> = removeVideos
        val networkListener: BaseNetworkListener<CommitVideoBatchResponse> = object : BaseNetworkListener<CommitVideoBatchResponse>() {
            override fun onError(error: VolleyError) {
                // Transport errors carry no server code, so -1 is recorded as the abort code.
                val errorCode = -1
                val errorMessage = error.message + ": " + error.stackTraceToString()
                val tag = tag
                val currentStatus = ScrapeSessionStatus.statusName(scrapeStatus)
                Ln.logError(tag, "onUploadError status=$currentStatus $errorMessage")
                val task = task
                // Aborts the task with the error text, then logs the failure event using the
                // message the task kept.
                task.abort(errorCode, errorMessage)
                val scanPlatformFailedLog = ScanPlatformFailedLog(
                    filesCount = task.pendingCount,
                    videoFileCount = task.totalFileCount,
                    failSection = "upload",
                    errorCode = "$errorCode",
                    errorMessage = task.abortMessage ?: ""
                )
                EventLogger.logEvent(scanPlatformFailedLog)
                doSync = false
                latch.countDown()
            }

            override fun onFailure(failureResponse: FailureResponse<CommitVideoBatchResponse>): Boolean {
                val currentStatus = ScrapeSessionStatus.statusName(scrapeStatus)
                Ln.logError(tag, "CommitVideoBatchResponse status=$currentStatus failed: ${failureResponse.message} ${failureResponse.code}")
                val task = task
                // Unlike onError, the server's own code and message are passed both to abort and
                // to the event log.
                task.abort(failureResponse.code, failureResponse.message ?: "")
                val scanPlatformFailedLog = ScanPlatformFailedLog(
                    filesCount = task.pendingCount,
                    videoFileCount = task.totalFileCount,
                    failSection = "upload",
                    errorCode = "${failureResponse.code}",
                    errorMessage = failureResponse.message ?: ""
                )
                EventLogger.logEvent(scanPlatformFailedLog)
                doSync = false
                latch.countDown()
                return true
            }

            override fun onSuccess(response: CommitVideoBatchResponse) {
                val reqStage = requestStage
                val addV = finAddVideos
                val rmV = finRemoveVideos
                val task = task
                val tag = tag
                val localStatus = ScrapeSessionStatus.statusName(reqStage)
                val gStatus = ScrapeSessionStatus.statusName(scrapeStatus)
                val taskId = response.taskId
                val lastTaskId = response.lastTaskId
                Ln.logError(tag, "onUploadSuccess localStatus=$localStatus status=$gStatus taskId=$taskId lastTaskId=$lastTaskId")
                // Only the opening commit's response supplies the session ids. response.taskId
                // becomes task.taskId and the record's sessionId, which run() checks before the
                // closing commit, and lastTaskId becomes task.sessionId.
                if (reqStage == SCRAPE_SESSION_STATUS_ADD) {
                    scrapeStatus = SCRAPE_SESSION_STATUS_ADDING ;
                    task.scanRecord.apply {
                        sessionState = SCRAPE_SESSION_STATUS_ADDING
                        this.sessionId = taskId
                        // Volley answers on the main thread, where Room refuses to write.
                        TaskExecutor.execute { save() }
                    }
                    task.taskId = taskId
                    task.sessionId = lastTaskId
                } else if (reqStage == SCRAPE_SESSION_STATUS_ADDED
                    || reqStage == SCRAPE_SESSION_STATUS_ABORT) {
                    // A closing commit, whether sent as ADDED or ABORT, leaves scrapeStatus at
                    // ADDED, which run() then saves into the record's sessionState.
                    scrapeStatus = SCRAPE_SESSION_STATUS_ADDED;
                }
                if (addV.isNotEmpty() || rmV.isNotEmpty()) {
                    // wake up the uploader once the committed changes are accepted
                    TaskExecutor.execute {
                        synchronized(lock) {
                            lock.notify()
                        }
                    }
                }
                // Adds this commit's round-trip time to lastPullMillis, which the success event
                // reports as upload_time; only successful commits are counted.
                task.lastPullMillis += System.currentTimeMillis() - startTime
                latch.countDown()
            }
        }
        addRequest(
            CommitVideoBatchRequest(
                status = requestStage,
                scrapeTaskId = requestTaskId,
                provider = sessionId,
                totalFileCount = requestVideoCount,
                appendList = addVideos,
                deleteList = removeVideos,
                listener = networkListener
            )
        )
        // Blocks the calling thread until one of the three callbacks has run.
        AppUtils.awaitLatch(latch, "$tag postChanges: waiting commit response ...")
        return doSync
    }

    /**
     * Called from another thread to wait, for about 60 seconds at most, until countScraped()
     * reaches zero. Each round notifies lock to wake the upload loop and waits up to 2 seconds,
     * and a successful commit wakes it early. Returns true when no scraped rows remain, and false
     * on timeout or when the task finishes with rows left. With await=true, the loop also stops
     * after its next pass that finds no unscanned rows.
     */
    fun flush(await: Boolean): Boolean {
        val startTime: Long = System.currentTimeMillis()
        synchronized(lock) {
            flushRequested = await
            flushing = true
            while (!task.isDone() && task.scrapeVideosDao.countScraped() > 0) {
                try {
                    lock.notify()
                    lock.wait(2000)
                } catch (e: InterruptedException) {
                }
                if (task.scrapeVideosDao.countScraped() < 1) {
                    flushing = false
                    return true
                }
                // Checked after each wait of up to 2 seconds, so the timeout can overshoot 60
                // seconds by up to one wait.
                if (System.currentTimeMillis() - startTime > 60 * 1000) {
                    Ln.logError(tag, "flush timeout (${60 * 1000})")
                    flushing = false
                    return false
                }
            }
            flushing = false
            return task.scrapeVideosDao.countScraped() < 1
        }
    }

    /**
     * Drives the session from its opening commit through the batch loop to its closing commit. All
     * of it runs on the uploader thread, and none of its postChanges calls is made while holding
     * lock.
     */
    override fun run() {
        Ln.logError(tag, "start ...")
        val tag = tag
        val started = postChanges()
        if (!started) {
            Ln.logInfo(tag, "failed to get scrape session")
        } else {
            Ln.logError(tag, "lock scrape session success.")
        }
        // A failed opening commit marks the task aborted, but the loop is still entered; its
        // isDone() checks decide whether any batch is sent.
        if (!started) {
            task.aborted = true
        }
        // The scanner must already be set on the task, or the non-null assertion throws. Notifying
        // its lock wakes a thread waiting on it once the session attempt has ended, whatever the
        // outcome.
        val scanner = task.scanner!!
        synchronized(scanner.lock) {
            scanner.lock.notify()
        }
        while (!task.isDone()) {
            // Re-read on every pass, so a changed batch-size setting applies from the next wait.
            val treeBatchSize = SharedPref.getConfig().scrapeBatchUploadSize
            synchronized(lock) {
                // Waits until the task is done, a flush is in progress, at least treeBatchSize
                // rows are unscanned, or the scanner has finished. Each wait lasts up to 3
                // seconds. If by then more than flushIntervalMillis has passed since the last
                // commit, the loop goes ahead with whatever is pending, e.g. 5 pending rows after
                // a 30-second interval.
                while (true) {
                    if (task.isDone() || flushing) {
                        break
                    }
                    if (task.scrapeVideosDao.countUnscanned() >= treeBatchSize || scanner.finished) {
                        break
                    }
                    try {
                        lock.wait(3000)
                        val now = System.currentTimeMillis()
                        if (now - lastSyncTime > flushIntervalMillis) {
                            break
                        }
                    } catch (e: InterruptedException) {
                    }
                }
            }
            if (task.isDone()) {
                break
            }

            val pendingScrapeTask = task
            while (true) {
                if (pendingScrapeTask.isDone()) {
                    break
                } else {
                    val batchSize = 200
                    // Reads one page for the add pass, passing 2 and the task's lazyValue to the
                    // DAO unchanged.
                    val batch = pendingScrapeTask.scrapeVideosDao.queryPage(2, pendingScrapeTask.lazyValue.value)
                    if (batch.isEmpty()) {
                        break
                    } else {
                        Ln.logError(tag, "adding: ${batch.size} videos.")
                        // The page is handled as one source: the first row's sourceType and
                        // sourceUserId scope every state update and count call below.
                        val pfid = batch.first().drivePath.sourceType
                        val spaceId = batch.first().drivePath.sourceUserId
                        // Rows from the m189drive source with no m189CloudType are given 1 in
                        // memory before they are marked and committed.
                        if (pfid == "m189drive") {
                            batch.forEach { scrapeVideo ->
                                if (scrapeVideo.drivePath.m189CloudType == null) {
                                    scrapeVideo.drivePath.m189CloudType = 1
                                }
                            }
                        }
                        var updated = 0
                        // Paths go to the DAO in chunks of 200, and the returned counts are
                        // summed: a 450-row page makes calls with 200, 200 and 50 paths.
                        batch.chunked(batchSize).forEach { chunkList ->
                            updated += pendingScrapeTask.scrapeVideosDao.queryBySourceAndPathsWithState(
                                type = pfid,
                                userId = spaceId,
                                chunkedPaths = chunkList.map { it.drivePath.filePath }.toList(),
                                state = 3
                            )
                        }
                        // Fewer marks than rows means some rows changed meanwhile. The page's rows
                        // are dropped (countBySourceAndPaths runs a DELETE), and the next page is
                        // read when some were, or the add pass stops when none were.
                        if (updated < batch.size) {
                            Ln.logDebug(tag, "failed to mark ${batch.size}(marked $updated) from ADD to ADDING. drop those files:")
                            batch.take(50).forEachIndexed { index, scrapeVideo ->
                                Ln.logDebug(tag, "$index: ${scrapeVideo.drivePath.filePath}")
                            }
                            var count = 0
                            batch.chunked(batchSize).forEach { chunkList ->
                                count += pendingScrapeTask.scrapeVideosDao.countBySourceAndPaths(
                                    type = pfid,
                                    userId = spaceId,
                                    chunkedPaths = chunkList.map { it.drivePath.filePath }.toList()
                                )
                            }
                            // A zero count means nothing was dropped, so the add pass ends rather
                            // than reading again.
                            if (count < 1) {
                                Ln.logInfo(tag, "failed to delete files")
                                break
                            }
                            Ln.logError(tag, "dropped $count files")
                            continue
                        }
                        Ln.logError(tag, "mark $updated items from ADD to ADDING")
                        val pfuuid = if (batch.isEmpty()) {
                            null
                        } else {
                            "$pfid|$spaceId|${UUID.randomUUID()}"
                        }
                        // Sent with inhibitIfEmptyResult, under a provider id built from the type,
                        // the user id and a random UUID. On false the loop returns to its isDone()
                        // check, and the page's rows keep the state 3 set above.
                        if (!postChanges(sessionId = pfuuid, addVideos = batch, inhibitIfEmptyResult = true)) {
                            continue
                        }
                        // Rows are set to state 4 only after the server accepted the commit; the
                        // returned count is only logged.
                        updated = 0
                        batch.chunked(batchSize).forEach { chunkList ->
                            updated += pendingScrapeTask.scrapeVideosDao.queryBySourceAndPathsWithState(
                                type = pfid,
                                userId = spaceId,
                                chunkedPaths = chunkList.map { it.drivePath.filePath }.toList(),
                                state = 4
                            )
                        }
                        // Counters and the record's uploaded total are saved before
                        // UploadCallbackRunnable is posted, with 0 as its last argument against 1
                        // for removals.
                        pendingScrapeTask.scannedCount += batch.size
                        pendingScrapeTask.finishedCount += batch.size
                        pendingScrapeTask.scanRecord.uploaded += batch.size
                        pendingScrapeTask.scanRecord.save()
                        val addedVideos = batch.toMutableList()
                        Ln.logError(tag, "onVideoUploaded ${addedVideos.size}/${pendingScrapeTask.scannedCount}/${pendingScrapeTask.scanRecord.uploaded} ")
                        TaskExecutor.post(UploadCallbackRunnable(this, addedVideos, pendingScrapeTask.scannedCount, pendingScrapeTask.scanRecord.uploaded, 0))

                        Ln.logError(tag, "added: ${batch.size} videos, mark $updated items from ADDING to ADDED.")
                        // Only one page is committed per pass, so removals get their turn before
                        // the next add page is read.
                        break
                    }
                }
            }

            val pendingRemoveTask = task
            while (true) {
                if (pendingRemoveTask.isDone()) {
                    break
                } else {
                    val batchSize = 200
                    // The remove pass mirrors the add pass: it reads one page with -1, sets it to
                    // state 5, commits it as DeleteDrivePath entries, and calls
                    // countBySourceAndPaths once the commit is accepted.
                    val batch = pendingRemoveTask.scrapeVideosDao.queryPage(-1, pendingRemoveTask.lazyValue.value)
                    if (batch.isEmpty()) {
                        break
                    } else {
                        Ln.logError(tag, "removing: ${batch.size} videos.")
                        batch.take(20).forEachIndexed { index, scrapeVideo ->
                            Ln.logError(tag, "remove$index: ${scrapeVideo.drivePath.filePath}")
                        }
                        val pfid = batch.first().drivePath.sourceType
                        val spaceId = batch.first().drivePath.sourceUserId
                        var updated = 0
                        batch.chunked(batchSize).forEach { chunkList ->
                            updated += pendingRemoveTask.scrapeVideosDao.queryBySourceAndPathsWithState(
                                type = pfid,
                                userId = spaceId,
                                chunkedPaths = chunkList.map { it.drivePath.filePath }.toList(),
                                state = 5
                            )
                        }
                        // Unlike the add pass, the commit goes ahead with the whole page even when
                        // fewer rows were updated than read.
                        Ln.logError(tag, "updated $updated items from REMOVE to REMOVING")
                        // Each row becomes a DeleteDrivePath carrying its source type, user id,
                        // path, file id and drive id.
                        val deletes = batch.map {
                            DeleteDrivePath(
                                driveType = it.drivePath.sourceType,
                                driveUserId = it.drivePath.sourceUserId,
                                filePath = it.drivePath.filePath,
                                fileId = it.drivePath.fileId,
                                driveId = it.drivePath.driveId,
                            )
                        }
                        val rmuuid = if (deletes.isEmpty()) {
                            null
                        } else {
                            "$pfid|$spaceId|${UUID.randomUUID()}"
                        }
                        if (!postChanges(
                                sessionId = rmuuid,
                                removeVideos = deletes,
                                inhibitIfEmptyResult = true
                            )) {
                            continue
                        }
                        updated = 0
                        batch.chunked(batchSize).forEach { chunkList ->
                            updated += pendingRemoveTask.scrapeVideosDao.countBySourceAndPaths(
                                type = pfid,
                                userId = spaceId,
                                chunkedPaths = chunkList.map { it.drivePath.filePath }.toList()
                            )
                        }
                        // removedCount and the record's removed total are updated and saved before
                        // the callback is posted; scanRecord.removed also feeds the total sent in
                        // later commits.
                        pendingRemoveTask.removedCount += batch.size
                        pendingRemoveTask.totalRemovedCount += batch.size
                        pendingRemoveTask.scanRecord.removed += batch.size
                        pendingRemoveTask.scanRecord.save()
                        val removedVideos = deletes.toMutableList()
                        Ln.logError(tag, "onVideoRemoved ${removedVideos.size}/${pendingRemoveTask.removedCount}/${pendingRemoveTask.scanRecord.removed} ")
                        TaskExecutor.post(UploadCallbackRunnable(this, removedVideos, pendingRemoveTask.removedCount, pendingRemoveTask.scanRecord.removed, 1))

                        Ln.logError(tag, "removed: ${batch.size} videos, removed $updated items from db.")
                        break
                    }
                }
            }

            // Keep-alive: with no lists and no inhibit flag, postChanges sends an empty commit at
            // the current stage and resets lastSyncTime.
            if (System.currentTimeMillis() - lastSyncTime > flushIntervalMillis) {
                postChanges()
            }

            // Under lock, a pass that finds no unscanned rows wakes a waiting flush() caller; the
            // loop exits only if that flush asked to await.
            val flush = synchronized(lock) {
                val remaining = task.scrapeVideosDao.countUnscanned()
                if (remaining < 1) {
                    lock.notify()
                }
                remaining < 1 && flushRequested
            }
            if (flush) {
                break
            }
        }
        // task.taskId is set only by a successful opening commit, so a session that never opened
        // gets no closing commit and no success event.
        val sessionTaskId = task.taskId
        if (sessionTaskId != null && sessionTaskId.isNotEmpty()) {
            // The closing commit is sent as ADDED, or as ABORT if the stage never advanced; a
            // failure here is only logged.
            if (!postChanges(lastPost = true)) {
                Ln.logInfo(tag, "failed to release scrape session")
            }
            // sessionState is saved only for a task that did not abort, so an aborted task's
            // record keeps its earlier state.
            if (!task.aborted) {
                Ln.logError(tag, "postChanges FINISH success.")
                task.scanRecord.apply {
                    sessionState = scrapeStatus
                    save()
                }
            } else {
                Ln.logError(tag, "postChanges FINISH success, but keep scrape record since task end with error: ${task.abortMessage}(${task.abortCode})")
            }
            // The success event is logged whenever a session was opened, even if the task later
            // aborted.
            val scanPlatformSuccessLog = ScanPlatformSuccessLog(
                "scan_platform_success",
                arrayOf(
                    "scan_time" to task.startTimeMillis,
                    "upload_time" to task.lastPullMillis,
                    "files_count" to task.pendingCount,
                    "video_file_count" to task.totalFileCount,
                    "drive_account_count" to task.notifyPending,
                    "nfo_count" to task.nfoCount
                ),
                true
            )
            EventLogger.logEvent(scanPlatformSuccessLog)
        } else {
            Ln.logDebug(tag, "session id is empty.")
        }
        Ln.logError(tag, "stopped")
    }
}

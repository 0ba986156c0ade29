/*
 * Runs one scrape job as its own thread. At start it closes any earlier session still open on the
 * server. It polls media/result until the server reports the task done. If there is local work
 * (given source jobs, a full rescan of synced media files, or queued items), it starts a Scanner
 * and an Uploader and waits for both and for any result puller. The outcome goes to IListener on
 * the main thread. stop(), abort() and a login change all end the work through flags that isDone()
 * combines, and lock guards the single resultPuller slot.
 */
package com.netease.briritec.scrape

import android.os.Looper
import com.android.volley.VolleyError
import com.netease.briritec.MediaFileManager
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.database.dao.ScanHistoryRecord
import com.netease.briritec.database.dao.ScrapeVideo
import com.netease.briritec.event.LoginStateChangedEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.model.DeleteDrivePath
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.CommitVideoBatchRequest
import com.netease.briritec.network.request.CommitVideoBatchResponse
import com.netease.briritec.network.request.GetMediaResultRequest
import com.netease.briritec.network.request.GetMediaResultResponse
import com.netease.briritec.network.request.addRequest
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.DownloadSource
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.Source
import com.netease.briritec.source.SourceManager
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.base.TaskExecutor
import com.netease.libclouddisk.Consumer
import com.ps.framework.network.Param
import app.factory.ServiceFactory
import java.util.ArrayList
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Each instance runs once on its own thread. run() registers with EventBus on entry and
 * unregisters on both of its return paths, so login events reach this object only while it runs.
 */
class Task(val scrapeId: Long, val startType: String, val sourceJobs: List<SourceJob>? = null,
           val fullScrape: Boolean, val userId: String?) :
    Thread("ScrapeTask($scrapeId)") {
    val logTag = "Scrape($scrapeId).Task"
    val lazyValue = lazy { ServiceFactory(26).invoke() as Int }
    /**
     * run() checks only isEmpty() here: a non-empty queue still starts the Scanner and Uploader
     * when there are no source jobs.
     */
    val taskQueue = BlockingPeekQueue<Task>()
    /**
     * Monitor for reading and setting resultPuller, so two callers cannot each start a puller
     * thread.
     */
    val lock = Object()

    val scrapeHistoryDao = AppDatabase.getInstance().getScrapeHistoryDao()
    val scrapePoolDao = AppDatabase.getInstance().getScrapePoolDao()
    val scrapeVideosDao = AppDatabase.getInstance().getScrapeVideosDao()
    val sourceRevisionsDao = AppDatabase.getInstance().getSourceRevisionsDao()
    /**
     * Pre-filled with this task's scrapeId and startType; no other field is set in this class.
     */
    val scanRecord = ScanHistoryRecord().also {
        it.scrapeId = scrapeId
        it.scrapeStartType = startType
    }

    var canceled = false
    var taskId: String? = null
    var sessionId: String? = null
    var pendingCount = 0            //等待处理的视频数量
    var finishedCount = 0           //已完成处理的视频数量
    var totalFileCount = 0
    var scannedCount = 0
    var uploadedCount = 0
    var failedCount = 0
    var removedCount = 0
    var totalRemovedCount = 0
    var nfoCount = 0
    var clientStatus: Int = 0
    var serverStatus: Int = 0
    var retryCount : Int = 0        //重试次数的计数器
    var maxRetries : Int = 0        //最大重试次数
    var pullIntervalSec : Int = 0   //查询刮削结果的时间间隔（秒）
    var tickCount: Int = 0
    var videoCount: Int = 0         //视频数量
    var batchSize: Int = 0
    var startTimeMillis: Long = 0
    var lastPullMillis: Long = 0
    val notify: Boolean = true
    var notifyPending: Int = 0
    var resumeCount: Int = 0
    var fullScrapeResult: Boolean? = null
    var retryLimit = 0

    /**
     * Volatile because network callbacks and the puller thread set it, and isDone() reads it on
     * other threads.
     */
    @Volatile
    var aborted = false

    /** Set when a root could not be listed; the scan goes on. */
    @Volatile
    var failed = false

    /**
     * Set by abort() and passed to listener.onError; a null message is sent as an empty string.
     */
    var abortCode = 0
    var abortMessage: String? = null
    var statusText = ""

    /**
     * Set by stop(), which can run on the main thread from the login event, and read by the worker
     * threads through isDone().
     */
    @Volatile
    var stopped = false
    var detailText = ""

    /**
     * True for the span of run(); once false, isDone() is true, so a puller still looping exits.
     */
    @Volatile
    var running = false

    var idleCount = 0

    /**
     * Every successful fetchResult overwrites this first. Its timestamp is sent as "t" on the next
     * request, and its nextFetchTime sets the poll delay.
     */
    var lastResult: GetMediaResultResponse? = null

    var listener: IListener? = null
    var lastUpdateMillis = 0L

    /**
     * Holds at most one puller; the puller sets it back to null as it exits, so a later call can
     * start a new one.
     */
    var resultPuller: Thread? = null
    var scanner: Scanner? = null
    var uploader: Uploader? = null
    var previousRecord: ScanHistoryRecord? = null

    /**
     * Work for one source: files to scan, files to remove, and whether the source is rescanned in
     * full.
     */
    class SourceJob(val source: Source) {
        val scanFiles = ArrayList<MediaFile>()
        val removeFiles = ArrayList<MediaFile>()
        var fullScrapeFlag = false
        var scanned = false

        /**
         * Caps each list at the first 20 paths to keep log lines short.
         */
        override fun toString(): String {
            return "${source.key}: fullScrape=$fullScrapeFlag \n" +
                    "scan=${scanFiles.map { it.filePath() }.take(20).joinToString()}\n" +
                    "remove=${removeFiles.map { it.filePath() }.take(20).joinToString()}\n"
        }

        /**
         * Value equality over all five fields, including the two mutable lists, so the result
         * changes as files are added.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SourceJob) return false

            return source == other.source &&
                    fullScrapeFlag == other.fullScrapeFlag &&
                    scanned == other.scanned &&
                    scanFiles == other.scanFiles &&
                    removeFiles == other.removeFiles
        }

        /**
         * Uses the same five fields as equals, combined with the usual 31 multiplier, so equal
         * jobs hash alike.
         */
        override fun hashCode(): Int {
            var result = source.hashCode()
            result = 31 * result + fullScrapeFlag.hashCode()
            result = 31 * result + scanned.hashCode()
            result = 31 * result + scanFiles.hashCode()
            result = 31 * result + removeFiles.hashCode()
            return result
        }
    }

    /**
     * Unlike stop(), this does not wake the scanner or uploader; they see the flag only when they
     * next check it.
     */
    fun abort(code: Int, message: String) {
        abortCode = code
        abortMessage = message
        aborted = true
        Ln.logDebug(logTag, "task abort($code $message)")
    }

    /**
     * True when there is nothing to send: not a full scrape, and every job has no full flag, no
     * scan files and no remove files. A null list counts as idle. One job with a single entry in
     * removeFiles makes it false.
     */
    fun isIdle(): Boolean {
        return !fullScrape && (sourceJobs == null || sourceJobs.all {
            !it.fullScrapeFlag && it.scanFiles.isEmpty() && it.removeFiles.isEmpty()
        })
    }

    /**
     * Sends an asynchronous request. On success lastResult is stored before the consumer runs. A
     * server failure passes its code and message to the consumer, and a Volley error passes -1
     * with the stack trace as the message.
     */
    fun fetchResult(responseTime: Long?, consumer: Consumer<GetMediaResultResponse>) {
        val listener = object : BaseNetworkListener<GetMediaResultResponse>() {
            override fun onSuccess(response: GetMediaResultResponse) {
                Ln.logError(logTag, "media/result taskId=${response.taskId} finished=${response.finished} " +
                        "pending=${response.pending} clientStatus=${response.clientStatus} serverStatus=${response.serverStatus}" +
                        "total_file_count=${response.totalFileCount}")
                lastResult = response
                consumer.onSuccess(response)
            }

            override fun onFailure(response: FailureResponse<GetMediaResultResponse>): Boolean {
                Ln.logDebug(logTag, "media/result response=$response")
                consumer.onError(response.code, response.message ?: "")
                return false
            }

            override fun onError(error: VolleyError) {
                ContextUtils.logException(error)
                consumer.onError(-1, error.stackTraceToString())
            }
        }
        // No parameters on the first poll; after that the previous response's timestamp is sent as
        // "t".
        val params = if (responseTime != null) arrayOf(Param("t", responseTime)) else null
        addRequest(
            GetMediaResultRequest(
                0,
                ApiConfig.Url.mediaResultUrl,
                params,
                null,
                listener))
    }

    /**
     * Blocks the caller until one media/result reply arrives. It returns the existing puller if
     * there is one. Otherwise it starts a puller only when the reply says the task is not done,
     * and it returns null when the task is done or the request fails (which aborts the task).
     */
    fun startResultPullerIfNeeded(): Thread? {
        synchronized(lock) {
            Ln.logError(logTag, "startResultPullerIfNeeded puller=${resultPuller?.id}")

            if (resultPuller != null) {
                return resultPuller
            }
        }

        // Turns the asynchronous first request into a wait on the calling thread.
        val pullLatch = CountDownLatch(1)
        fetchResult(lastResult?.timestamp, object : Consumer<GetMediaResultResponse> {
            override fun onSuccess(value: GetMediaResultResponse) {
                if (!value.isTaskDone) {
                    // Checks again under the lock, because another caller may have started a
                    // puller while this request was in flight.
                    synchronized(lock) {
                        if (resultPuller == null) {
                            val puller = object : Thread("Puller($scrapeId)") {
                                override fun run() {
                                    Ln.logError(logTag, "pulling scrape result ...")
                                    // Hands the last known response to the listener through
                                    // TaskExecutor before the first new poll, and stamps
                                    // lastUpdateMillis.
                                    TaskExecutor.post {
                                        lastUpdateMillis = System.currentTimeMillis()
                                        lastResult?.let { listener?.onMediaDetails(scrapeId, it) }
                                    }
                                    var result = false
                                    // Sends one request per pass and waits for its latch, so at
                                    // most one poll is in flight.
                                    while (!isDone()) {
                                        val latch = CountDownLatch(1)
                                        fetchResult(lastResult?.timestamp, object : Consumer<GetMediaResultResponse> {
                                            override fun onSuccess(value: GetMediaResultResponse) {
                                                TaskExecutor.post {
                                                    listener?.onMediaDetails(scrapeId, value)
                                                }
                                                latch.countDown()
                                                // Used only for the closing log line.
                                                if (value.isTaskDone) {
                                                    result = true
                                                }
                                            }

                                            override fun onError(code: Int, message: String) {
                                                abort(code, message)
                                                latch.countDown()
                                            }
                                        })
                                        AppUtils.awaitLatch(latch, null)
                                        // Reads lastResult, which fetchResult set before calling
                                        // the consumer. After an error lastResult keeps its older
                                        // value, but abort() makes isDone() true, so the loop
                                        // ends.
                                        if (lastResult?.isTaskDone == true) {
                                            break
                                        }

                                        if (!isDone()) {
                                            Ln.logError(logTag, "pull media/result after ${lastResult?.nextFetchTime ?: 10} sec ...")
                                            // The server's nextFetchTime gives the wait in
                                            // seconds, default 10; for example 5 gives 5000 ms.
                                            // stop() does not cut this sleep short.
                                            Thread.sleep((lastResult?.nextFetchTime?.toLong() ?: 10) * 1000) //default 10 sec
                                        }
                                    }
                                    Ln.logError(logTag, "pull scrape result end result=$result.")
                                    resultPuller = null
                                }
                            }
                            puller.start()
                            resultPuller = puller
                        }
                    }
                }
                pullLatch.countDown()
            }

            override fun onError(code: Int, message: String) {
                abort(code, message)
                pullLatch.countDown()
            }
        })
        AppUtils.awaitLatch(pullLatch, null)
        return resultPuller
    }

    /**
     * Sets the flag, then notifies the scanner's and uploader's lock objects so a thread waiting
     * on them wakes and can see it. The puller is not woken; it sees the flag after its current
     * sleep or request.
     */
    fun stop(s: String) {
        Ln.logError(logTag, "stop($s)")
        stopped = true
        scanner?.let {
            synchronized(it.lock) { it.lock.notify() }
        }
        uploader?.let {
            synchronized(it.lock) { it.lock.notify() }
        }
    }

    fun isDone(): Boolean {
        return aborted || stopped || !running
    }

    override fun run() {
        EventBus.getDefault().register(this)

        running = true
        // The listener's onComplete runs on the main thread before any work, and this thread waits
        // until it returns.
        runOnUiThreadAndWait {
            this.listener?.onComplete(this.scrapeId)
        }

        // The latest record is read before old records are deleted. A session whose state is not 3
        // is ended first, and this thread waits for that request.
        previousRecord = scrapeHistoryDao.getLatest()
        scrapeHistoryDao.deleteOldRecords()
        previousRecord?.takeIf { it.sessionState != 3 }?.let {
            Ln.logError(logTag, "try to end previous task($it) before start a scrape task.")
            endSession(it.sessionId, true)
        }

        // If the server still has an unfinished task, wait for it. If there is then nothing local
        // to send, report and return early.
        val puller = startResultPullerIfNeeded()
        if (puller != null) {
            joinThread(puller)
            if (isIdle() && taskQueue.isEmpty()) {
                running = false
                runOnUiThreadAndWait {
                    if (aborted || stopped) {
                        this.listener?.onError(this.abortCode, this.scrapeId, this.abortMessage ?: "")
                    } else {
                        this.listener?.onMediaDetails(this.scrapeId, this.lastResult!!)
                    }
                }
                EventBus.getDefault().unregister(this)
                return
            }
        }

        // Copy into a local list, so a full scrape can clear it without touching the constructor's
        // sourceJobs.
        val jobs = ArrayList<SourceJob>()
        sourceJobs?.let { jobs.addAll(it) }

        // A full scrape replaces the given jobs. There is one job per source that is not a
        // BaseEmbySource, plus DownloadSource.empty. Each job is flagged full and gets only files
        // whose importType is "media_resource". If the sync fails, the task aborts and jobs stays
        // empty.
        if (fullScrape) {
            val counterLatch = CountDownLatch(1)
            jobs.clear()
            Ln.logError(logTag, "fetch media files to scan for full scrape ...")
            MediaFileManager.sync(object: Consumer<Unit> {
                override fun onSuccess(value: Unit) {
                    val sources = ArrayList(SourceManager.copySources.filter { it !is BaseEmbySource })
                    sources.add(DownloadSource.empty)
                    sources.forEach {
                        val job = (SourceJob(source = it))
                        job.fullScrapeFlag = true
                        MediaFileManager.getMediaFilesOfSource(it).filter {
                            file -> file.importType == "media_resource"
                        }.let {
                            job.scanFiles.addAll(it)
                        }
                        jobs.add(job)
                    }
                    counterLatch.countDown()
                }

                override fun onError(code: Int, message: String) {
                    Ln.logInfo(logTag, "failed to sync media files.")
                    abort(code, message)
                    counterLatch.countDown()
                }
            }, this.scrapeId)
            AppUtils.awaitLatch(counterLatch, "fetching media files...")
            Ln.logError(logTag, "fetched media files to scan for full scrape: $jobs")
        }

        // The Scanner is built with this task and the resolved jobs, and the Uploader with this
        // task. lastResult is cleared so the final report holds only replies from this run. The
        // uploader, then the scanner, then any puller are joined before reporting.
        if (jobs.isNotEmpty() || !taskQueue.isEmpty()) {
            Ln.logError(logTag, "resolved files to commit of ${jobs.size} source: $jobs")
            scanner = Scanner(this, jobs)
            uploader = Uploader(this)

            lastResult = null
            scanner?.start()
            uploader?.start()

            joinThread(uploader!!)
            joinThread(scanner!!)

            synchronized(lock) {
                resultPuller?.let { joinThread(it) }
            }
        }
        // Final report on the main thread: onError if aborted or stopped. Otherwise it sends the
        // last server reply, or, when none arrived, a built reply carrying taskId and
        // totalFileCount, with times set 10 s ahead and both status fields 3.
        running = false
        runOnUiThreadAndWait {
            if (aborted || stopped) {
                this.listener?.onError(this.abortCode, this.scrapeId, this.abortMessage ?: "")
            } else {
                val result = lastResult
                if (result == null) {
                    this.listener?.onMediaDetails(this.scrapeId, GetMediaResultResponse(
                        System.currentTimeMillis(), taskId, System.currentTimeMillis() + 10000,
                        System.currentTimeMillis() + 10000, 0, 0, 0, 0, 0, totalFileCount,
                        3, 3))
                } else {
                    this.listener?.onMediaDetails(this.scrapeId, result)
                }
            }
        }

        EventBus.getDefault().unregister(this)
    }

    override fun toString(): String {
        return "{id=$scrapeId startType=$startType notify=${notify} jobs=${sourceJobs?.size}: \n$sourceJobs}"
    }

    /**
     * Runs on the main thread and only when the task has a userId. Any different new id stops the
     * scrape, and so does a missing new user, since a null id never equals userId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginStateChangedEvent(event: LoginStateChangedEvent) {
        userId?.let { userId ->
            event.newUserInfo?.id.let { newId ->
                if (newId != userId) {
                    Ln.logError(logTag, "LoginStateChangedEvent: stop scrape ...")
                    stop("LoginStateChangedEvent")
                }
            }
        }
    }

    companion object {
        /**
         * If the waiting thread is interrupted, join is called again, so it keeps waiting until
         * the thread ends.
         */
        fun joinThread(t: Thread) {
            while (t.isAlive) {
                try {
                    t.join()
                    break
                } catch (e: InterruptedException) {
                    continue
                }
            }
        }

        /**
         * Sends a CommitVideoBatchRequest with first argument 3 and empty video and delete lists
         * for the given session. With wait set it blocks until a callback fires, and it returns
         * false after a failure or a Volley error.
         */
        fun endSession(sessionId: String, wait: Boolean): Boolean {
            Ln.logError("Scrape.Task", "end session $sessionId")

            val latch = CountDownLatch(1)
            var succ = true
            val commitListener = object : BaseNetworkListener<CommitVideoBatchResponse>() {
                override fun onSuccess(response: CommitVideoBatchResponse) {
                    Ln.logError("Scrape.Task", "end session success: session=$sessionId "
                        + "response(taskId=${response.taskId} lastTaskId=${response.lastTaskId})")
                    latch.countDown()
                }

                override fun onFailure(response: FailureResponse<CommitVideoBatchResponse>): Boolean {
                    Ln.logError("Scrape.Task", "end session failed: session=$sessionId ${response.message}(${response.code})")
                    succ = false
                    latch.countDown()
                    return true
                }

                override fun onError(error: VolleyError) {
                    Ln.logError("Scrape.Task", "end session $sessionId return err: ${error.stackTraceToString()}")
                    succ = false
                    latch.countDown()
                }
            }
            addRequest(CommitVideoBatchRequest(3, sessionId, null, 0,
                ArrayList<ScrapeVideo>(), ArrayList<DeleteDrivePath>(), commitListener))
            if (wait) {
                AppUtils.awaitLatch(latch, "wait to end scrape session $sessionId")
            }
            return succ
        }

        /**
         * Blocks the caller until r finishes on the main thread. On the main thread it runs r
         * directly inside runBlocking, because dispatching to Main from there would wait on
         * itself.
         */
        fun runOnUiThreadAndWait(r: suspend () -> Unit) {
            if (Looper.getMainLooper().thread == currentThread()) {
                runBlocking {
                    r()
                }
            } else {
                runBlocking(Dispatchers.Main) {
                    r()
                }
            }
        }
    }

}

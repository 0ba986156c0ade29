/*
 * Runs queued scrape tasks one at a time inside a foreground service and shows their progress in a
 * notification. Callers use the companion's enqueue functions, which put Task objects on the
 * shared taskQueue and start the service. The service's consumer thread peeks that queue and
 * either merges the new task into an unfinished running task, or waits for the finished one to end
 * and then starts the new task with the service as its listener. Task callbacks are dropped unless
 * they belong to the running task, this service is still the live instance and the user hasn't
 * changed; accepted ones update the notification and are forwarded to MediaStore. Clearing
 * instance (on stop or destroy) makes the consumer exit, and the service also stops itself when
 * the queue is empty and no task is running.
 */
package com.netease.briritec.scrape

import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import com.netease.briritec.MediaStore
import com.netease.briritec.R
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.base.UserManager
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.database.dao.ScrapeVideo
import com.netease.briritec.event.EmptySourceVideoFileEvent
import com.netease.briritec.event.LoginStateChangedEvent
import com.netease.briritec.log.ClientScrapeFailLog
import com.netease.briritec.log.ClientScrapeSuccessLog
import com.netease.briritec.log.Ln
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.model.DeleteDrivePath
import com.netease.briritec.network.request.GetMediaResultResponse
import com.netease.briritec.source.Source
import com.netease.briritec.utils.ForegroundServiceUtil
import com.netease.libclouddisk.Consumer
import com.ps.framework.utils.getAppContext
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the IListener of whichever Task is running; runningTask and the notification builder are
 * per-instance state, while the queue and the flags live in the companion so enqueue can use them
 * before the service exists.
 */
class ScrapeService : Service(), IListener {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // Set first, because the consumer thread started below leaves its loop as soon as instance
        // no longer points at this service.
        instance = this
        // Remembered so onLoginStateChangedEvent can tell whether the account that was logged in
        // when the service was created has changed.
        loginUserId = UserManager.getCurrentUser()?.id
        val title = getString(R.string.scrape_notify_title2)
        // Falls back to an explicit LaunchActivity component when the package has no launcher
        // intent.
        val intent = packageManager.getLaunchIntentForPackage(packageName)
            ?: Intent().setComponent(ComponentName(packageName, "$packageName.activity.LaunchActivity"))
        val contentIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // Built before markStartForeground, which needs it to build the foreground notification;
        // every later callback changes this same builder and reposts it.
        notificationBuilder = NotificationCompat.Builder(this, "scrape_syncing").apply {
            setSmallIcon(R.drawable.ic_launcher_notify)
            setLargeIcon(BitmapFactory.decodeResource(resources, applicationInfo.icon))
            color = Color.WHITE
            setOngoing(false)
            color = Color.WHITE
            setContentIntent(contentIntent)
            setContentTitle(title)
            setProgress(0, 0, true)
        }
        markStartForeground(true)
        // Started only after instance is set and the builder exists; it runs until instance
        // changes or the queue runs dry with no task running.
        taskConsumer.start()
        EventBus.getDefault().register(this)
    }

    override fun onStartCommand(intent: Intent?, flag: Int, startId: Int): Int {
        // Called on every start command, since the service may be started as a foreground service
        // and must then enter the foreground promptly.
        markStartForeground(true)
        // A start intent carrying the boolean extra stop ends the running task and the service
        // instead of doing anything else.
        if (intent?.getBooleanExtra("stop", false) == true) {
            stopScrape(intent.getStringExtra("stop_reason") ?: "")
            return START_NOT_STICKY
        }
        Ln.logWarning(TAG, "onStartCommand intent = [$intent], flag = [$flag], startId = [$startId]")
        return START_NOT_STICKY or START_STICKY
    }

    override fun onTimeout(startId: Int, fgsType: Int) {
        Ln.logDebug(TAG, "onTimeout() called with: startId = $startId, fgsType = $fgsType")
        // When the system reports that this foreground service has run out of time, the service
        // just stops itself.
        stopSelf()
    }

    override fun onDestroy() {
        Ln.logError(TAG, "onDestroy: wait consumer stop ...")
        // Clearing instance makes the consumer thread leave its loop and makes every later task
        // callback be ignored.
        instance = null
        EventBus.getDefault().unregister(this)
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        super.onDestroy()
        Ln.logError(TAG, "onDestroy.")
    }

    override fun onMediaFetched(scrapeId: Long, response: GetMediaResultResponse) {
        // isCurrentTask returns true for callbacks that must be ignored: a stale service, a
        // changed user, or a scrapeId other than the running task's.
        if (isCurrentTask(scrapeId)) {
            return
        }
        Ln.logError(TAG, "onResultPullStart($scrapeId) $response")
        this@ScrapeService.runningTask?.also {
            // Marks that result pulling has begun, so onScrapeProgress stops overwriting the
            // notification until details or an error arrive.
            resultPulling = true
            if (it.notify) {
                val total = response.totalFileCount
                notificationBuilder.apply {
                    setContentTitle(getString(R.string.scrape_notify_title2))
                    setContentText(getString(R.string.scrape_notify_file_count, total, 0, 0))
                    // The maximum is the file total, but the indeterminate flag is set, so the bar
                    // still shows as indeterminate.
                    setProgress(total, 0, true)
                }
                updateNotification()
                MediaStore.onMediaFetched(scrapeId, response)
            }
        }
    }

    override fun onMediaResult(scrapeId: Long, result: GetMediaResultResponse, fullUpdate: Boolean) {
        if (isCurrentTask(scrapeId)) {
            return
        }
        Ln.logError(TAG, "onResultPullUpdate($scrapeId) $result")
        this@ScrapeService.runningTask?.also {
            val total = result.totalFileCount
            if (it.notify) {
                notificationBuilder.apply {
                    setContentTitle(getString(R.string.scrape_notify_title2))
                    setContentText(
                        getString(
                            R.string.scrape_notify_file_count,
                            total,
                            result.finished,
                            it.failedCount
                        )
                    )
                    setProgress(0, 0, true)
                }
                updateNotification()
                MediaStore.onMediaResult(scrapeId, result, fullUpdate)
            }
        }
    }

    override fun onMediaDetails(scrapeId: Long, result: GetMediaResultResponse) {
        if (isCurrentTask(scrapeId)) {
            return
        }
        this@ScrapeService.runningTask?.also { task ->
            resultPulling = false
            if (task.notify) {
                notificationBuilder.apply {
                    setContentTitle(getString(R.string.result_pull_completed))
                    setContentText(getString(R.string.total_file_count, result.totalFileCount))
                    setProgress(0, 0, false)
                }
                updateNotification()
                MediaStore.onMediaDetails(scrapeId, result)
            }
            // The success event is logged for every accepted details callback, whether or not the
            // task shows notifications.
            EventLogger.logEvent(
                ClientScrapeSuccessLog(
                    "client_scrape_success",
                    params = arrayOf(
                        "client_scrape_time" to 0L,
                        "movie_count" to result.movie,
                        "series_count" to result.series,
                        "others_count" to result.others
                    ), sendToSensors = true
                )
            )
            // After details arrive, tasks merged into this one go back on the shared queue and
            // runningTask is cleared so the consumer can start the next task.
            requeueUnfinishedTasks(task)
        }
    }

    override fun onError(errorCode: Int, scrapeId: Long, message: String) {
        if (isCurrentTask(scrapeId)) {
            return
        }
        Ln.logError(TAG, "onScrapeFailed($scrapeId) $errorCode $message")

        this@ScrapeService.runningTask?.also { task ->
            resultPulling = false
            if (task.notify) {
                notificationBuilder.apply {
                    setContentTitle(getString(R.string.scrape_fail))
                    setContentText("")
                }
                updateNotification()
                MediaStore
                    .onError(errorCode, scrapeId, message)
            }
            EventLogger.logEvent(
                ClientScrapeFailLog(
                    "client_scrape_fail",
                    params = arrayOf(
                        "error_code" to errorCode.toString(),
                        "error_message" to message
                    ), sendToSensors = true
                )
            )
            // A failed task releases its merged tasks the same way a finished one does.
            requeueUnfinishedTasks(task)
        }
    }

    /**
     * 将已结束任务中合并进来的未完成任务放回队列
     * @param task 已结束的任务
     */
    private fun requeueUnfinishedTasks(task: Task) {
        // Takes the service lock, the same lock the consumer thread holds while merging a new task
        // into the running one, so a merge and a requeue cannot interleave.
        synchronized(this) {
            task.taskQueue.forEachIndexed { i, t ->
                Ln.logError(TAG, "put unfinished task$i(${t.taskId} back to queue.")
                taskQueue.offer(t)
            }
            // runningTask is cleared only if the consumer hasn't already replaced it with another
            // task.
            if (task == runningTask) {
                runningTask = null
            }
        }
    }

    override fun onCancelled(scrapeId: Long) {
        if (isCurrentTask(scrapeId)) {
            return
        }
        Ln.logError(TAG, "onUploadEnd($scrapeId)")
        // Cancellation, warnings, completion and the per-batch video and delete-path callbacks
        // below only log and pass through to MediaStore, leaving the notification unchanged.
        MediaStore.onCancelled(scrapeId)
    }

    override fun onWarning(errorCode: Int, scrapeId: Long, message: String) {
        if (isCurrentTask(scrapeId)) {
            return
        }
        Ln.logError(TAG, "onScrapeException($scrapeId, $errorCode, $message)")
        MediaStore.onWarning(errorCode, scrapeId, message)
    }

    override fun onComplete(scrapeId: Long) {
        if (isCurrentTask(scrapeId)) {
            return
        }
        Ln.logError(TAG, "Scrape($scrapeId) onScrapeStart ")
        MediaStore.onComplete(scrapeId)
    }

    override fun onVideosScraped(scrapeId: Long, files: List<ScrapeVideo>, index: Int, count: Int) {
        if (isCurrentTask(scrapeId)) {
            return
        }
        Ln.logError(
            TAG,
            "onVideoUploaded($scrapeId ${files.size} $index, $count) "
        )
        MediaStore.onVideosScraped(scrapeId, files, index, count)
    }

    override fun onDeletePathsUpdated(
        scrapeId: Long,
        hashes: List<DeleteDrivePath>,
        index: Int,
        count: Int
    ) {
        if (isCurrentTask(scrapeId)) {
            return
        }
        Ln.logError(
            TAG,
            "onVideoRemoved($scrapeId ${hashes.size} $index, $count) "
        )
        MediaStore.onDeletePathsUpdated(scrapeId, hashes, index, count)
    }

    override fun onScrapeProgress(
        scrapeId: Long,
        files: ArrayList<*>,
        index: Int,
        count: Int
    ) {
        if (isCurrentTask(scrapeId)) {
            return
        }
        Ln.logError(TAG, "Scrape($scrapeId) onVideoFound: ${files.size} videos, $index/$count")

        // Posted as a sticky event, so a subscriber that registers later still receives the most
        // recent one.
        EventBus.getDefault().postSticky(EmptySourceVideoFileEvent())

        MediaStore.onScrapeProgress(scrapeId, files, index, count)

        // While a result pull is under way, its notification text takes priority over found-video
        // counts.
        if (!resultPulling) {
            notificationBuilder.apply {
                setContentTitle(getString(R.string.scrape_notify_title))
                // Shows count as the total, with the finished and failed figures both 0.
                setContentText(getString(R.string.scrape_notify_file_count, count, 0, 0))
                setProgress(0, 0, true)
            }
            updateNotification()
        }
    }

    /**
     * Delivered on the main thread; the service is registered in onCreate and unregistered in
     * onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginStateChangedEvent(event: LoginStateChangedEvent) {
        // 账号发生改变，结束扫描
        if (event.oldUserInfo != event.newUserInfo && loginUserId != null && loginUserId != event.newUserInfo?.id) {
            stopScrape("userLogout")
        }
    }

    companion object {
        /**
         * Lets the companion start the service when no service instance exists yet.
         */
        internal val appContext: Context by lazy {
            getAppContext()
        }

        /**
         * 当前队列，方便准备合并任务
         */
        @Volatile
        internal var taskQueue: BlockingPeekQueue<Task> = BlockingPeekQueue()

        /**
         * Points at the live service, or is null before onCreate and after a stop or destroy;
         * enqueue reads the running task through it.
         */
        @Volatile
        var instance: ScrapeService? = null

        /**
         * 正在检查其它设备是否在扫描
         */
        @Volatile
        private var otherDeviceChecking: Boolean = false

        /**
         * 正在结果拉取中
         */
        @Volatile
        var resultPulling: Boolean = false

        /**
         * 跨端的上次任务已结束
         */
        var previousScrapeEnded: Boolean = false

        /**
         * Builds a Task with the current time as its scrapeId and the current user's id. A null
         * startType becomes an empty string, and null entries in jobs are dropped. The Companion
         * lock is taken here and re-entered by enqueue.
         */
        fun enqueueWithUser(
            startType: String?,
            jobs: List<Task.SourceJob?>?,
            fullScrape: Boolean = false
        ) {
            val scrapeId = System.currentTimeMillis()
            synchronized(Companion) {
                val userId = UserManager.getCurrentUser()?.id
                val task = Task(
                    scrapeId,
                    startType ?: "",
                    jobs?.filterNotNull(),
                    fullScrape,
                    userId
                )
                enqueue(task)
            }
        }

        /** Queues a full scrape of every source. */
        fun fullScrape(startType: String?) = enqueueWithUser(startType, null, true)

        /**
         * Returns the queued task's scrapeId, or 0 when nothing was queued right away: idle tasks
         * are never queued directly, and a refused offer also returns 0.
         */
        fun enqueue(task: Task): Long {
            var canStart: Boolean = true
            var scrapeId = 0L
            synchronized(this@Companion) {
                val currentTask = instance?.runningTask
                // An idle task only checks for a scrape running on another device. It is dropped
                // if this service is already running a task or another check is in flight.
                // Otherwise fetchResult asks for the latest result, and the callback decides later
                // whether to queue the task.
                if (task.isIdle()) {
                    if (currentTask != null) {
                        canStart = false
                        Ln.logError(TAG, "ignore check scrape task, already scraping.")
                    } else if (otherDeviceChecking) {
                        canStart = false
                    } else {
                        // Set before the asynchronous fetch and cleared in both callbacks, so a
                        // second idle task that arrives in the meantime is dropped.
                        otherDeviceChecking = true
                        canStart = false
                        Ln.logError(TAG, "checking if another device scraping ...")
                        task.fetchResult(null, object : Consumer<GetMediaResultResponse> {
                            override fun onError(code: Int, message: String) {
                                Ln.logDebug(TAG, "checking if another device scraping failed: $message($code)")
                                otherDeviceChecking = false
                            }

                            override fun onSuccess(
                                t: GetMediaResultResponse
                            ) {
                                otherDeviceChecking = false
                                // There is nothing to do if the remote task is done or the local
                                // running task has finished.
                                if (t.isTaskDone || (instance?.runningTask?.isDone() == true)) {
                                    return
                                }
                                // The remote task id matches the latest locally recorded scrape
                                // session, so it is this app's own earlier scrape. Its session is
                                // ended once, guarded by previousScrapeEnded, and no task is
                                // queued.
                                if (!previousScrapeEnded && !t.taskId.isNullOrEmpty() && t.taskId == AppDatabase.getInstance().getScrapeHistoryDao().getLatest()?.sessionId) {
                                    Ln.logError(TAG, "end previous scraped ${t.taskId}")
                                    previousScrapeEnded = true
                                    Task.endSession(sessionId = t.taskId!!, false)
                                    return
                                }
                                Ln.logError(TAG, "another device is scraping, queue result pull task")
                                // The service is started only if the queue accepted the task.
                                if (taskQueue.offer(task)) {
                                    ForegroundServiceUtil.startForegroundServiceSafely(appContext, Intent(appContext, ScrapeService::class.java))
                                }
                            }
                        })
                    }
                } else {
                    Ln.logError(TAG, "queue task $task")
                    if (taskQueue.offer(task)) {
                        scrapeId = task.scrapeId
                    } else {
                        canStart = false
                    }
                    if (canStart) {
                        ForegroundServiceUtil.startForegroundServiceSafely(appContext, Intent(appContext, ScrapeService::class.java))
                    }
                }
            }
            return scrapeId
        }

        /**
         * Synchronized on the companion, the same lock enqueue takes.
         */
        @Synchronized
        fun getScrappingSources(): List<String> {
            val currentTask = this@Companion.instance?.runningTask
            val response = currentTask?.lastResult
            val providers = if (currentTask == null || response == null) {
                listOf<String>()
            } else {
                // Takes the union of total and finished providers without duplicates; if
                // totalProviders is null, the result is empty even when finished providers exist.
                response.totalProviders?.let { (it + response.finishedProviders.orEmpty()).distinct() } ?: listOf()
            }
            val sources = providers.mapNotNull { source ->
                val params = source.split("|")
                // Example: for entries x|1 and y, x|1 splits into x and 1, which go to
                // Source.buildUniqueKey, while y has no separator and is dropped.
                if (params.size > 1) {
                    Source.buildUniqueKey(params[0], params[1])
                } else null
            }

            return sources
        }

        private const val TAG = "ScrapeService"
    }

    /**
     * The task being executed; the consumer thread sets it and requeueUnfinishedTasks clears it,
     * both under the service lock.
     */
    internal var runningTask: Task? = null
    /**
     * Captures the companion queue when the service object is constructed; the consumer thread
     * reads through this reference.
     */
    private val queue: BlockingPeekQueue<Task> = taskQueue
    private lateinit var notificationBuilder: NotificationCompat.Builder
    private var loginUserId: String? = null

    /**
     * 延迟初始化的通知管理器
     */
    private val notificationManager by lazy {
        NotificationManagerCompat.from(this)
    }

    private fun markStartForeground(catchError: Boolean) {
        try {
            try {
                // The special-use foreground type exists from Android Q on; earlier versions pass
                // 0.
                val foregroundType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
                } else 0
                ServiceCompat.startForeground(
                    this,
                    R.id.scrape_notification,
                    notificationBuilder.build(),
                    foregroundType
                )
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            Ln.logError(TAG, "markStartForeground() called")
        } catch (exception: Exception) {
            Ln.logError(TAG, "markStartForeground() failed $exception retry=$catchError")
            if (catchError) {
                markStartForeground(false)
            }
        }
    }

    private fun isCurrentTask(scrapeId: Long): Boolean {
        // Returns true, meaning the callback is ignored, when this service is no longer the live
        // instance or the logged-in user differs from the one at construction.
        if (instance != this || UserManager.getCurrentUser()?.id != initialUserId) {
            return true
        }
        // Otherwise returns true when scrapeId is not the running task's, including when no task
        // is running.
        return this@ScrapeService.runningTask?.scrapeId != scrapeId
    }

    /**
     * Read when the service object is constructed, before onCreate runs.
     */
    private val initialUserId: String? = UserManager.getCurrentUser()?.id

    private fun stopScrape(reason: String) {
        Ln.logError(TAG, "stopService reason=$reason")
        // Cleared before the task is stopped, so its remaining callbacks are ignored and the
        // consumer exits at its next check.
        instance = null
        runningTask?.stop(reason)
        val manager = NotificationManagerCompat.from(this)
        // 结束进度显示，通知改为可自动清除
        notificationBuilder.apply {
            setProgress(0, 0, false)
            setAutoCancel(true)
            // Posts a final copy of the notification without progress and set to auto-cancel, so
            // the user can dismiss it.
            manager.notify(null, -1, build())
        }
        stopSelf()
    }

    /**
     * Created together with the service but started only in onCreate; it is the only code that
     * starts tasks.
     */
    private val taskConsumer = object : Thread("scrape_task_consumer") {
        override fun run() {
            Ln.logError(TAG, "task consumer start ...")
            while (true) {
                if (instance != this@ScrapeService) {
                    break
                }
                Ln.logError(TAG, "poll task ...")
                // Peeks without removing the task; the task is polled off only at the end of the
                // iteration, after it has been started or merged.
                val nextTask = queue.peekWithTimeout()
                // If the wait returns nothing while a task is running, the loop just runs again;
                // if nothing is running either, the consumer ends and stops the service.
                if (nextTask == null && runningTask == null) {
                    break
                }
                // Checked again because a stop may have happened during the wait.
                if (instance != this@ScrapeService) {
                    break
                }
                nextTask?.run {
                    run execute@{
                        val previousTask = synchronized(this@ScrapeService) {
                            // If the running task is not done, the new task joins that task's own
                            // queue, and return@execute skips starting it; it is still polled
                            // below.
                            this@ScrapeService.runningTask?.also { task ->
                                if (!task.isDone()) {
                                    // 当前任务未结束，合并到其队列
                                    Ln.logError(
                                        TAG,
                                        "concat task($taskId to runningTask ${task.taskId}"
                                    )
                                    task.taskQueue.offer(nextTask)
                                    return@execute
                                }
                            }
                        }
                        // A finished running task is joined before the next one starts, so two
                        // tasks never run at once; an interruption just retries the join.
                        previousTask?.also { task ->
                            Ln.logError(TAG, "wait previous task($task) to stop.")
                            while (task.isAlive) {
                                try {
                                    task.join()
                                    break
                                } catch (_: InterruptedException) {
                                }
                            }
                        }
                        // The listener is set before start is called, so the task's first callback
                        // already reaches this service.
                        synchronized(this@ScrapeService) {
                            this@ScrapeService.runningTask = nextTask
                            nextTask.listener = this@ScrapeService
                            Ln.logError(TAG, "execute Task $nextTask")
                            nextTask.start()
                        }
                        if (nextTask.notify) {
                            // Enters the foreground again with the current notification, posted
                            // through TaskExecutor instead of being called on this consumer
                            // thread.
                            TaskExecutor.post {
                                startForeground(
                                    R.id.scrape_notification,
                                    notificationBuilder.build()
                                )
                            }
                        }
                    }
                    // Removes the task peeked above, whether it was started or merged.
                    queue.poll()
                }
            }
            // The service is stopped only if nothing else has already cleared or replaced
            // instance.
            if (this@ScrapeService == instance) {
                stopScrape("NoTask")
            }
            Ln.logError(TAG, "task consumer stopped.")
        }
    }

    private fun updateNotification() {
        // Posts under the same id used for startForeground, so it replaces the foreground
        // notification's content.
        notificationManager.notify(null, R.id.scrape_notification, notificationBuilder.build())
    }
}

/*
 * Runs scrape syncing as a foreground service with its own worker thread and a progress
 * notification. onCreate builds the notification, enters the foreground, starts the HandlerThread
 * and binds `handler` to it, so onCreate must finish before any method touches `handler` or
 * `notificationBuilder`. onStartCommand then takes one of three paths: a forced stop, the start of
 * result polling for a pending media result, or queueing `uploader` on the worker thread. Polling
 * is guarded by the process-wide `isSyncRunning` flag, which uploadCoroutine also reads, and the
 * upload counters and `stopped` flag are shared with that function. stopSync quits the worker
 * thread and stops the service, and ServiceControl starts the service from anywhere by using the
 * application context.
 */
package com.netease.briritec.service

import android.app.ActivityManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.core.os.HandlerCompat
import com.netease.briritec.R
import com.netease.briritec.event.LoginStateChangedEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.network.request.GetMediaResultResponse
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.netease.briritec.scrape.ScrapeListenerHub
import com.netease.briritec.scrape.ScrapeUploadTask

@Suppress("DEPRECATION")
class ScrapeSyncingService : Service() {

    /**
     * Lazy, so NotificationManagerCompat is created only after the service has a context.
     */
    private val notificationHelper by lazy { NotificationManagerCompat.from(this) }
    /**
     * Assigned in onCreate and changed in place by startFetchScrapeResultPolling and stopSync, so
     * titles, text and progress set earlier carry into each later build().
     */
    lateinit var notificationBuilder: NotificationCompat.Builder

    /**
     * Re-read from the "start_type" extra on every onStartCommand, and passed to ScrapeUploadTask
     * by uploadCoroutine.
     */
    var startType: String? = null
    var mediaResult: GetMediaResultResponse? = null
    var retryCount = 0

    /**
     * Started in onCreate and quit in stopSync; once it is no longer alive, schedulePoll stops
     * posting.
     */
    private val workerThread = HandlerThread("scrape_syncing")

    /**
     * Bound to workerThread's looper, so every runnable posted here runs off the main thread, one
     * at a time.
     */
    lateinit var handler: Handler

    /**
     * Kept as one instance so that onStartCommand can remove and repost it and stopSync can ask
     * whether it is still queued.
     */
    private val uploader = TaskRunnable(6, this)

    /**
     * The progress bar is indeterminate, with the batch file count as its maximum; for pending =
     * 12 the hint is formatted with 12, 0, 0.
     */
    fun startFetchScrapeResultPolling(
        batchMediaFileCount: Int,
        uploadStartTime: Long,
        source: GetMediaResultResponse,
        callOnSyncStartedIfNeed: Boolean
    ) {
        // A second call while polling is active does nothing; it does not reset the counters or
        // restart the schedule.
        if (isSyncRunning) {
            return
        }
        isSyncRunning = true
        if (callOnSyncStartedIfNeed) {
            ScrapeListenerHub.onScrapePullStart(uploadStartTime, batchMediaFileCount, source)
        }
        notificationBuilder.apply {
            setContentTitle(getString(R.string.synchronizing))
            setContentText(
                getString(
                    R.string.sync_progress_hint2,
                    batchMediaFileCount,
                    0,
                    0
                )
            )
            setProgress(batchMediaFileCount, 0, true)
        }

        Ln.logInfo(
            TAG,
            "startFetchScrapeResultPolling($uploadStartTime)..."
        )
        // Reset before the first post so that the new polling session counts from zero.
        pollCount = 0
        updateNotification()
        schedulePoll()
    }

    /**
     * A single shared instance lets removeCallbacks in schedulePoll find and cancel the pending
     * post.
     */
    private val delayedPollRunnable = PollRunnable(2, this)

    fun schedulePoll() {
        // Removing first means repeated calls leave at most one poll queued, each delayed by
        // pollIntervalMs from the latest call.
        handler.removeCallbacks(delayedPollRunnable)
        // 异常情况退出
        if (!workerThread.isAlive) {
            return
        }
        handler.postDelayed(delayedPollRunnable, pollIntervalMs)
    }

    /**
     * uploadCoroutine resets this before each pass and posts ScrapeUploadedEvent only while it
     * stays at or below zero.
     */
    var uploadErrorCount = 0
    var uploadedCount = 0
    var removedCount = 0
    var pollCount = 0

    var scrapeTask: ScrapeUploadTask? = null
    /**
     * Set by stopSync; uploadCoroutine checks it so that it does not start polling after a stop.
     */
    var stopped = false

    /**
     * With force, teardown always happens. Without force, if `uploader` or a poll is still queued,
     * the method only marks the service stopped and resets the counters, and the thread and
     * service stay alive.
     */
    internal fun stopSync(
        reason: String,
        force: Boolean
    ) {
        Ln.logInfo(
            TAG,
            "stopService force=$force reason=$reason"
        )
        stopped = true
        scrapeTask?.stop(reason)
        uploadErrorCount = 0
        pollCount = 0
        if (!force) {
            // Work is still queued on the handler, keep the service alive
            if (HandlerCompat.hasCallbacks(handler, uploader) || HandlerCompat.hasCallbacks(
                    handler,
                    delayedPollRunnable
                )
            ) {
                return
            }
            val notification =
                notificationBuilder.apply {
                    // Clearing the progress and allowing auto-cancel lets the final notification
                    // be dismissed by the user.
                    setProgress(0, 0, false)
                    setAutoCancel(true)
                }.build()
            NotificationManagerCompat.from(this).notify(null, -1, notification)
        }
        Ln.logInfo(
            LIBRARY_TAG,
            "ScrapeSyncingService stopSelf, isForce: $force"
        )
        // After quit the looper discards messages still queued and refuses new posts, so a forced
        // stop also drops a pending upload or poll.
        workerThread.quit()
        // The flag is static, so clearing it here lets a later service instance start polling
        // again.
        isSyncRunning = false
        stopSelf()
    }

    fun updateNotification() {
        // Uses the same id as startForeground, so it replaces the foreground notification rather
        // than adding a new one.
        notificationHelper.notify(null, R.id.scrape_syncing_notification_id, notificationBuilder.build())
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()

        val intentToStartActivity = packageManager.getLaunchIntentForPackage(packageName)
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intentToStartActivity,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        notificationBuilder = NotificationCompat.Builder(this, "scrape_syncing")
            .apply {
                setSmallIcon(R.drawable.ic_status_bar_logo)
                setLargeIcon(BitmapFactory.decodeResource(resources, applicationInfo.icon))
                setPriority(NotificationCompat.PRIORITY_LOW)
                setOngoing(false)
                setPriority(NotificationCompat.PRIORITY_LOW)
                setContentIntent(pendingIntent)
                setContentTitle(getString(R.string.synchronizing))
                setProgress(0, 0, true)
            }

        val notification = notificationBuilder.build()

        // FOREGROUND_SERVICE_TYPE_DATA_SYNC exists only from API 29; older versions pass 0.
        val serviceType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
        } else {
            0
        }
        // Called in onCreate because a service started through startForegroundService must enter
        // the foreground promptly.
        ServiceCompat.startForeground(
            this,
            R.id.scrape_syncing_notification_id,
            notification,
            serviceType
        )
        // The thread must be started before Handler creation, because getLooper() returns null for
        // a thread that is not alive.
        workerThread.start()

        handler = Handler(workerThread.looper)

        // Registered for the service's lifetime and unregistered in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        Ln.logInfo(
            LIBRARY_TAG,
            "ScrapeSyncingService destroyed."
        )
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)

        super.onDestroy()
    }

    /**
     * Delivered on the main thread. Any inequality between the old and new user info forces a full
     * stop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginStateChangedEvent(event: LoginStateChangedEvent) {
        if (event.oldUserInfo != event.newUserInfo) {
            //User was changed.(logout)
            stopSync("userLogout", true)
        }
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        // A "stop" intent forces a stop and returns START_NOT_STICKY, so the system does not
        // restart the service for it.
        if (intent?.getBooleanExtra("stop", false) == true) {
            stopSync(
                reason = intent.getStringExtra("stop_reason") ?: "", true
            )
            return START_NOT_STICKY
        }
        val mediaResult = intent?.let {
            IntentCompat.getParcelableExtra(it, "media_result", GetMediaResultResponse::class.java)
        }
        this.startType = intent?.getStringExtra("start_type")
        Ln.logInfo(
            LIBRARY_TAG,
            "ScrapeSyncingService onStartCommand. intentintent = [" + intent + "], flag = [" + flags + "], startId = [" + startId + "], mediaResult = [" + mediaResult + "]"
        )

        updateNotification()

        // Polling starts only for an unfinished result when none is already running, using
        // `pending` as the batch count and 0 as the upload start time; otherwise the upload
        // runnable is queued.
        if (mediaResult != null && !mediaResult.isTaskDone && !isSyncRunning) {
            this.startFetchScrapeResultPolling(
                mediaResult.pending,
                0,
                mediaResult,
                intent?.getBooleanExtra("call_on_scrape_started_if_need", false) == true
            )
        } else {
            // Removing before posting keeps at most one copy of `uploader` waiting on the worker
            // thread.
            handler.removeCallbacks(uploader)
            handler.post(uploader)
        }

        // START_REDELIVER_INTENT asks the system to restart the service with the last intent if
        // the process is killed.
        return START_REDELIVER_INTENT
    }

    var pollIntervalMs = 1000L

    companion object {
        private const val TAG = "ScrapeSyncingService"

        private const val LIBRARY_TAG = "LIBRARY"

        /**
         * Kept in the companion object, so it is shared by every instance in the process and read
         * by uploadCoroutine.
         */
        var isSyncRunning = false
    }

    object ServiceControl {

        /**
         * Lazy, so the reflective lookup runs once, on first use.
         */
        private val contextProvider: Lazy<Context> = lazy(ApplicationContextProvider())

        private val context get() = contextProvider.value

        private class ApplicationContextProvider : () -> Context {
            /**
             * Calls the static ActivityThread.currentApplication through reflection; any failure
             * is rethrown as IllegalStateException.
             */
            override fun invoke(): Context {
                try {
                    val activityThreadClazz = Class.forName("android.app.ActivityThread")
                    val activityThread = activityThreadClazz.getMethod("currentApplication")
                        .invoke(null)
                    return activityThread as Context
                } catch (e: Exception) {
                    throw IllegalStateException("Get context from activity thread failed", e)
                }
            }
        }

        /**
         * Returns false when ActivityManager is unavailable or no services are listed; otherwise
         * it matches on class name, the started flag and this package.
         */
        fun isServiceRunning(): Boolean {
            val manager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                    ?: return false
            val serviceInfos: List<ActivityManager.RunningServiceInfo>? =
                manager.getRunningServices(Integer.MAX_VALUE)
            if (serviceInfos.isNullOrEmpty()) {
                return false
            }
            for (info in serviceInfos) {
                if (ScrapeSyncingService::class.java.name == info.service.className
                    && info.started && info.service.packageName == context.packageName
                ) {
                    return true
                }
            }
            return false
        }


        /**
         * The extra keys match those read in onStartCommand; "start_type" is left out when it is
         * null, so startType becomes null there.
         */
        fun startService(
            mediaResult: GetMediaResultResponse,
            callOnSyncPullStartIfNeeded: Boolean,
            startType: String?
        ) {
            val memory = Runtime.getRuntime()
            Ln.logInfo(
                TAG,
                "sync Memory(free=${memory.freeMemory()} max=${memory.maxMemory()} total=${memory.totalMemory()}) ..."
            )
            val service = Intent(context, ScrapeSyncingService::class.java).apply {
                putExtra("media_result", mediaResult)
                if (startType != null) {
                    putExtra("start_type", startType)
                }
                putExtra("call_on_scrape_started_if_need", callOnSyncPullStartIfNeeded)
            }
            ContextCompat.startForegroundService(context, service)
        }
    }
}

/*
 * Runs offline-cache downloads as a foreground service: start intents carry a command type
 * ("start", "cancel" or "pause") and a list of task builders, and each command is passed to an
 * OfflineCacheModule on a dedicated handler thread. Commands that arrive before the module is
 * built are held in pendingCommands and replayed once initSync has created it. A broadcast
 * receiver in the companion object handles events sent through EventBroadcaster: it resyncs media
 * files, stops the live service on logout, or flushes the log. The companion fields instance,
 * syncPending and receiverRegistered are shared between that receiver and the service lifecycle,
 * and onDestroy shuts down the module's executors and the handler thread.
 */
package com.netease.briritec.service

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import com.netease.briritec.R
import com.briritec.libplayer.MultiplexedFunction2
import com.netease.briritec.MediaFileManager
import com.netease.briritec.download.OfflineCacheManager
import com.netease.briritec.download.OfflineCacheTask
import com.netease.briritec.download.internal.OfflineCacheDatabase
import com.netease.briritec.download.internal.OfflineCacheModule
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import androidx.lifecycle.OfflineCacheObserver
import com.netease.briritec.log.Ln
import com.netease.libclouddisk.Consumer
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class OfflineCacheService : LifecycleService() {

    companion object {
        private const val TAG = "OfflineCacheService"

        /**
         * Set once initSync has built the module and cleared at the start of onDestroy; the logout
         * event stops the service through it and does nothing while it is null.
         */
        private var instance: OfflineCacheService? = null
        private var warmupDone = false
        /**
         * True while a MediaFileManager.sync is outstanding. Only a successful callback clears it,
         * so a failed sync leaves it true.
         */
        private var syncPending = true

        /**
         * Makes sure eventReceiver is registered only once per process. Nothing resets it, so the
         * receiver stays registered on the application context after the service is destroyed.
         */
        private var receiverRegistered = false

        /**
         * Ignores intents without the matching action or without an "event" extra. Event names not
         * listed in the when fall through with no effect.
         */
        private val eventReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (context == null || intent == null ||
                    intent.action != "com.netease.briritec.offline_cache.service"
                ) {
                    return
                }

                val event = intent.getStringExtra("event") ?: return

                when (event) {
                    "EV_SOURCE_UPDATED" -> {
                        Ln.logInfo(TAG, "source updated, sync source&media files.")
                        syncPending = true
                        MediaFileManager.sync(object : Consumer<Unit> {
                            override fun onSuccess(value: Unit) {
                                syncPending = false
                            }

                            override fun onError(code: Int, message: String) {
                                Ln.logError(TAG, message)
                            }
                        })
                    }

                    "EV_USER_LOGOUT" -> {
                        syncPending = true
                        // The stop is posted to the main thread through GlobalScope because the
                        // receiver does not belong to any service instance; if no service is
                        // running, only the flag changes.
                        instance?.let { service ->
                            GlobalScope.launch(Dispatchers.Main) {
                                service.stopSelf()
                            }
                        }
                    }

                    "EV_FLUSH_XLOG" -> {
                        com.tencent.mars.xlog.Log.appenderFlushSync(true)
                    }
                }
            }
        }
    }

    /**
     * Lazy so that NotificationManagerCompat.from(this) runs only after the service context is
     * attached, not while the object is being constructed.
     */
    private val notificationManagerLazy = lazy { NotificationManagerCompat.from(this) }

    val notificationManager: NotificationManagerCompat
        get() = notificationManagerLazy.value

    /**
     * Assigned in onCreate before the first markStartForeground call, which reads it; using it
     * earlier would throw.
     */
    lateinit var notificationBuilder: NotificationCompat.Builder

    /** The speeds last broadcast, so an unchanged map is not sent again. */
    val lastSpeeds = mutableMapOf<String, OfflineCacheManager.Speed>()

    /** Set once a task completes, for the notification left after the service stops. */
    var hasTaskCompleted = false

    private lateinit var module: OfflineCacheModule
    private val taskMap = mutableMapOf<String, Any?>()

    private val handlerThread = HandlerThread("DownloadService")
    private val handler: Handler

    /**
     * The thread is started during construction so the handler can be bound to its looper. Every
     * processCommand call runs here, so calls into the module are serialised.
     */
    init {
        handlerThread.start()
        handler = Handler(handlerThread.looper)
    }

    /**
     * Queued (type, tasks) pairs. The pause reason is not stored, so replayed pauses fall back to
     * USER.
     */
    private val pendingCommands = mutableListOf<Pair<String, List<OfflineCacheTask.Builder>>>()

    private var isStarted = false

    override fun onCreate() {
        Ln.logInfo(TAG, "onCreate() called")
        super.onCreate()

        // Gets the application context by reflection on ActivityThread.currentApplication, and any
        // failure aborts onCreate with IllegalStateException. The receiver is registered on this
        // context, not on the service.
        val context = try {
            @SuppressLint("PrivateApi")
            val getApplicationMethod = Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication")
            getApplicationMethod.invoke(null) as Context
        } catch (e: Exception) {
            throw IllegalStateException("Get context from activity thread failed", e)
        }

        val name = context.getString(R.string.download_notification_title)

        // The "offline_cache" channel must exist before the foreground notification is posted on
        // it.
        notificationManager.apply {
            val channel =
                NotificationChannelCompat.Builder(
                    "offline_cache",
                    NotificationManagerCompat.IMPORTANCE_DEFAULT
                )
                    .setName(name)
                    .build()
            createNotificationChannel(channel)
        }

        // Tapping the notification opens DownloadManageActivity in this app's package, and
        // SINGLE_TOP reuses that activity if it is already on top.
        val intent = Intent()
            .setComponent(
                ComponentName(
                    packageName,
                    packageName + ".activity.DownloadManageActivity"
                )
            )
            .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // With request code 0 and FLAG_UPDATE_CURRENT, the same PendingIntent is updated on every
        // onCreate instead of a new one being created.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val b = NotificationCompat.Builder(this, "offline_cache").apply {
            setSmallIcon(R.drawable.ic_status_bar_logo)
            setLargeIcon(
                BitmapFactory.decodeResource(
                    resources,
                    applicationInfo.icon
                )
            )
            setColor(Color.WHITE)
            setOngoing(false)
            setColor(Color.WHITE)
            setContentIntent(pendingIntent)
            // Starts with placeholder values "0B" and 0 and an indeterminate progress bar.
            setContentText(getString(R.string.download_downloading_notification_content, "0B", 0))
            setAutoCancel(false)
            setProgress(0, 0, true)
        }

        notificationBuilder = b

        // Enters the foreground right away and allows one retry if the call throws.
        markStartForeground(true)

        if (!receiverRegistered) {
            ContextCompat.registerReceiver(
                context, eventReceiver, IntentFilter("com.netease.briritec.offline_cache.service"),
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
            receiverRegistered = true
        }

        initSync()
    }

    /**
     * Starts a media sync and, in a coroutine on lifecycleScope, builds the module, publishes
     * instance and hands queued commands to the handler. Because of that coroutine, the module
     * does not exist yet when onCreate returns.
     */
    private fun initSync() {
        syncPending = true
        MediaFileManager.sync(object : Consumer<Unit> {
            override fun onSuccess(value: Unit) {
                syncPending = false
            }

            override fun onError(code: Int, message: String) {
                Ln.logError(TAG, message)
            }
        })
        lifecycleScope.launch {
            // Set up the download module, then run the commands that arrived meanwhile
            module = OfflineCacheModule(
                this@OfflineCacheService, lifecycleScope, MultiplexedFunction2(3, this@OfflineCacheService),
                OfflineCacheCallable(this@OfflineCacheService, 0), OfflineCacheCallable(this@OfflineCacheService, 1)
            )
            instance = this@OfflineCacheService
            // Takes a snapshot and clears the queue on the main thread, so the handler thread
            // never iterates a list that onStartCommand may still append to. Queued "start" then
            // "pause" replay in that order, both with a null reason.
            val commands = pendingCommands.toList()
            pendingCommands.clear()
            handler.post {
                commands.forEach { (type, tasks) -> processCommand(type, tasks, null) }
            }
        }
    }

    /**
     * On Android Q and later it declares the special-use foreground type; earlier versions pass 0.
     * If the call throws, it is retried once with secondChance false, and a second failure is only
     * logged.
     */
    private fun markStartForeground(secondChance: Boolean) {
        try {
            ServiceCompat.startForeground(
                this,
                R.id.offline_cache_service_notification_id,
                notificationBuilder.build(),
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE else 0
            )
            Ln.logInfo(TAG, "markStartForeground() called")
        } catch (ex: Exception) {
            Ln.logInfo(TAG, "markStartForeground() failed $ex retry=$secondChance")
            if (secondChance) {
                markStartForeground(false)
            }
        }
    }

    override fun onDestroy() {
        Ln.logInfo(TAG, "onDestroy() called")

        // Cleared first so that a logout broadcast arriving during teardown does not call stopSelf
        // on a dying service.
        instance = null

        notificationManager.cancel(
            null,
            R.id.offline_cache_service_notification_id
        )

        // Keep observing the stored tasks for a few seconds after the service is gone
        GlobalScope.launch(Dispatchers.Main) {
            // GlobalScope is used because lifecycleScope is cancelled on destroy. The observer is
            // attached to the stored task list for five seconds and then removed.
            val tasks = OfflineCacheDatabase.getInstance().offlineCacheTaskDao().observeTaskList()
            val offlineCacheObserver = OfflineCacheObserver(1, this@OfflineCacheService)
            tasks.observeForever(offlineCacheObserver)
            delay(5.seconds)
            tasks.removeObserver(offlineCacheObserver)
        }

        // The module may never have been built if the service is destroyed before initSync's
        // coroutine runs, and reading it then would throw.
        if (isModuleInitialized()) {
            module.let {
                // Runs under the module's lock so other holders of that lock do not see
                // half-cleared maps. shutdownNow also interrupts tasks that are running.
                synchronized(it) {
                    it.states.clear()
                    it.sofarRecords.clear()
                    it.primaryExecutor.shutdownNow()
                    it.secondaryExecutor.shutdownNow()
                }
            }
        }

        // After quit, further posts to handler are not run.
        handlerThread.quit()

        super.onDestroy()

        // Called after super.onDestroy so the teardown log lines are flushed too.
        com.tencent.mars.xlog.Log.appenderFlushSync(true)
    }

    /**
     * Reads a "type" string, a "tasks" parcelable list and an int "reason" that defaults to 0. An
     * intent missing type or tasks only refreshes the foreground state.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        // Repeated on every start command so that each start request is followed by a foreground
        // call.
        markStartForeground(true)

        if (intent != null) {
            val type = intent.getStringExtra("type")
            if (type != null) {
                // A warmup start only creates the service and stops it again at once.
                if (type == "warmup") {
                    Ln.logInfo(TAG, "stopSelf(warm up)")
                    stopSelf()
                    return START_NOT_STICKY
                }

                // From Android 14 (UPSIDE_DOWN_CAKE) the class-typed overload is used; earlier
                // versions use the deprecated generic one.
                val tasks =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        intent.getParcelableArrayListExtra("tasks", OfflineCacheTask.Builder::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        intent.getParcelableArrayListExtra<OfflineCacheTask.Builder>("tasks")
                    }
                if (tasks != null) {
                    val reasonValue = intent.getIntExtra("reason", 0)
                    val reason = OfflineCacheTask.Reason.fromValue(reasonValue)

                    Ln.logInfo(
                        TAG, "onStartCommand() called with:" +
                                " type:$type" +
                                " tasks:${tasks.joinToString { it.file.path }}" +
                                " intent = $intent, flags = $flags, startId = $startId"
                    )

                    val module = if (isModuleInitialized()) {
                        module
                    } else null

                    // A command runs directly only when the module exists and nothing is queued,
                    // which keeps the order of commands. When the module is missing and the queue
                    // is empty, the first such command calls initSync again, then joins the queue.
                    if (module != null && pendingCommands.isEmpty()) {
                        handler.post { processCommand(type, tasks, reason) }
                    } else {
                        if (!isModuleInitialized() && pendingCommands.isEmpty()) {
                            initSync()
                        }

                        pendingCommands.add(type to tasks)
                    }
                }
            }
        }

        // The service is not recreated with a null intent after the process is killed.
        return START_NOT_STICKY
    }

    /**
     * Runs on the handler thread and needs module to be initialised, which both callers check. An
     * unknown type throws IllegalStateException on that thread.
     */
    private fun processCommand(
        type: String,
        tasks: List<OfflineCacheTask.Builder>,
        reason: OfflineCacheTask.Reason?
    ) {
        when (type) {
            "start" -> {
                tasks.forEach { b ->
                    Ln.logInfo(TAG, "processCommand $type ${b.file.path}")
                    module.let { m ->
                        m.enqueue(b)
                    }
                }
            }

            "cancel" -> {
                tasks.forEach { b ->
                    Ln.logInfo(TAG, "processCommand $type ${b.file.path}")
                    module.cancelTask(b)
                }
            }

            "pause" -> {
                // A null reason, as in every replayed command, pauses the task as USER.
                tasks.forEach { b ->
                    module.pauseTask(b, reason ?: OfflineCacheTask.Reason.USER)
                }
            }

            else -> error("unknown type: $type")
        }
    }

    private fun isModuleInitialized(): Boolean {
        return ::module.isInitialized
    }


    /**
     * Sends the event as a broadcast restricted to this app's package, which lets it reach the
     * receiver registered with RECEIVER_NOT_EXPORTED.
     */
    object EventBroadcaster {
        /**
         * Send event to [OfflineCacheService] as a broadcast
         */
        fun sendEvent(event: String) {
            Ln.logInfo(TAG, "sendEvent $event")
            val context = try {
                @SuppressLint("PrivateApi")
                val getApplicationMethod = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication")
                getApplicationMethod.invoke(null) as Context
            } catch (e: Exception) {
                throw IllegalStateException("Get context from activity thread failed", e)
            }
            val i = Intent("com.netease.briritec.offline_cache.service")
                .putExtra("event", event)
                .setPackage(context.packageName)
            context.sendBroadcast(i)
        }
    }
}

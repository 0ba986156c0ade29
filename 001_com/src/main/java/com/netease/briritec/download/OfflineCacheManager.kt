package com.netease.briritec.download

import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Parcelable
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import com.netease.briritec.download.internal.OfflineCacheDatabase
import com.netease.briritec.download.internal.OfflineCacheTaskDao
import com.netease.briritec.event.SourceUpdateEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.service.OfflineCacheService
import kotlinx.parcelize.Parcelize
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app-side face of the offline cache: stores tasks and sends start, pause and cancel commands to
 * [OfflineCacheService], which runs them; speeds come back as the service's broadcast.
 */
object OfflineCacheManager {

    /** Bytes per second of one running task, keyed by its file path. */
    @Parcelize
    data class Speed(val path: String, val speed: Long) : Parcelable

    const val ACTION_DOWNLOADING_STAT = "com.netease.briritec.offline_cache.downloading_stat"

    val lock = Any()

    internal val taskDao: OfflineCacheTaskDao
        get() = OfflineCacheDatabase.getInstance().offlineCacheTaskDao()

    val monitors = CopyOnWriteArrayList<GlobalDownloadMonitor>()

    private var statReceiver: BroadcastReceiver? = null

    /** Adds [monitor] and listens for the service's speed broadcasts while any monitor is kept. */
    fun registerMonitor(monitor: GlobalDownloadMonitor) {
        if (!monitors.contains(monitor)) monitors.add(monitor)
        synchronized(lock) {
            if (statReceiver != null) return
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    if (intent?.getStringExtra("event") != "EV_SPEED") return
                    val speeds = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intent.getParcelableArrayListExtra("speeds", Speed::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        intent.getParcelableArrayListExtra<Speed>("speeds")
                    } ?: return
                    monitors.forEach { it.onTasksChanged(speeds) }
                }
            }
            ContextCompat.registerReceiver(
                com.ps.framework.utils.getAppContext(), receiver,
                IntentFilter(ACTION_DOWNLOADING_STAT), ContextCompat.RECEIVER_NOT_EXPORTED
            )
            statReceiver = receiver
        }
    }

    /** Stores a new task (PENDING) unless its file already has one, then asks the service to run it. */
    fun enqueue(context: Context, builder: OfflineCacheTask.Builder) {
        synchronized(lock) {
            if (taskDao.findByFile(builder.file) == null) {
                taskDao.insert(builder.build())
            }
        }
        sendCommand(context, "start", listOf(builder), null)
    }

    /** Restarts the stored task of [path]; null when no task has that file. */
    fun addTask(context: Context, path: String): OfflineCacheTask.Builder? {
        val task = findTask(path) ?: return null
        if (task.state == OfflineCacheTask.State.FAILED || task.state == OfflineCacheTask.State.PAUSED) {
            task.state = OfflineCacheTask.State.PENDING
            task.failedReason = null
            taskDao.update(task)
        }
        val builder = task.toBuilder()
        sendCommand(context, "start", listOf(builder), null)
        return builder
    }

    fun pauseTask(
        context: Context,
        path: String,
        reason: OfflineCacheTask.Reason = OfflineCacheTask.Reason.USER
    ): Boolean {
        val task = findTask(path) ?: return false
        sendCommand(context, "pause", listOf(task.toBuilder()), reason)
        return true
    }

    fun cancelTask(context: Context, path: String): Boolean {
        val task = findTask(path) ?: return false
        sendCommand(context, "cancel", listOf(task.toBuilder()), null)
        return true
    }

    fun findTask(path: String): OfflineCacheTask? = taskDao.findByFile(File(path))

    /** Hands the service every task left pending or running, as after the process was stopped. */
    fun resumeAll(context: Context) {
        Thread {
            val tasks = taskDao.getAllTasks().filter {
                it.state == OfflineCacheTask.State.PENDING || it.state == OfflineCacheTask.State.RUNNING
            }
            if (tasks.isNotEmpty()) {
                Ln.logInfo("OfflineCacheManager", "resume ${tasks.size} tasks")
                sendCommand(context, "start", tasks.map { it.toBuilder() }, null)
            }
        }.start()
    }

    suspend fun queryTasks(sourceType: String, sourceUserId: String, paths: List<String>): List<OfflineCacheTask> =
        taskDao.queryByPaths(sourceType, sourceUserId, paths)

    /** Number of offline cache tasks (read off the main thread). */
    suspend fun getTaskCount(context: Context): Int = withContext(Dispatchers.IO) { taskDao.count() }

    /** The listed video tasks that are not complete, oldest first. */
    fun pendingTasks(): LiveData<List<OfflineCacheTask>> = taskDao.observeTasks()

    /** Rewrites the row of [path] unchanged, so observers of the table read it again. */
    fun refreshTask(path: String) {
        findTask(path)?.let { taskDao.update(it) }
    }

    fun onSourceUpdateEvent(event: SourceUpdateEvent) {
        Ln.logInfo("OfflineCacheManager", "source updated ${event.sourceId}")
        OfflineCacheService.EventBroadcaster.sendEvent("EV_SOURCE_UPDATED")
    }

    private fun sendCommand(
        context: Context,
        type: String,
        tasks: List<OfflineCacheTask.Builder>,
        reason: OfflineCacheTask.Reason?
    ) {
        val intent = Intent(context, OfflineCacheService::class.java)
            .putExtra("type", type)
            .putParcelableArrayListExtra("tasks", ArrayList(tasks))
        if (reason != null) intent.putExtra("reason", reason.code)
        ContextCompat.startForegroundService(context, intent)
    }
}

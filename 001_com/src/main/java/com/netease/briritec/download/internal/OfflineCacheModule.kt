/*
 * Runs offline cache downloads and keeps their state in memory and in the database. enqueue stores
 * or reuses a task row, marks it pending and queues an OfflineCacheRunnable on the subtitle
 * executor or the video executor, recording the path in submitted. states mirrors the database's
 * state rows through LiveData, while pauseTask and cancelTask write to it directly under the
 * module's lock. A loop started in init turns sofarRecords into per-second speeds, persists them
 * and publishes them through speedCallback.
 */
package com.netease.briritec.download.internal

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import com.briritec.libplayer.MultiplexedFunction2
import com.netease.briritec.download.OfflineCacheManager
import com.netease.briritec.download.OfflineCacheTask
import com.netease.briritec.log.Ln
import com.netease.briritec.service.OfflineCacheCallable
import com.netease.briritec.source.DownloadSource
import com.netease.briritec.source.MediaFile
import com.netease.briritec.utils.launchDefault
import com.netease.briritec.utils.launchMain
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import java.util.concurrent.Executors
import kotlin.time.Duration.Companion.seconds

class OfflineCacheModule(
    private val owner: LifecycleOwner,
    scope: LifecycleCoroutineScope,
    val speedCallback: MultiplexedFunction2,
    val sourceService: OfflineCacheCallable,
    val storageService: OfflineCacheCallable
) {

    companion object {
        val mediaFiles = hashMapOf<String, MediaFile?>()
    }

    /**
     * Holds the byte count at the last one-second tick and the current one; their difference is
     * the speed published at the next tick.
     */
    data class SofarRecord(var lastSofar: Long, var currentSofar: Long)

    var tick = 0

    /**
     * Each executor has one thread, so tasks of one type run one at a time in the order they were
     * enqueued.
     */
    val primaryExecutor = Executors.newSingleThreadExecutor { Thread(it, "offline-cache-video") }
    val secondaryExecutor = Executors.newSingleThreadExecutor { Thread(it, "offline-cache-subtitle") }

    val dao = OfflineCacheDatabase.getInstance().offlineCacheTaskDao()

    /**
     * Keyed by file path; rebuilt from each database emission and changed in place by enqueue,
     * pauseTask and cancelTask.
     */
    val states = linkedMapOf<String, OfflineCacheTaskDao.StateTuple>()
    val sofarRecords = linkedMapOf<String, SofarRecord>()

    /** Files whose runnable is queued or running on an executor. */
    val submitted = hashSetOf<String>()
    val speeds = linkedMapOf<String, OfflineCacheManager.Speed>()

    init {
        scope.launchMain {
            dao.observeStates().observe(owner) {
                synchronized(this@OfflineCacheModule) {
                    // A pause or cancel set here for a task whose runnable has not stopped yet is
                    // kept, or the row's older state would let the runnable go on.
                    val stopping = states.filter { (path, t) -> t.state in listOf(2, 5) && path in submitted }
                    states.clear()
                    for (tuple in it) {
                        states[tuple.file] = tuple
                    }
                    // A path missing from the new emission counts as 0, so a stop on a path whose
                    // row was already deleted is also kept.
                    stopping.forEach { (path, t) -> if ((states[path]?.state ?: 0) in listOf(0, 1)) states[path] = t }
                }
            }
        }

        // Once a second, persist progress and publish the per-task speeds
        scope.launchDefault {
            while (isActive) {
                delay(1.seconds)
                val temp = linkedMapOf<String, OfflineCacheManager.Speed>()
                synchronized(sofarRecords) {
                    for (k in sofarRecords.keys) {
                        val v = sofarRecords[k]!!
                        // For example, lastSofar 1000 and currentSofar 1500 give a speed of 500
                        // for that second; a counter that went backwards gives 0, not a negative
                        // speed.
                        val speed = (v.currentSofar - v.lastSofar).coerceAtLeast(0)
                        dao.updateProgress(v.currentSofar, speed, k)
                        temp[k] = OfflineCacheManager.Speed(k, speed)
                        v.lastSofar = v.currentSofar
                    }
                }
                synchronized(speeds) {
                    speeds.clear()
                    speeds.putAll(temp)
                    tick = temp.size
                    speedCallback.invoke(speeds, tick)
                }
            }
        }
    }

    /**
     * Starts the stored task of the builder's file (storing it first if it is new) on the video or
     * subtitle executor, unless it is already pending or running here.
     */
    @Synchronized
    fun enqueue(builder: OfflineCacheTask.Builder) {
        // The row is looked up or inserted before the duplicate check, so a path that is already
        // submitted still has a stored row.
        val task = dao.findByFile(builder.file) ?: builder.build().also { dao.insert(it) }
        if (builder.file.path in submitted) {
            Ln.logDebug("OfflineCacheModule", "enqueue ${builder.file.name} but already active")
            return
        }
        // A complete row whose file is no longer a regular file on disk is started again.
        if (task.state == OfflineCacheTask.State.COMPLETE && task.file.isFile) {
            Ln.logDebug("OfflineCacheModule", "enqueue ${builder.file.name} but already complete")
            return
        }
        Ln.logError("OfflineCacheModule", "enqueue ${builder.file.name}")
        task.state = OfflineCacheTask.State.PENDING
        task.failedReason = null
        dao.update(task)
        // Set locally so the runnable sees the task active before the database emission arrives.
        states[task.file.path] = OfflineCacheTaskDao.StateTuple(0, null, task.file.path)
        val executor = if (task.type == OfflineCacheTask.Type.SUBTITLE) secondaryExecutor else primaryExecutor
        // Added under the lock before execute, so a second enqueue for the same path returns
        // early.
        submitted.add(task.file.path)
        executor.execute(OfflineCacheRunnable(this, task))
    }

    @Synchronized
    fun cancelTask(builder: OfflineCacheTask.Builder) {
        Ln.logError("OfflineCacheModule", "cancel ${builder.file.name}")
        if (states.containsKey(builder.file.path)) {
            val state = states[builder.file.path]?.state
            // Files are deleted here only when the task is in state 0, 2 or 3 and has no progress
            // record; otherwise the task is only marked 5 and its row removed.
            if (state in listOf(0, 2, 3) && builder.file.path !in sofarRecords
            ) {
                OfflineCacheRunnable.getTmpFile(builder.file).delete()
                builder.file.delete()
                DownloadSource.empty.deleteRelatedFiles(builder.file.path)
            }
            Ln.logError("OfflineCacheModule", "${builder.file.name} state: $state -> 5")
            states[builder.file.path]?.state = 5
            dao.deleteByPath(builder.file.path)
        } else {
            OfflineCacheRunnable.getTmpFile(builder.file).delete()
            builder.file.delete()
            DownloadSource.empty.deleteRelatedFiles(builder.file.path)
            dao.deleteByPath(builder.file.path)
        }
    }

    fun isIdle() = synchronized(this) {
        states.values.all {
            it.state in listOf(2, 3, 4, 5)
        }
    }

    @Synchronized
    fun pauseTask(builder: OfflineCacheTask.Builder, reason: OfflineCacheTask.Reason) {
        Ln.logError("OfflineCacheModule", "pause ${builder.file.name}")
        if (states.containsKey(builder.file.path)) {
            val state = states[builder.file.path]!!.state
            // Only a task still at 0 has its pause reason written to the row; the in-memory state
            // becomes 2 with the reason code in every case.
            if (state == 0) {
                dao.updatePauseReason(builder.file.path, reason)
            }
            states[builder.file.path]?.state = 2
            states[builder.file.path]?.reason = reason.code
        } else {
            Ln.logDebug("OfflineCacheModule", "pause ${builder.file.name} but states not found")
        }
    }

}

package com.netease.briritec.download.internal

import androidx.lifecycle.LifecycleCoroutineScopeImpl
import androidx.lifecycle.LifecycleOwner
import com.briritec.libplayer.MultiplexedFunction2
import com.flyjingfish.android_aop_annotation.utils.a_2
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

/**
 * Mirrors task states from the database, keeps per-path progress records and, once a second, saves
 * progress and publishes per-task speeds.
 */
internal class OfflineCacheModule(
    private val owner: LifecycleOwner,
    scope: LifecycleCoroutineScopeImpl,
    private val speedCallback: MultiplexedFunction2<Void, MutableMap<String, OfflineCacheManager.Speed>, Int>,
    private val sourceService: OfflineCacheCallable,
    private val storageService: OfflineCacheCallable
) {

    companion object {
        val mediaFiles = hashMapOf<String, MediaFile>()
    }

    /**
     * lastSofar is the byte count at the previous tick. Last 1000 and current 5000 give a speed of
     * 4000 for that one-second interval.
     */
    data class SofarRecord(var lastSofar: Long, var currentSofar: Long)

    private var tick = 0

    private val primaryExecutor = Executors.newSingleThreadExecutor(a_2(1))
    private val secondaryExecutor = Executors.newSingleThreadExecutor(a_2(2))

    private val dao = OfflineCacheDatabase.getInstance().offlineCacheTaskDao()

    private val states = linkedMapOf<String, OfflineCacheTaskDao.StateTuple>()
    private val sofarRecords = linkedMapOf<String, SofarRecord>()
    private val speeds = linkedMapOf<String, OfflineCacheManager.Speed>()

    init {
        scope.launchMain {
            // LiveData.observe must run on the main thread, so this is launched on the main
            // dispatcher.
            dao.observeStates().observe(owner) {
                synchronized(this@OfflineCacheModule) {
                    states.clear()
                    for (tuple in it) {
                        states[tuple.file] = tuple
                    }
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
                        // Clamped so a count that drops below the previous tick reports 0, not a
                        // negative speed.
                        val speed = (v.currentSofar - v.lastSofar).coerceAtLeast(0)
                        dao.updateProgress(v.currentSofar, speed, k)
                        temp[k] = OfflineCacheManager.Speed(k, speed)
                        // Moves the baseline so the next tick counts only newly written bytes.
                        v.lastSofar = v.currentSofar
                    }
                }
                synchronized(speeds) {
                    speeds.clear()
                    speeds.putAll(temp)
                    // The callback receives the shared map, which is cleared and refilled on the
                    // next tick.
                    speedCallback.invoke(speeds, tick)
                }
            }
        }
    }

    @Synchronized
    fun cancelTask(builder: OfflineCacheTask.Builder) {
        Ln.logError("OfflineCacheModule", "cancel ${builder.file.name}")
        if (states.containsKey(builder.file.path)) {
            val state = states[builder.file.path]?.state
            // Files are deleted here only in state 0, 2 or 3 with no progress record for the path.
            // Otherwise only the state and the row change.
            if (state in listOf(0, 2, 3) && builder.file.path !in sofarRecords
            ) {
                OfflineCacheRunnable.getTempFile(builder.file).delete()
                builder.file.delete()
                DownloadSource.instance.removeFile(builder.file.path)
            }
            Ln.logError("OfflineCacheModule", "${builder.file.name} state: $state -> 5")
            // Set locally so isIdle sees it before the database emission arrives.
            states[builder.file.path]?.state = 5
            dao.deleteByPath(builder.file.path)
        } else {
            OfflineCacheRunnable.getTempFile(builder.file).delete()
            builder.file.delete()
            DownloadSource.instance.removeFile(builder.file.path)
            dao.deleteByPath(builder.file.path)
        }
    }

    /**
     * Returns true when no states are known.
     */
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
            // The reason is written to the row only from state 0. The local state becomes 2
            // whatever it was.
            if (state == 0) {
                dao.updatePauseReason(builder.file.path, reason)
            }
            states[builder.file.path]?.state = 2
            states[builder.file.path]?.reason = reason.ordinal
        } else {
            Ln.logDebug("OfflineCacheModule", "pause ${builder.file.name} but states not found")
        }
    }

}

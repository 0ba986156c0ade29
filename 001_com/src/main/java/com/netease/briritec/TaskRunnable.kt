/*
 * TaskRunnable runs one of many unrelated background jobs, chosen by an integer action code:
 * rebuilding the selected media-file map from stored records, logging thread dumps, stopping the
 * heartbeat, sending account or merge-status requests, pausing or deleting offline cache tasks,
 * saving recent Emby items, and driving the active playback session. Action 0 is the most
 * involved: it reads the database outside any lock and fills
 * MediaFileManager.selectedMediaFilesSet only if that shared map is still empty, checking under
 * the map's lock both before and after the read. Every exit from action 0 posts a new TaskRunnable
 * through TaskExecutor, and that runnable always gets action 1.
 */
package com.netease.briritec

import com.netease.briritec.activity.player.MediaSessionPlaybackController
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.base.MergeStatusListener
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.database.dao.MediaFileRecord
import com.netease.briritec.download.OfflineCacheManager
import com.netease.briritec.download.OfflineCacheTask
import com.netease.briritec.download.internal.OfflineCacheDatabase
import com.netease.briritec.event.MediaFileUpdatedEvent
import com.netease.briritec.fragment.RecordRevisionSaver
import com.netease.briritec.log.Ln
import com.netease.briritec.model.EmbyMediaRecordInfo
import com.netease.briritec.network.request.AccountInfoRequest
import com.netease.briritec.network.request.MediaMergeStatusRequest
import com.netease.briritec.network.request.addRequest
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.Source
import com.netease.briritec.source.SourceManager
import com.netease.briritec.utils.LantuUtils
import com.netease.briritec.utils.SharedPref
import com.netease.libclouddisk.request.emby.EmbyUtils
import com.ps.framework.network.RequestManager
import com.ps.framework.utils.getAppContext
import com.telvetia.viewcmd.ClickRippleEffect
import io.sentry.android.ndk.SentryNdk
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import org.greenrobot.eventbus.EventBus

/**
 * Codes 0 to 18 each pick one branch in run; any other value reaches the else branch, which closes
 * SentryNdk.
 */
class TaskRunnable(val action: Int) :
    Runnable {

    // The map only selects the action; its content is not used
    constructor(mediaFilesMap: HashMap<Source, HashSet<MediaFile>>) : this(1)

    override fun run() {
        when (action) {
            0 -> {
                // The shared map also serves as its own lock in the three synchronized blocks
                // below.
                val currentMap = MediaFileManager.selectedMediaFilesSet
                synchronized(currentMap) {
                    // If something else has already filled the map, a copy is handed on and the
                    // database read is skipped.
                    if (currentMap.isNotEmpty()) {
                        TaskExecutor.post(TaskRunnable(HashMap(currentMap)))
                        return
                    }
                }

                val mediaFilesMap = HashMap<Source, HashSet<MediaFile>>()
                val records = try {
                    // Any Throwable from the DAO gives an empty list, so the code goes on with an
                    // empty map.
                    AppDatabase.getInstance().getMediaFilesDao().getBySourceId(null)
                } catch (e: Throwable) {
                    emptyList<MediaFileRecord>()
                }
                records.map {
                    // Records whose fullInfo fails to parse, or whose source findSource cannot
                    // resolve, are dropped.
                    it.fullInfo
                }.forEach { mediaFileJsonString ->
                    MediaFile.fromJsonString(mediaFileJsonString)?.let { mediaFile ->
                        MediaFileManager.findSource(mediaFile)?.let {
                            // Files are grouped per source, and duplicates within a set collapse
                            // by MediaFile equality.
                            mediaFilesMap.getOrPut(it) { hashSetOf() }.add(mediaFile)
                        }
                    }
                }

                // This check is repeated because the database read ran without the lock, so
                // another writer may have filled the map in the meantime.
                synchronized(currentMap) {
                    if (currentMap.isNotEmpty()) {
                        TaskExecutor.post(TaskRunnable(HashMap(currentMap)))
                        return
                    }
                }

                var isNewMediaFilesMap = false
                synchronized(currentMap) {
                    // An empty mediaFilesMap equals the empty currentMap, so an empty result
                    // installs nothing and skips the dump and the event.
                    if (currentMap.isEmpty() && mediaFilesMap != currentMap) {
                        currentMap.clear()
                        currentMap.putAll(mediaFilesMap)
                        isNewMediaFilesMap = true
                    }
                }

                Ln.logError("MediaFileManager", "using cached mediaFiles")
                // This is posted even when nothing was installed, because the map only selects
                // action 1.
                TaskExecutor.post(TaskRunnable(mediaFilesMap))

                if (isNewMediaFilesMap) {

                    // The same timestamp is passed to dumpMediaFiles as its sync time.
                    val lastMediaFileUpdateTime = System.currentTimeMillis()

                    // Dump new media files
                    MediaFileManager.dumpMediaFiles(syncTime = lastMediaFileUpdateTime)

                    // Notify that the media files changed
                    EventBus.getDefault().post(MediaFileUpdatedEvent())
                }
            }

            1 -> {
                // Referencing the MediaFileManager object initializes it if it is not yet loaded;
                // nothing else happens here.
                MediaFileManager
            }

            2 ->
            {
                Ln.logInfo("TaskExecutor", "======== BACKGROUND THREAD IS BUSY(${TaskExecutor.taskCount} threads is running) ========")
                TaskExecutor.dumpThreads()
                Ln.logDebug("TaskExecutor", "===========================================")
            }

            3 -> {
                Ln.logInfo("TaskExecutor", "======== MAIN THREAD IS BUSY ========")
                TaskExecutor.dumpThreads()
                Ln.logInfo("TaskExecutor", "=====================================")
            }

            4 ->
            {
                // This removes only the heartbeatTask callbacks that are already queued on
                // monitorHandler.
                TaskExecutor.monitorHandler.removeCallbacks(TaskExecutor.heartbeatTask)
            }

            // Action 17 does nothing.
            17 -> noOp()

            18 ->
            {
                ClickRippleEffect.removeEffect()
            }

            5 -> {
                addRequest(AccountInfoRequest())
            }

            // The response is handled by the MergeStatusListener passed here.
            6 -> RequestManager.getInstance(getAppContext()).addRequest(
                MediaMergeStatusRequest(0, ApiConfig.Url.mediaMergeStatusUrl, null, null, MergeStatusListener())
            )

            7 ->
            {
                // 通过将状态改为 PAUSED 中断下载任务
                val tasks = OfflineCacheManager.taskDao.getAllTasks()
                // Only RUNNING and PENDING tasks change. Each one gets sofar set to 0 and is
                // written with its own update, not in a transaction.
                tasks.filter { it.state == OfflineCacheTask.State.RUNNING || it.state == OfflineCacheTask.State.PENDING }.forEach {
                    it.state = OfflineCacheTask.State.PAUSED
                    it.sofar = 0L
                    OfflineCacheManager.taskDao.update(it)
                }
            }
            8 ->
            {
                // 清除全部下载任务
                clearOfflineTasks()
            }

            9 -> {
                Ln.logError("MediaLibraryFragment", "embyRecentPlay waiting request lock")
                // The revision is a 14-digit stamp running from year to second, in the system time
                // zone.
                val revision = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(ZoneId.systemDefault())
                    .format(Instant.ofEpochMilli(System.currentTimeMillis()))
                val recentItems = ArrayList<EmbyMediaRecordInfo>()
                var recentTotal = 0
                var hasFailure = false
                // Only Emby sources from the copied source list are queried, one after another on
                // this thread.
                for (source in SourceManager.copySources().filterIsInstance<BaseEmbySource>()) {
                    val result = EmbyUtils.getRecentUpdateResult(source)
                    val count = result.totalCount
                    Ln.logError("MediaLibraryFragment", "embyRecentPlay ${source.name}: $count")
                    recentTotal += count
                    recentItems.addAll(result.records)
                    // A failed source still adds its count and any records it returned.
                    if (result.exception != null) {
                        hasFailure = true
                    }
                }
                // The total is committed synchronously, even when nothing is saved below.
                SharedPref.editor().putInt("emby_recent_total", recentTotal).commit()
                // Nothing is saved when a source failed and no item was fetched
                if (recentItems.isNotEmpty() || !hasFailure) {
                    val database = AppDatabase.getInstance()
                    // Running inside a transaction makes RecordRevisionSaver's writes apply all
                    // together or not at all.
                    database.runInTransaction(RecordRevisionSaver(database, recentItems, revision))
                }
                Ln.logError("MediaLibraryFragment", "embyRecentPlay fetchEmbyRecentPlayingData done.")
            }
            // Actions 10 to 15 forward to the active session; when there is no session they do
            // nothing.
            10 -> LantuUtils.activeSession?.skipToPrevious()
            11 -> LantuUtils.activeSession?.pausePlayback()
            12 -> LantuUtils.activeSession?.releasePlayback()
            13 -> LantuUtils.activeSession?.skipToNext()
            14 -> LantuUtils.activeSession?.startPlayback()
            15 -> LantuUtils.activeSession?.stopPlayback()
            16 -> {
                // toggle play/pause
                LantuUtils.activeSession?.let {
                    // The cast requires the session to be a MediaSessionPlaybackController; any
                    // other type throws ClassCastException.
                    val activity = (it as MediaSessionPlaybackController).activity
                    activity.togglePlayPause()
                    activity.toggleController(true)
                }
            }

            else -> {
                // Unknown codes close the Sentry native layer.
                SentryNdk.close()
            }
        }
    }

    /**
     * OfflineCacheManager.lock is held for the whole loop, and each task is deleted by its file
     * path, so tasks that share a path are all removed by the first delete.
     */
    private fun clearOfflineTasks() {
        synchronized(OfflineCacheManager.lock) {
            val tasks = OfflineCacheDatabase.getInstance().offlineCacheTaskDao().getAllTasks()
            tasks.forEach {
                OfflineCacheDatabase.getInstance().offlineCacheTaskDao().deleteByPath(it.file.path)
            }
        }
    }

    /**
     * This is the target of action 17 and is intentionally empty.
     */
    private fun noOp() {

    }
}

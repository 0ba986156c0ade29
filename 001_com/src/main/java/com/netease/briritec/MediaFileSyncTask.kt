/*
 * Refreshes media files for every source listed by SourceManager. It first drops the stored files
 * and selections of sources that are no longer listed, then queries each remaining source and
 * waits for all of them before reporting. A CountDownLatch sized to the source count, a success
 * flag and a failure message are shared with each SyncQueryCallback. The optional callback is then
 * posted to TaskExecutor with that flag and message. When ContextUtils.enabledFlag is off, the
 * sync is skipped and MediaFileManager.loadMediaFiles runs instead.
 */
package com.netease.briritec

import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.event.MediaFileUpdatedEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.source.Source
import com.netease.briritec.source.SourceManager
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.ContextUtils
import com.netease.libclouddisk.Consumer
import com.velrezo.feedback.FeedbackEventHelper
import com.netease.briritec.MediaFileManager.SyncQueryCallback
import kotlin.jvm.internal.Ref
import java.util.concurrent.CountDownLatch
import org.greenrobot.eventbus.EventBus

class MediaFileSyncTask(
    val syncId: Long,
    val startTime: Long,
    val callback: Consumer<Unit>?
) : Runnable {
    override fun run() {
        if (!ContextUtils.enabledFlag) {
            MediaFileManager.loadMediaFiles(callback)
            return
        }

        // Read once: the latch count, the stale-source check and the query loop all use this one
        // list.
        val sources = SourceManager.copySources
        val doneCountDown = CountDownLatch(sources.size)
        // With no sources the latch starts at zero and no query runs, so an empty sync reports
        // success; otherwise the flag starts false.
        val allSuccess = Ref.BooleanRef().apply { element = sources.isEmpty() }
        val failedMessage = Ref.ObjectRef<String>().apply { element = "" }
        Ln.logError(
            "MediaFileManager",
            "sync($syncId).queryMediaFilesOfSource ${sources.size}"
        )


        // Remove all selectedMediaFilesSet belongs to deleted sources
        val sourcesToRemove = mutableListOf<Source>()

        // Stale sources are collected under the lock, their database rows are deleted with the
        // lock released, and their entries are then removed under the lock again.
        synchronized(MediaFileManager.selectedMediaFilesSet) {
            if (MediaFileManager.selectedMediaFilesSet.isNotEmpty()) {
                sourcesToRemove.addAll(MediaFileManager.selectedMediaFilesSet.filter {
                    !sources.contains(
                        it.key
                    )
                }.keys)
            }
        }
        var mediaFileUpdate = false
        sourcesToRemove.forEach {
            FeedbackEventHelper.deleteMediaFiles(
                AppDatabase.getInstance().getMediaFilesDao(),
                it.key,
                6
            )
            mediaFileUpdate = true
        }
        synchronized(MediaFileManager.selectedMediaFilesSet) {
            sourcesToRemove.forEach {
                MediaFileManager.selectedMediaFilesSet.remove(it)
            }
        }
        // One event covers all removed sources, however many were deleted.
        if (mediaFileUpdate) {
            Ln.logError(
                "MediaFileManager",
                "source removed, notify MediaFileUpdatedEvent"
            )
            EventBus.getDefault().post(MediaFileUpdatedEvent())
        }

        sources.forEach { source ->
            Ln.logError(
                "MediaFileManager",
                "sync($syncId).queryMediaFilesOfSource ($source) ..."
            )
            MediaFileManager.queryMediaFilesOfSource(
                syncId, source,
                SyncQueryCallback(
                    syncId, source, allSuccess, doneCountDown, failedMessage
                )
            )
        }

        AppUtils.awaitLatch(doneCountDown, "waiting query mediaFiles to finish.")

        Ln.logError(
            "MediaFileManager",
            "sync($syncId).queryMediaFilesOfSource ${sources.size} done. used ${System.currentTimeMillis() - startTime}ms"
        )


        // Skipped when callback is null; otherwise the posted task gets the shared flag and
        // message, not a copy of their current values.
        callback?.let {
            TaskExecutor.post(MediaFileManager.BatchCallbackTask(allSuccess, it, failedMessage))
        }
    }

}

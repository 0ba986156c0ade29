/*
 * Finishes a download task once it has stopped, or reports whether it is still running, depending
 * on the mode it was built with. Both modes lock the module and read its per-path state map, keyed
 * by the task's file path. Mode 0 also persists the final outcome through the module's DAO, clears
 * the task's in-memory progress record and may trigger the module's storage service. Instances are
 * plain functions, so callers just invoke them and cast the result.
 */
package com.netease.briritec.download.internal

import com.netease.briritec.download.OfflineCacheTask
import com.netease.briritec.log.Ln
import com.netease.briritec.source.DownloadSource

// Mode 0 finishes a terminated task; mode 1 tells whether the task is still active.
class OfflineCacheTaskAction(
    val task: OfflineCacheTask,
    val module: OfflineCacheModule,
    val mode: Int = 0
) : () -> Any? {

    /**
     * Takes the module first and always selects mode 1, the "is it still active" check.
     */
    constructor(module: OfflineCacheModule, task: OfflineCacheTask) : this(task, module, 1)

    /**
     * Returns Unit in mode 0 and a Boolean in every other mode, so callers must know which mode
     * they built.
     */
    override fun invoke(): Any? {
        when (mode) {
            0 -> {
                val task = task
                val module = module
                OfflineCacheModule.mediaFiles
                Ln.logError(
                    "OfflineCacheModule",
                    task.file.name + " terminated"
                )
                // Holding the module lock keeps the state lookup, DAO writes and record cleanup
                // atomic against the mode-1 check, which locks the same object.
                synchronized(module) {
                    OfflineCacheModule.mediaFiles[task.mediaFilePath] = null
                    // With no state entry, -1 is passed to fromCode, and a null lookup falls back
                    // to NONE, so reason is never null.
                    val reason =
                        OfflineCacheTask.Reason.fromCode(
                            module.states[task.file.path]?.reason ?: -1
                        ) ?: OfflineCacheTask.Reason.NONE
                    // Null when the path has no state entry, which lands in the else branch and
                    // only logs.
                    val oldstate1 = module.states[task.file.path]?.state
                    // Stored state codes: 2 paused, 3 failed, 4 completed, 5 removed
                    when (oldstate1) {
                        2 -> {
                            // Only the paused branch persists the reason; failed and completed
                            // tasks keep whatever failedReason the row already holds.
                            module.dao.updatePauseReason(task.file.path, reason)
                            Ln.logError(
                                "OfflineCacheModule",
                                task.file.name + " paused"
                            )
                        }

                        3 -> {
                            Ln.logError("OfflineCacheModule", task.file.name + " failed")
                            // Saves the last in-memory byte count with speed 0; if no progress
                            // record exists for the path, nothing is written.
                            module.sofarRecords[task.file.path]?.let {
                                module.dao.updateProgress(
                                    it.currentSofar,
                                    0L,
                                    task.file.path
                                )
                            }
                        }

                        4 -> {
                            Ln.logError(
                                "OfflineCacheModule",
                                task.file.name + " completed"
                            )
                            module.sofarRecords[task.file.path]?.let {
                                module.dao.updateProgress(
                                    it.currentSofar,
                                    0L,
                                    task.file.path
                                )
                            }
                        }

                        5 -> {
                            // Removal clears memory first, then the temp file, the target file,
                            // source-related files and finally the database row.
                            module.states.remove(task.file.path)
                            OfflineCacheRunnable.getTmpFile(task.file).delete()
                            task.file.delete()
                            DownloadSource.empty.deleteRelatedFiles(task.file.path)
                            module.dao.deleteByPath(task.file.path)
                            Ln.logError("OfflineCacheModule", task.file.name + " removed")
                        }

                        else -> {
                            Ln.logDebug(
                                "OfflineCacheModule",
                                "${task.file.name} wrong state: $oldstate1"
                            )
                        }
                    }
                    // Runs for every state, including unknown ones, so no progress record outlives
                    // a terminated task.
                    module.sofarRecords.remove(task.file.path)
                }
                // Checked after the lock is released, so the storage service runs outside the
                // module lock.
                if (module.isIdle()) {
                    module.storageService.invoke()
                }
                return Unit
            }
            
            else -> {
                val module = module
                val task = task
                OfflineCacheModule.mediaFiles
                // The path must match a state entry whose code is 0 or 1; a missing entry counts
                // as inactive.
                synchronized(module) {
                    // State codes 1 and 0 mean the task is still active
                    return !module.states.isEmpty() &&
                            module.states.any { (path, t) ->
                                path == task.file.path && t.state in arrayOf(1, 0)
                            }
                }
            }
        }
    }

}

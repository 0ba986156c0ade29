/*
 * Finishes a successful download. Under the module lock it marks the task COMPLETE in the
 * in-memory state map, the progress records and the database. With a target file, the task's
 * old-path entries are dropped and rebuilt under the target path; without one, the task is updated
 * in place. After the lock is released it notifies the source service, posts a success event,
 * binds scrape info and logs a success analytics event.
 */
package com.netease.briritec.download.internal

import com.netease.briritec.download.OfflineCacheTask
import com.netease.briritec.event.DownloadSuccessEvent
import com.netease.briritec.log.DownloadSuccessLog
import com.netease.briritec.log.Ln
import com.netease.briritec.log.platformNames
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.source.DownloadSource
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.Source
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.launchDefault
import kotlinx.coroutines.GlobalScope
import org.greenrobot.eventbus.EventBus
import java.io.File

class DownloadCompleteHandler(
    val module: OfflineCacheModule,
    val task: OfflineCacheTask,
    val source: Source,
) : (Long, MediaFile?, File?) -> Unit {

    override fun invoke(downloadedSize: Long, scrapeResult: MediaFile?, targetFile: File?) {
        // Locking on the module keeps the states map, progress records and DAO writes consistent
        // with OfflineCacheCallback's start branch, which locks the same module.
        synchronized(module) {
            if (targetFile != null) {
                // Old-path entries are removed before the target-path entries are written, so if
                // both paths are equal the later writes simply put them back.
                module.states.remove(task.file.path)
                module.sofarRecords.remove(task.file.path)
                // re-insert the task under its final file path
                module.dao.deleteByPath(task.file.path)
                // The task that withFile returns for targetFile gets sofar equal to downloadedSize
                // and state COMPLETE before it is inserted.
                OfflineCacheTask.withFile(task, targetFile).also {
                    it.sofar = downloadedSize
                    it.state = OfflineCacheTask.State.COMPLETE
                    module.dao.insert(it)
                    // state code stored for a completed task
                    module.states[targetFile.path] = OfflineCacheTaskDao.StateTuple(
                        4,
                        null,
                        targetFile.path,
                    )
                    // Both record values get the downloaded size, e.g. (5_000_000, 5_000_000), so
                    // progress reads as finished.
                    module.sofarRecords[targetFile.path] = OfflineCacheModule.SofarRecord(downloadedSize, downloadedSize)
                }
            } else {
                // The safe call skips the state change when no entry exists for the path; the
                // cached media file for the task is cleared either way.
                module.states[task.file.path]?.state = 4
                OfflineCacheModule.mediaFiles[task.mediaFilePath] = null
                task.sofar = downloadedSize
                task.state = OfflineCacheTask.State.COMPLETE
                module.dao.update(task)
            }

            // A size mismatch is only logged, e.g. total 10_485_760 against downloadedSize
            // 10_000_000; the task stays COMPLETE in both branches.
            if (downloadedSize != task.total) {
                Ln.logDebug(
                    "OfflineCacheModule",
                    "${targetFile?.path ?: task.file.path} download complete but total mismatch: ${task.total} != $downloadedSize"
                )
            } else {
                Ln.logError(
                    "OfflineCacheModule",
                    "${targetFile?.path ?: task.file.path} download complete: $downloadedSize"
                )
            }
        }

        // These run after the lock is released; the event carries the target path when present,
        // else the original task path.
        module.sourceService.invoke()
        EventBus.getDefault().post(DownloadSuccessEvent((targetFile ?: task.file).path))

        // MD5 logging runs on a background coroutine and only in non-release builds.
        if (!AppUtils.isReleaseBuild()) {
            GlobalScope.launchDefault {
                logFileMd5(targetFile, task)
            }
        }

        // With a scrape result, the file is paired with that result and task.videoInfo; without
        // one, the task itself goes to the Emby binding. Both calls pass the literal 2.
        if (scrapeResult != null) {
            DownloadSource.empty.bindScrapeInfo(
                listOf(Pair(targetFile ?: task.file, Pair(scrapeResult, task.videoInfo))),
                EnqueueConsumerA(task, targetFile),
                2,
            )
        } else {
            DownloadSource.empty.bindScrapeInfoForEmby(
                listOf(Pair(targetFile ?: task.file, task)),
                EnqueueConsumerB(task, targetFile),
                2,
            )
        }

        val playFormType = task.sourceType
        val vip = source.isVip()
        // Elapsed wall-clock time is measured from task.startAt, which the start branch of
        // OfflineCacheCallback sets; an unknown platform logs as an empty string.
        val costTime = System.currentTimeMillis() - task.startAt
        val totalSize = downloadedSize
        EventLogger.logEvent(
            DownloadSuccessLog(
                "download_success",
                arrayOf(
                    Pair("platform_type", platformNames[playFormType] ?: ""),
                    Pair("is_m3u8", false),
                    Pair("platform_vip", vip),
                    Pair("duration", costTime),
                    Pair("file_size", totalSize),
                ),
                true,
            )
        )
    }

}

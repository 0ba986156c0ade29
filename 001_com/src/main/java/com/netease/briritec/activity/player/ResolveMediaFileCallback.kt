/*
 * Handles the result of resolving a file into a playable MediaFile. On failure, a remote file
 * first gets an IO-coroutine attempt at a local copy, while a local file goes straight to
 * ResolveFailCallback. On success it records fetch timing and drops stale results. It then picks a
 * Source able to play the file, logs a failure event when none fits, and stores source and file
 * before starting playback.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import android.net.Uri
import android.os.SystemClock
import androidx.lifecycle.lifecycleScope
import com.netease.briritec.R
import com.netease.briritec.log.Ln
import com.netease.briritec.log.PlayFailLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.model.File
import com.netease.briritec.source.DownloadSource
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.Source
import com.netease.briritec.source.SourceManager
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.getFileExtension
import com.netease.briritec.utils.launchIO
import com.netease.briritec.utils.launchMain
import com.netease.libclouddisk.Consumer
import org.videolan.libvlc.cache.CacheManager

class ResolveMediaFileCallback(
    private val activity: PlayerActivity,
    private val uri: Uri,
    private val file: File,
    private val restore: Boolean
) : Consumer<MediaFile> {
    /**
     * Snapshot of the request id, compared in onSuccess to ignore results from a superseded
     * request.
     */
    private val startSerial = activity.playerViewModel.requestId
    override fun onError(errorCode: Int, message: String) {
        Ln.logInfo(
            "PlayerActivity",
            "failed to get MediaFile(${activity.playerViewModel.eventSource}) from $file: $errorCode $message",
        )

        // One failure callback ends both paths: local files invoke it with false at once, and
        // remote files hand it to tryLocalFile.
        val onLocalTryFinished = ResolveFailCallback(activity, uri, errorCode, message)
        if (file.isLocal) {
            onLocalTryFinished(false)
            return
        }
        activity.lifecycleScope.launchIO {
            tryLocalFile(activity, onLocalTryFinished)
        }

    }

    override fun onSuccess(value: MediaFile) {
        val prevStats = activity.playerViewModel.stageStats
        // A non-positive start time means the fetch was not timed, so the stats are left alone;
        // uptimeMillis gives milliseconds.
        if (prevStats.uriFetchStartTime > 0) {
            // 耗时
            prevStats.uriFetchEndTime = SystemClock.uptimeMillis()
            // A negative initTime marks it unset, so it is filled once; for example, createTime
            // 1000 and a fetch end of 1800 give 800.
            if (prevStats.initTime < 0) {
                prevStats.initTime = prevStats.uriFetchEndTime - prevStats.createTime
                Ln.logError("PlayStageStats", "onFetchUri>>> initTime(${prevStats.initTime})")
            }
            val duration = prevStats.uriFetchEndTime - prevStats.uriFetchStartTime
            Ln.logError(
                "PlayStageStats",
                "uriFetched>>> sessionId(${prevStats.sessionId}) duration($duration) isM3U8(${prevStats.isM3u8}) platform(${prevStats.platform}) isVip(${prevStats.isVip})"
            )
        }

        // Timing above is recorded even for stale results; only after that is the result dropped,
        // when the player is gone or requestId has changed.
        if (activity.player == null || startSerial != activity.playerViewModel.requestId) {
            return
        }
        Ln.logError(
            "PlayerActivity", "queryMediaFileByPath $uri: ${
                JsonHelper.toJson2(value)
            }"
        )

        if (file.sourceType() == "local_download") {
            activity.lifecycleScope.launchMain {
                ToastUtil.showResource(R.string.playing_local_download)
            }
        }

        // Works on a copy of the registered sources, and the first whose canPlay accepts the file
        // wins, so list order decides between candidates.
        val sources = SourceManager.copySources()
        var source: Source? =
            sources.firstOrNull { it.canPlay(value) }
        // The empty DownloadSource is kept only if it too can play the file; otherwise source
        // stays null.
        if (source === null) {
            source = DownloadSource.Companion.empty
            if (!source.canPlay(value)) {
                source = null
            }
        }

        // This branch does not return, so afterwards the null source is still stored and
        // playMediaFile is still called.
        if (source === null) {

            val eventSource = activity.playerViewModel.eventSource
            Ln.logInfo(
                "PlayerActivity",
                "failed to get source of $file eventSource=$eventSource"
            )
            activity.showMiddleToast(
                activity.getString(R.string.failed_to_get_source_of_drive),
                0L
            )
            
            // 记录视频播放失败事件 - 获取源失败
            val resolution = activity.binding.aspectText.text.toString().takeIf { it.isNotEmpty() }
            val tmdbId = activity.playerViewModel.watchRecordLiveData.value?.tmdbId
            // playerViewModel.source still holds the earlier value here, because the new source is
            // only assigned after this branch.
            val isVip = activity.playerViewModel.source?.isValid() ?: false
            val fileExtension = activity.playerViewModel.playingItemLiveData.value?.playable?.fileName?.getFileExtension()?.lowercase() ?: ""
            val fileId = activity.playerViewModel.watchRecordLiveData.value?.fileId
            val title = activity.player?.title ?: "unknown"
            val episodeIndex = activity.playerViewModel.getMediaType()
            val eventSourceForLog = activity.playerViewModel.eventSource ?: ""
            val location = activity.playerViewModel.location
            val isCacheEnable = CacheManager.instance.isEnabled()
            val isCacheUsed = CacheManager.instance.isUsingCache
            EventLogger.log(
                PlayFailLog(
                    resolution,
                    tmdbId,
                    isVip,
                    fileExtension,
                    fileId,
                    title,
                    episodeIndex,
                    "-1", // errorCode
                    "failed to get source", // errorMessage
                    eventSourceForLog,
                    location,
                    isCacheEnable,
                    isCacheUsed
                )
            )
            
            activity.playEventHandler.onPlayFailed()
        }
        // Both are assigned before showNetSpeed and playMediaFile run; restore is the flag given
        // at construction.
        activity.playerViewModel.source = source
        activity.playerViewModel.mediaFile = value
        activity.showNetSpeed()
        activity.playMediaFile(restore)

    }

}

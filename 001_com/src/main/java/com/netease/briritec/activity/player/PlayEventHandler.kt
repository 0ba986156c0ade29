/*
 * Receives playback callbacks as an IPlayer listener and turns them into updates on the player
 * screen's views, flags on PlayerViewModel, CacheManager bookkeeping and analytics events.
 * viewModel.stageStats is shared state across onDownloadSizeChanged, onDemuxed and
 * onPlayTimeChanged: byte counts and timestamps build up there, and nothing is recorded until
 * demuxStartTime is positive. onNextVideo stores the current requestId and clears the per-item
 * flags, so onPlayTimeChanged ignores other requests and onStart runs its one-time setup and
 * play_success report again. onError retries while retryCount allows it, and otherwise shows a
 * toast and logs a failure. The keep-screen-on window flag is set on start and cleared on pause,
 * end, error and final failure.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import android.os.SystemClock
import android.view.WindowManager
import com.netease.briritec.activity.player.RetryPlayRunnable
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.briritec.libplayer.IPlayer
import com.netease.filmlytv.activity.player.PlayEventLambda
import com.briritec.libplayer.PlayStageTask
import com.briritec.libplayer.PlayerViewModel
import com.briritec.libplayer.VlcPlayerImpl
import com.briritec.libplayer.roundToOneDecimal
import com.netease.briritec.R
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.base.UserManager
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.databinding.ActivityPlayerBinding
import com.netease.briritec.log.Ln
import com.netease.briritec.log.PlayFailLog
import com.netease.briritec.log.PlayStatsDemuxDurationLog
import com.netease.briritec.log.PlaySuccessLog
import com.netease.briritec.log.platformNames
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.model.VideoSize
import com.netease.briritec.source.SmbSource
import com.netease.briritec.source.WebDAVSource
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.StringUtils
import com.netease.briritec.utils.getFileExtension
import com.netease.briritec.utils.launchIO
import com.netease.briritec.utils.launchMain
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import org.videolan.libvlc.cache.CacheManager
import java.text.DecimalFormat
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Holds the activity, its view binding and the view model for the player's lifetime, and reads the
 * current player through activity.player on each callback because that player can be absent.
 */
class PlayEventHandler(
    val activity: PlayerActivity,
    val binding: ActivityPlayerBinding,
    val viewModel: PlayerViewModel
) : IPlayer.IPlayerListener {

    /**
     * Starts at 0, so onError only retries after this counter has been set to a positive value;
     * each retry spends one.
     */
    var retryCount = 0
    /**
     * The pending delayed subtitle reselection. Each new subtitle track cancels it and starts a
     * new one, so a burst of additions leads to a single reselection.
     */
    var subtitleJob: Job? = null

    /**
     * Kept as one instance so onError can remove any earlier delayed post of it before posting it
     * again.
     */
    val retryRunnable = PlayerTaskRunnable(4, this)

    init {
        // The screen stays on from the moment the handler is built, before any playback callback
        // arrives.
        setKeepScreenOn(true)
    }

    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON on the activity window, so the device can only sleep
     * while the flag is cleared.
     */
    fun setKeepScreenOn(keepOn: Boolean) {
        if (keepOn) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * Formats one decimal digit. For example, 1536 KB/s becomes 1.5 after the MB conversion in
     * onDownloadSpeedChanged.
     */
    val speedFormat = DecimalFormat("0.0")

    /**
     * Logs the skip settings for the current item and fetches the user settings. The item, this
     * handler and the intro length go to Request2SuccessCallback. enable and startFrom are
     * computed here only for the log line.
     */
    fun onRequest2Success(caller: String) {
        val item = viewModel.playingItemLiveData.value
        val enable = item?.playable?.isEpisode() == true && SharedPref.getUserSettings().autoSkipSwitch
        val param = item?.tag as? IPlayer.Param
        // If the item's tag is not an IPlayer.Param, or there is no item, startFrom falls back to
        // 0.
        val startFrom = param?.startFrom ?: 0L
        val relativeBegin = item?.introDuration ?: 0L
        Ln.logWarning(TAG, "$caller Request 2 success, enable=$enable, startFrom=$startFrom, relativeBegin=$relativeBegin")
        UserManager.fetchUserSettings(Request2SuccessCallback(item, this, relativeBegin))
    }

    /**
     * position is in milliseconds. The item keeps whole seconds, so 125_400 ms is stored as 125.
     */
    fun updateProgressUI(position: Long) {
        val item = viewModel.playingItemLiveData.value
        if (item != null) {
            item.position = position / 1000
        }
        // While the user drags the seek bar, the views are left alone so progress ticks do not
        // move the thumb under their finger.
        if (!activity.isSeeking) {
            val player = activity.player
            if (player != null && position > 0) {
                binding.positionText.text = StringUtils.formatDuration(position)
                activity.mediaSessionHelper?.setProgress(position)
                val duration = player.length
                if (duration > 0) {
                    // Progress is scaled against 10,000,000. For example, 30_000 ms of a 120_000
                    // ms video gives 2_500_000.
                    binding.seekBar.progress = (position * 1.0E7f / duration).toInt()
                    binding.hintText.text = StringUtils.formatDuration(duration)
                    activity.mediaSessionHelper?.setDuration(duration)
                    activity.onProgressUpdated(position)
                    // While skipInfoConfirmed is false, each progress tick with a known duration
                    // dispatches request 2 again.
                    if (!viewModel.skipInfoConfirmed) {
                        Ln.logWarning(TAG, "updateProgressUI try triggers Request 2, totalTime: $duration")
                        PlayerViewModel.dispatchRequest2(viewModel, activity.lifecycleScope, duration, PlayEventLambda(this, 1))
                    }
                } else {
                    // 总时长未知时，总时长文本与当前进度一致
                    binding.hintText.text = binding.positionText.text
                    activity.onProgressUpdated(position)
                }
            }
        }
    }

    /** Playback of the current item failed for good (no retry left): the screen may sleep again. */
    fun onPlayFailed() {
        viewModel.isError = true
        setKeepScreenOn(false)
    }

    /**
     * Size changes that arrive while the loading layout is shown are dropped. Otherwise the video
     * view is re-measured with isInit false.
     */
    override fun onVideoSizeChanged(width: Int, height: Int) {
        Ln.logError(TAG, "onVideoSizeChanged $width $height")
        if (binding.loadingLayout.isVisible) {
            Ln.logError(TAG, "onVideoSizeChanged, introOutroSettingContainer is visible")
            return
        }
        activity.updateVideoViewSize(isInit = false)
    }

    override fun onDownloadSpeedChanged(kbPerSecond: Float) {
        // Values above 1024 KB/s are shown in MB. So 2048 shows "2.0 MB/s" and 512.34 shows "512.3
        // KB/s".
        val isMB = kbPerSecond > 1024
        if (kbPerSecond > 0) {
            binding.speedText.isVisible = true
            binding.speedText.text = speedFormat.format(if (isMB) kbPerSecond / 1024 else kbPerSecond) +
                " ${if (isMB) "MB" else "KB"}/s"
        } else {
            // A zero or negative speed shows "0 KB/s" but leaves the label's visibility as it was.
            binding.speedText.text = "0 KB/s"
        }
    }

    override fun onBufferingChanged(percent: Float) {
        val activity = activity
        // At 100 percent or more, the buffering indicator is hidden. Below that, the percent is
        // truncated, so 45.8 is shown as 45.
        if (percent >= 100) {
            activity.updateBufferingState(false)
        } else {
            activity.updateBufferingState(true, percent.toInt())
        }
    }

    /**
     * Refreshes the progress views so the new length shows up at once. Request 2 is dispatched
     * only for a positive length while skip info is unconfirmed.
     */
    override fun onLengthChanged(length: Long) {
        val player = activity.player
        if (player != null) {
            val currentTime = player.position
            updateProgressUI(currentTime)
        }
        Ln.logError(TAG, "onLengthChanged: $length")
        if (length > 0 && !viewModel.skipInfoConfirmed) {
            PlayerViewModel.dispatchRequest2(viewModel, activity.lifecycleScope, length, PlayEventLambda(this, 0))
        }
    }

    override fun onAudioTrackAdded(trackId: Int) {
        Ln.logWarning(TAG, "onAudioTrackAdded $trackId")
    }

    override fun onSubtitleTrackAdded(trackId: Int) {
        Ln.logWarning(TAG, "onSubtitleAdded $trackId")
        // Tracks added before playback has started are not reselected here; onStart calls
        // updateSubtitleSelection itself.
        if (viewModel.isPlaybackStarted) {
            Ln.logWarning(TAG, "handleExternalSubtitleAdded")
            if (activity.player != null) {
                subtitleJob?.cancel()
                subtitleJob = activity.lifecycleScope.launchIO {
                    // Waits 1 s so that tracks added close together end up in one reselection.
                    delay(1000)
                    activity.updateSubtitleSelection()
                }
            }
        }
    }

    /**
     * Closes the demux stage: it records the end time and byte count, then reports the elapsed
     * time, stream properties and measured speed as a play_parse_metadata event.
     */
    override fun onDemuxed() {
        val impl = viewModel.stageStats
        val player = activity.player!!

        // 获取当前session ID
        val currentSessionId = impl.sessionId
        val startTimeMs = impl.demuxStartTime
        // If no demux start was recorded for this session, nothing is measured or reported.
        if (startTimeMs <= 0) { return }

        // The end byte count is read from the same baseBytes that onDownloadSizeChanged keeps
        // current, at the same moment as the end time.
        impl.demuxEndTime = SystemClock.uptimeMillis().also {
            impl.demuxEndBytes = impl.baseBytes
        }
        val duration = impl.demuxEndTime - startTimeMs
        val isM3U8 = impl.isM3u8
        val decodeType = player.decodeType
        val platform = impl.platform
        val isVip = impl.isVip

        val file = viewModel.fileLiveData.value
        val fileId = file?.id
        val file1 = viewModel.playingItemLiveData.value?.playable?.fileName
        val extension = file1?.getFileExtension()?.lowercase(Locale.ROOT) ?: ""

        val bitrate = player.bitrate.roundToOneDecimal()
        val speed = if (duration > 0) {
            // Bytes divided by milliseconds times 1000 gives decimal MB/s, rounded to two
            // decimals. For example, 5_000_000 bytes in 2_000 ms gives 2.5.
            val downloadedBytes = impl.demuxEndBytes - impl.demuxStartBytes
            (downloadedBytes / (duration * 1000f) * 100).roundToInt() / 100f
        } else 0f
        val speedStr = speed.roundToOneDecimal()

        // Track entries with id -1 are left out of both the audio and subtitle counts.
        val audioCount = player.audioTracks.filterNot { it.id == -1 }.size

        val subtitleCount = player.embeddedSubtitles.filterNot { it.id == -1 }.size

        val param: MutableList<Pair<String, Any>> = mutableListOf(
            "duration" to duration,
            "filmly_session_id" to currentSessionId,
            "kernel_type" to "vlc",
            "is_m3u8" to isM3U8,
            "extension" to extension,
            "video_decode_type" to decodeType,
            "audio_count" to audioCount,
            "subtitle_count" to subtitleCount,
            "platform_vip" to isVip,
            "video_bitrate" to bitrate,
            "net_speed" to speedStr
        )
        // file_id is only reported when the view model holds a file.
        if (fileId != null) {
            param.add("file_id" to fileId)
        }
        // A platform missing from platformNames is reported as an empty string.
        param.add("video_original_platform" to (platformNames[platform] ?: ""))

        // 添加缓存相关参数
        param.add("is_cache_enabled" to CacheManager.instance.isEnabled())
        param.add("is_using_cache" to CacheManager.instance.isUsingCache)

        EventLogger.logEvent(
            PlayStatsDemuxDurationLog(
                eventName = "play_parse_metadata",
                params = param.toTypedArray(),
                isReport = true
            )
        )

        Ln.logWarning(
            "PlayStageStats", "demuxed>>> sessionId($currentSessionId) " +
                "duration($duration) " +
                "isM3U8($isM3U8) " +
                "decodeType($decodeType) " +
                "platform($platform) " +
                "isVip($isVip) " +
                "audio($audioCount) " +
                "subtitle($subtitleCount) " +
                "fileId($fileId) " +
                "ext($extension) " +
                "br($bitrate) sp($speedStr)"
        )
    }

    /**
     * The requestId captured in onNextVideo. It starts at 0, so time updates are only processed
     * once this matches the view model's requestId.
     */
    var savedSessionId = 0

    override fun onPlayTimeChanged(position: Long) {
        // Drops time updates that do not belong to the request captured in onNextVideo.
        if (savedSessionId != viewModel.requestId) {
            return
        }
        // 更新缓存时间戳
        if (CacheManager.instance.isUsingCache) {
            val player = activity.player
            // The byte position is null when there is no player, and -1 when there is no media
            // player or it reports no byte position.
            val bytePosition = if (player != null) player.mediaPlayer?.currentBytePosition ?: -1L else null
            CacheManager.instance.updatePlayingTimestamp(position, bytePosition)
        }
        // The rest runs in a main-scope coroutine because it touches views and the live player.
        activity.lifecycleScope.launchMain {
            viewModel.isPlaybackEnded = true
            updateProgressUI(position)
            viewModel.uploadProgressIfNeeded(force = false, abortOnError = false)
            val activity = activity
            val player = activity.player
            val impl = viewModel.stageStats

            // 首帧显示后记录首帧统计
            if (player != null) {
                // pendingBytes below 1 means the first frame has not been recorded yet. It is
                // checked together with a displayed-picture count above zero.
                if (impl.pendingBytes < 1
                    && player.mediaPlayer?.media?.stats?.displayedPictures?.let { it > 0 } == true
                ) {
                    // The stored value is the player position. If that is still 0, the guard above
                    // stays open and the check repeats on the next tick.
                    impl.pendingBytes = player.position
                    // The first-frame task is only queued after onDemuxed has set demuxEndTime.
                    if (impl.pendingBytes > 0 && impl.demuxEndTime > 0) {
                        impl.streamSize = player.length
                        impl.videoDuration = player.length
                        impl.firstFrameTime = SystemClock.uptimeMillis()
                        impl.downloadedBytes = impl.baseBytes

                        // The stats filled in just above are handed to PlayStageTask with stage 0
                        // on the TaskExecutor.
                        TaskExecutor.execute(
                            PlayStageTask(
                                impl,
                                player,
                                viewModel,
                                0
                            )
                        )
                    }
                }
            }
            // 更新外挂字幕
            if (!viewModel.hasReported && viewModel.externalSubtitles.isNotEmpty()) {
                // Set first, so external subtitles are applied once per item until onNextVideo
                // clears the flag.
                viewModel.hasReported = true
                activity.player?.let { player ->
                    // 清空外挂字幕
                    val currentSubtitles = viewModel.externalSubtitles
                    val subtitles = player.externalSubtitles
                    // Each subtitle the player currently holds is removed by URI before the list
                    // is replaced with the pending ones.
                    subtitles.forEach { sub ->
                        VlcPlayerImpl.removeSubtitle(sub.uri)
                    }
                    subtitles.clear()
                    subtitles.addAll(currentSubtitles)

                    player.mediaPlayer?.let { mediaPlayer ->
                        // 新增外挂字幕
                        currentSubtitles.forEachIndexed { index, sub ->
                            Ln.logError("VlcPlayerImpl", "addSlave$index: $sub")
                            // Each subtitle is attached as a slave of type 0 with select set to
                            // false. Which track shows is left to the subtitle selection logic.
                            mediaPlayer.addSlave(
                                0,
                                sub.uri,
                                false
                            )
                        }
                    }
                }
                Ln.logWarning(TAG, "externalSubtitle added ${viewModel.externalSubtitles.size}")
                // The pending list is emptied after it is applied, so later ticks find nothing to
                // add.
                viewModel.externalSubtitles.clear()
            }
        }
    }

    /**
     * Runs on every start, including resume after a pause. The block under isPlaybackStarted runs
     * once per item, because onNextVideo clears that flag.
     */
    override fun onStart() {
        val activity = activity
        val hideHandler = activity.controllerHider
        val mainHandler = activity.mainHandler

        val liveData = viewModel.playingItemLiveData
        val recordLiveData = viewModel.watchRecordLiveData

        if (!viewModel.isPlaybackStarted) {
            viewModel.isPlaybackStarted = true

            // 开始定时上报
            viewModel.lastUploadTime = System.currentTimeMillis()
            viewModel.isRecentUploadEnabled = true

            // Resets every transient state flag so the item starts from a clean playing state.
            viewModel.isLoading = false
            viewModel.isAutoPlay = false
            viewModel.isPaused = false
            viewModel.isStopped = false
            viewModel.isBuffering = false
            viewModel.isPrepared = false
            viewModel.isError = false
            viewModel.isCompleted = false

            val cacheMgrInstance = CacheManager.instance
            val currentPlayer = activity.player
            // The media counts as HLS only when its not_interleaved meta extra equals "1". Without
            // a player it counts as false.
            val isHlsStream = if (currentPlayer != null) {
                val metaExtra = currentPlayer.media?.getMetaExtra("not_interleaved")
                Ln.logError("VlcPlayerImpl", "not-interleaved $metaExtra")
                metaExtra == "1"
            } else {
                false
            }
            cacheMgrInstance.onVideoLoaded(isHlsStream)

            activity.autoSkipHandler.onVideoLoaded()

            activity.settingsHandler.reset()
            activity.updateSubtitleSelection()

            activity.binding.backButton.isEnabled = true
            activity.binding.forwardButton.isEnabled = true

            val audioTracks = activity.player?.audioTracks.orEmpty()
            // Audio selection only runs when there are tracks. Emby playback and other sources go
            // to different selection handlers.
            if (activity.player != null && audioTracks.isNotEmpty()) {
                if (activity.playerViewModel.isEmbyPlaying()) {
                    Ln.logError("PlayerActivity", "updateAudioSelection embyPlayInfo=${activity.playerViewModel.getEmbyPlayable()}")
                    activity.handleLocalAudioSelectionForEmby(audioTracks)
                } else {
                    val mediaFile = activity.playerViewModel.mediaFile
                    val mediaFileName = mediaFile?.fileName()
                    val uri = activity.playerViewModel.playUri
                    Ln.logError("PlayerActivity", "updateAudioSelection mediaFile=$mediaFileName uri=${StringUtils.stripUserInfo(uri?.toString())}")
                    activity.handleLocalAudioSelection(audioTracks)
                }
            }

            val playable = liveData.value

            // The player length is converted to seconds. Anything under 1 s falls back to the item's
            // stored totalDuration, or 0 if there is none.
            val total = (activity.player?.length ?: 0) / 1_000
            /// 播放器时长无效时，使用条目记录的时长
            val finalTotal = if (total < 1) playable?.totalDuration ?: 0 else total
            if (playable != null) {
                playable.totalDuration = finalTotal
                // For an item whose status is unknown, both startDuration and lastDuration are set
                // to the total duration.
                if (!playable.isStatusKnown()) {
                    playable.startDuration = playable.totalDuration
                    playable.lastDuration = playable.startDuration
                }
            }

            val videoName = binding.aspectText.text.toString()
            val seekBar = binding.seekBar

            val tmdbId = recordLiveData.value?.tmdbId
            val isVip = viewModel.source?.isValid() == true
            val playing = liveData.value
            val extension = playing?.playable?.fileName?.getFileExtension()?.lowercase(Locale.ROOT) ?: ""
            val fileId = recordLiveData.value?.fileId
            // Maps the media type codes 1, 2 and 3 to "other", "movie" and "drama". Any other
            // value is reported as empty.
            val videoType = when (viewModel.getMediaType()) {
                1 -> "other"
                2 -> "movie"
                3 -> "drama"
                else -> ""
            }
            val videoOriginPlatform = viewModel.source?.type() ?: viewModel.currentTag ?: ""
            // Whole-percent start position. For example, progress 2_500_000 of max 10_000_000
            // gives 25, and integer division drops any fraction.
            val playStartProgress = seekBar.progress * 100 / seekBar.max
            val currentScaleMode = viewModel.scaleMode

            val param: MutableList<Pair<String, Any>> = mutableListOf(
                "video_name" to videoName,
                "platform_vip" to isVip
            )
            if (tmdbId != null) {
                param.add("video_tmdb_id" to tmdbId)
            }
            param.add("video_type" to videoType)
            if (fileId != null) {
                param.add("file_id" to fileId)
            }
            param.addAll(
                listOf(
                    "kernel_type" to "vlc",
                    "extension" to extension,
                    "video_original_platform" to (platformNames[videoOriginPlatform] ?: ""),
                    "play_start_progress" to playStartProgress,
                    "play_source" to viewModel.location.name,
                    "screen_fit_type" to if (currentScaleMode == SharedPref.ScaleMode.ORIGIN) "auto" else "fill",
                    "video_decode_type" to (activity.player?.decodeType ?: "unknown")
                )
            )

            // 添加缓存相关参数
            param.add("is_cache_enabled" to CacheManager.instance.isEnabled())
            param.add("is_using_cache" to CacheManager.instance.isUsingCache)

            EventLogger.logEvent(
                PlaySuccessLog(
                    eventName = "play_success",
                    params = param.toTypedArray(),
                    isReport = true
                )
            )
        }

        /// 记录本次开始播放的时间
        if (viewModel.playbackPosition == 0L) {
            // Stores an elapsed-realtime start mark only when none is pending, so repeated starts
            // do not reset it. onPaused turns it into playbackDuration and clears it.
            viewModel.playbackPosition = SystemClock.elapsedRealtime()
        }

        // Clears the error marker set by onError once playback actually starts.
        viewModel.isCleared = false
        activity.hideToast()

        binding.hintText.text = StringUtils.formatDuration(activity.player?.length ?: 0L)

        CacheManager.instance.updateDuration((activity.player?.length ?: 0L))

        // 更新MediaSession 状态
        activity.mediaSessionHelper?.setDuration(activity.player?.length ?: 0L)
        activity.updateImageUri()

        val isIntroOutroVisible = activity.isIntroOutroVisible

        Ln.logWarning("PlayerActivity", "checkIntroOutroPlayStatus, $isIntroOutroVisible, ${activity.binding.loadingLayout.isVisible}")

        // 片头片尾设置面板可见时暂停播放
        if (activity.binding.loadingLayout.isVisible) {
            // The player is paused right after it starts if the loading layout is covering it.
            activity.player?.pause()
        }

        binding.subtitleButton.setImageResource(R.drawable.scale__btn_play)

        activity.mediaSessionHelper?.setPlaying()

        val width = activity.player?.videoWidth ?: 0
        val height = activity.player?.videoHeight ?: 0
        val orientation = activity.player?.orientation
        val length = activity.player?.length ?: -1L

        // 旋转90度的视频交换宽高
        val validWidth = if(orientation != null && (orientation == 5 || orientation == 6)) {
            height
        } else {
            width
        }
        val validHeight = if(orientation != null && (orientation == 5 || orientation == 6)) {
            width
        } else {
            height
        }

        // Only a known, positive size is saved to the database by play URI, reported and used to
        // pick the screen orientation.
        if (validWidth > 0 && validHeight > 0) {
            val videoUrl = viewModel.playUri?.toString()
            if (videoUrl != null) {
                val db = AppDatabase.getInstance()
                db.getVideoSizeDao().insert(VideoSize(videoUrl, validWidth, validHeight))
            }

            // 仅在处于播放状态下上报
            viewModel.uploadVideoInfoIfNeeded(validWidth, validHeight, length)

            activity.adjustOrientationForVideoSize(validWidth, validHeight)
        }

        // Restarts the control bar's auto-hide countdown, so only one hide is ever pending.
        mainHandler.removeCallbacks(hideHandler)
        mainHandler.postDelayed(hideHandler, viewModel.playerParam.controlBarHideTimeoutMs)

        setKeepScreenOn(true)
    }

    override fun onStop() {
        viewModel.isPlaybackEnded = true
    }

    override fun onPaused() {
        binding.subtitleButton.setImageResource(R.drawable.scale__btn_pause)

        if (viewModel.playbackPosition != 0L) {
            // Adds the time since the start mark. Started at 10_000 ms and paused at 70_000 ms,
            // this adds 60_000 ms.
            viewModel.playbackDuration += SystemClock.elapsedRealtime() - viewModel.playbackPosition
        }
        viewModel.playbackPosition = 0

        // 更新MediaSession 状态
        activity.mediaSessionHelper?.setPaused()

        // Cancels the pending auto-hide so the controls stay visible while paused.
        activity.mainHandler.removeCallbacks(activity.controllerHider)

        setKeepScreenOn(false)
    }

    override fun onPrepared() {
        viewModel.isPlaybackEnded = true
    }

    override fun onSeekableChanged(isSeekable: Boolean) {
        binding.seekBar.isEnabled = isSeekable
    }

    override fun onDownloadSizeChanged(bytes: Long) {
        val impl = viewModel.stageStats
        // Byte samples are ignored until the demux stage has a start time.
        if (impl.demuxStartTime <= 0) { return }
        // The first sample after the counter is empty becomes initBytes.
        if (impl.baseBytes < 1) {
            // 重新初始化偏移量
            impl.initBytes = bytes
        }
        // A count lower than the last one means the counter restarted, so the derived byte stats
        // are zeroed rather than left to go negative.
        if (impl.baseBytes > bytes) {
            impl.demuxStartBytes = 0
            impl.demuxEndBytes = 0
            impl.downloadedBytes = 0
        }
        impl.baseBytes = bytes
    }

    override fun onEndReached() {
        // 更新缓冲状态
        activity.updateBufferingState(false)
        Ln.logError(TAG, "upload progress from player.onStopped")
        binding.subtitleButton.setImageResource(R.drawable.scale__btn_pause)
        viewModel.uploadProgressIfNeeded(force = true, abortOnError = true)
        setKeepScreenOn(false)
    }

    override fun onError() {
        val activity = activity
        val handler = activity.mainHandler
        val src = viewModel.source
        val watchRecordLiveData = viewModel.watchRecordLiveData
        val mediaFile = viewModel.mediaFile
        if (src != null && mediaFile != null) {
            // Compares the old value, then decrements. Starting from 2, the first error retries
            // and leaves 1, the second retries and leaves 0, and the third falls through to the
            // failure report.
            if (retryCount-- > 0) {
                val timeMills = activity.player?.position
                if (timeMills != null) {
                    // The current position is saved in seconds so the retry resumes near where
                    // playback failed.
                    viewModel.playerParam.startFrom = timeMills / 1_000
                }
                Ln.logError(TAG, "auto retry on onError: 10010 VLC ERROR startFrom=${viewModel.playerParam.startFrom} source=${viewModel.currentTag}")
                handler.post(RetryPlayRunnable(src, 10, this))

                // When the last retry is spent, a single delayed retry is also queued 300_000 ms
                // later, replacing any earlier one.
                if (retryCount < 1 ) {
                    handler.removeCallbacks(retryRunnable)
                    // 多次后异步重试
                    handler.postDelayed(retryRunnable, (5 * 60 * 1_000L))
                }
                return
            }
        }

        Ln.logError(TAG, "onError source=${viewModel.currentTag} 10010 VLC ERROR")
        // Marks the item as failed. onNextVideo and onStart clear the mark and hide the toast.
        viewModel.isCleared = true

        // 报错时弹出相应的toast
        val message = when (src) {
            is WebDAVSource -> {
                ContextUtils.getString2(R.string.webdav_playback_error_message)
            }
            is SmbSource -> {
                ContextUtils.getString2(R.string.smb_playback_error_message)
            }
            else -> {
                ContextUtils.getString2(R.string.normal_playback_error_message)
            }
        }
        activity.showMiddleToast(message, 0L)

        setKeepScreenOn(false)

        // An empty title is reported as null rather than an empty string.
        val videoName = binding.aspectText.text.toString().let { s -> s.ifEmpty { null }}
        val tmdbId = watchRecordLiveData.value?.tmdbId
        val isVip = viewModel.source?.isValid() == true

        val playing = viewModel.playingItemLiveData.value
        val extension = playing?.playable?.fileName?.getFileExtension()?.lowercase(Locale.ROOT) ?: ""
        val fileId = watchRecordLiveData.value?.fileId

        val decodeType = activity.player?.decodeType ?: "unknown"
        val videoType = viewModel.getMediaType()

        val videoOriginPlatform = src?.type() ?: viewModel.currentTag ?: ""

        EventLogger.logEvent(
            PlayFailLog(
                videoName = videoName,
                videoTmdbId = tmdbId,
                platformVip = isVip,
                extension = extension,
                fileId = fileId,
                videoDecodeType = decodeType,
                videoType = videoType,
                errorCode = 10010.toString(),
                errorMessage = "VLC ERROR",
                videoOriginalPlatform = videoOriginPlatform,
                playSource = viewModel.location,
                isCacheEnabled = CacheManager.instance.isEnabled(),
                isUsingCache = CacheManager.instance.isUsingCache
            )
        )
    }

    /**
     * Prepares for the next item: new request id, per-item flags cleared, any error toast hidden,
     * and buffering shown until playback reports progress.
     */
    override fun onNextVideo() {
        // The request id is captured here so onPlayTimeChanged can ignore callbacks that belong to
        // another request.
        savedSessionId = viewModel.requestId

        viewModel.isPlaybackStarted = false // 置成非播放状态
        viewModel.hasReported = false
        if (viewModel.isCleared) {
            viewModel.isCleared = false
            activity.hideToast()
        }
        activity.updateBufferingState(true)
        activity.updateVideoViewSize(isInit = true)
    }

    companion object {
        private const val TAG = "PlayEventHandler"
    }
}

/*
 * Times the stages of one playback session and reports them as analytics events and log lines.
 * Every timestamp comes from SystemClock.uptimeMillis and is compared with createTime or with the
 * mark of an earlier stage. onFetchUrl marks the URL request, onUrlFetched sends its duration as a
 * play_get_play_url event, and onDemuxStart marks the start of demuxing. onFirstFrame sends the
 * load and first-frame events and logs a breakdown by stage. It does so only after callers have
 * set demuxEndTime and firstFrameTime through the public var fields, which act as shared mutable
 * state between these calls.
 */
package com.briritec.libplayer

import android.os.SystemClock
import com.netease.briritec.log.Ln
import com.netease.briritec.log.PlayStatsFirstFrameDurationLog
import com.netease.briritec.log.PlayStatsTotalDurationLog
import com.netease.briritec.log.PlayStatsUrlDurationLog
import com.netease.briritec.log.platformNames
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.utils.getFileExtension
import org.videolan.libvlc.cache.CacheManager
import java.util.UUID

class PlayStageStats {

    companion object {
        const val ZERO_INT = 0
    }

    /** Unique id attached to every event of this playback session */
    val sessionId: String = UUID.randomUUID().toString()

    // Lifecycle timestamps
    val createTime: Long = SystemClock.uptimeMillis()
    var uriFetchStartTime: Long = 0L
    var uriFetchEndTime: Long = 0L
    var fetchUrlStartTime: Long = 0L
    var urlFetchedTime: Long = 0L
    var demuxStartTime: Long = 0L
    var demuxEndTime: Long = 0L
    var demuxStartBytes: Long = 0L

    // Track bytes at demux end locally for calculation
    var demuxEndBytes: Long = 0L
    var firstFrameTime: Long = 0L

    /** Downloaded bytes */
    var downloadedBytes: Long = 0L

    var pendingBytes: Long = 0L

    // Metadata
    var platform: String = ""

    var isVip: Boolean = false

    var isM3u8: Boolean = false
    /**
     * This is a val fixed to "unknown", so onFirstFrame always tries to replace it with
     * player.title.
     */
    val decodeType = "unknown"
    var initBytes: Long = 0L
    /**
     * -1 means not yet measured; onFetchUrl sets it only while it is negative, so a repeated fetch
     * keeps the first value.
     */
    var initTime: Long = -1L
    var streamSize: Long = 0L
    var videoDuration: Long = 0L
    /**
     * Set by onFirstFrame so the events go out at most once per instance, including when that call
     * had reporter false.
     */
    var reported: Boolean = false
    /**
     * Copied into demuxStartBytes when demuxing starts.
     */
    var baseBytes: Long = ZERO_INT.toLong()

    fun onFetchUrl(playerViewModel: PlayerViewModel) {
        fetchUrlStartTime = SystemClock.uptimeMillis()
        val source = playerViewModel.source
        platform = source?.type() ?: ""
        isVip = source?.isValid() ?: false
        isM3u8 = false

        // Calculate initTime if not set
        if (initTime < 0) {
            // For example, a createTime of 1000 and a fetch start of 1250 give an initTime of 250.
            initTime = fetchUrlStartTime - createTime
            Ln.e("PlayStageStats", "onFetchUrl>>> initTime($initTime)")
        }

        // Log the gap since the uri fetch ended
        if (uriFetchEndTime > 0) {
            val gap = fetchUrlStartTime - uriFetchEndTime
            Ln.e("PlayStageStats", "onFetchUrl>>> gap($gap)")
        }
    }

    fun onDemuxStart() {
        demuxStartTime = SystemClock.uptimeMillis()
        demuxStartBytes = baseBytes

        // Log gap since URL fetch
        val gap = demuxStartTime - urlFetchedTime
        Ln.e("PlayStageStats", "onDemuxStart>>> gap($gap)")
    }

    fun onUrlFetched(
        playerViewModel: PlayerViewModel,
        isM3u8: Boolean,
        isCache: Boolean,
    ) {
        // Skip unless a fetch was started or the url came from the cache
        if (!isCache && fetchUrlStartTime <= 0L) {
            return
        }
        val source = playerViewModel.source
        platform = source?.type() ?: ""
        isVip = source?.isValid() ?: false
        this.isM3u8 = isM3u8

        urlFetchedTime = SystemClock.uptimeMillis()

        // A cached url counts as fetched instantly
        if (isCache) {
            // The reported duration is therefore 0, and sp falls back to 0.
            fetchUrlStartTime = urlFetchedTime
        }

        val duration = urlFetchedTime - fetchUrlStartTime

        val fileId = playerViewModel.fileLiveData.value?.id
        val extension = playerViewModel.playingItemLiveData.value?.playable?.fileName
            ?.getFileExtension()
            ?.lowercase() ?: ""

        // Bytes divided by milliseconds times 1000. For example, 1,230,000 bytes over 1000 ms give
        // 1.23, which rounds to 1.2.
        val sp = if (duration > 0) {
            ((demuxEndBytes - demuxStartBytes).toFloat() / ((duration * 1000f))).roundToOneDecimal()
        } else {
            0f
        }

        EventLogger.log(
            PlayStatsUrlDurationLog(
                "play_get_play_url",
                arrayOf(
                    "duration" to duration,
                    "filmly_session_id" to sessionId,
                    "is_m3u8" to isM3u8,
                    "is_cache" to isCache,
                    "kernel_type" to "vlc",
                    "video_decode_type" to "",
                    "extension" to extension,
                    "platform_vip" to isVip,
                    "video_original_platform" to (platformNames[platform] ?: ""),
                    "is_cache_enabled" to CacheManager.instance.isEnabled(),
                    "is_using_cache" to false
                ),
                true
            )
        )

        Ln.e(
            "PlayStageStats",
            "urlFetched>>> sessionId($sessionId) duration($duration) isM3U8($isM3u8) isCache($isCache) platform($platform) isVip($isVip) fileId($fileId) ext($extension) sp($sp)"
        )
    }

    fun onFirstFrame(player: IPlayer, playerViewModel: PlayerViewModel, reporter: Boolean) {
        val demuxEnd = demuxEndTime
        // Both marks must already be set. A call that comes too early returns without setting
        // reported, so a later call can still report.
        if (demuxEnd <= 0 || firstFrameTime <= 0 || reported) {
            return
        }

        // Mark as reported
        reported = true
        // totalTime covers the whole session since creation, while dur covers only the time from
        // the end of demuxing to the first frame.
        val totalTime = firstFrameTime - createTime
        val dur = firstFrameTime - demuxEnd
        var decodeType = this.decodeType
        var length = streamSize
        var videoDuration = this.videoDuration
        // Each fallback queries the player only when the stored value is unset. A Throwable keeps
        // the stored value, so reporting carries on.
        try {
            if (decodeType == "unknown") {
                decodeType = player.title
            }
        } catch (ignored: Throwable) {
        }
        try {
            if (length <= 0) {
                length = player.length
            }
        } catch (ignored: Throwable) {
        }
        try {
            if (videoDuration <= 0) {
                videoDuration = player.time
            }
        } catch (ignored: Throwable) {
        }
        val extension = playerViewModel.playingItemLiveData.value?.playable?.fileName
            ?.getFileExtension()
            ?.lowercase() ?: ""
        val br = ((player as? VlcPlayerImpl)?.bitrate ?: 0f).roundToOneDecimal()
        // For example, 2,460,000 bytes downloaded after initBytes over a totalTime of 2000 ms give
        // 1.23, which rounds to 1.2. Both speeds are 0 when their time span is not positive.
        val speed = if (totalTime > 0) {
            ((downloadedBytes - initBytes).toFloat() / ((totalTime * 1000f))).roundToOneDecimal()
        } else {
            0f
        }
        val speed2 = if (dur > 0) {
            ((downloadedBytes - demuxEndBytes).toFloat() / ((dur * 1000f))).roundToOneDecimal()
        } else {
            0f
        }
        val fileId = playerViewModel.fileLiveData.value?.id
        val sessionId = this.sessionId
        // With reporter false both events are skipped, but the breakdown below is still logged.
        if (reporter) {
            EventLogger.log(
                PlayStatsTotalDurationLog(
                    "play_load_video_duration",
                    arrayOf<Pair<String, Any?>>(
                        "duration" to totalTime,
                        "filmly_session_id" to sessionId,
                        "kernel_type" to "vlc",
                        "is_m3u8" to isM3u8,
                        "extension" to extension,
                        "video_decode_type" to decodeType,
                        "video_bitrate" to br,
                        "net_speed" to speed,
                        "file_id" to fileId,
                        "platform_vip" to isVip,
                        "video_original_platform" to (platformNames[platform] ?: ""),
                        "is_cache_enabled" to CacheManager.instance.isEnabled(),
                        "is_using_cache" to CacheManager.instance.isUsingCache
                    ),
                    true
                )
            )

            EventLogger.log(
                PlayStatsFirstFrameDurationLog(
                    "play_enter_playing",
                    arrayOf<Pair<String, Any?>>(
                        "duration" to dur,
                        "filmly_session_id" to sessionId,
                        "kernel_type" to "vlc",
                        "is_m3u8" to isM3u8,
                        "extension" to extension,
                        "video_decode_type" to decodeType,
                        "video_bitrate" to br,
                        "net_speed" to speed2,
                        "file_id" to fileId,
                        "platform_vip" to isVip,
                        "video_original_platform" to (platformNames[platform] ?: ""),
                        "is_cache_enabled" to CacheManager.instance.isEnabled(),
                        "is_using_cache" to CacheManager.instance.isUsingCache
                    ),
                    true
                )
            )
        }

        // Each stage span is clamped to 0 when its end comes before its start, for example when
        // the end mark was never set.
        val cFirstFrameTime = if (0 > firstFrameTime - createTime) {
            0L
        } else {
            firstFrameTime - createTime
        }
        val uriTime = if (0 > uriFetchEndTime - uriFetchStartTime) 0L else uriFetchEndTime - uriFetchStartTime
        val urlTime = if (0 > urlFetchedTime - fetchUrlStartTime) 0L else urlFetchedTime - fetchUrlStartTime
        val demuxTime = if (0 > demuxEndTime - demuxStartTime) 0L else demuxEndTime - demuxStartTime
        // Time not covered by any measured stage. For example, a total of 3000 minus uri 200, url
        // 500, demux 800 and first 700 leaves a gap of 800.
        val gap = cFirstFrameTime - uriTime - urlTime - demuxTime - dur
        Ln.e(
            "PlayStageStats", "firstFrame>>> sessionId($sessionId) total($cFirstFrameTime) " +
                    "uri($uriTime) " +
                    "url($urlTime) " +
                    "demux($demuxTime) " +
                    "first($dur) gap($gap) " +
                    "br($br) sp($speed) sp2($speed2) ext($extension) fileId($fileId) isVip($isVip) " +
                    "decType($decodeType) streamSize($length) videoDuration($videoDuration)"
        )
    }
}

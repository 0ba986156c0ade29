/*
 * Builds the play_fail event for a failed playback. It includes the video's identity, its type
 * code as a word, the decoder, the error details, the platform name from platformNames, the play
 * source and the cache flags. kernel_type is always the fixed value vlc.
 */
package com.netease.briritec.log

import com.netease.briritec.logger.EventLog
import com.netease.briritec.model.Location

/**
 * errorCode is a required String here. The name, TMDB id, file id and message are optional and
 * become null entries when absent.
 */
class PlayFailLog(
    videoName: String?,
    videoTmdbId: String?,
    platformVip: Boolean,
    extension: String,
    fileId: String?,
    videoDecodeType: String,
    videoType: Int?,
    errorCode: String,
    errorMessage: String?,
    videoOriginalPlatform: String,
    playSource: Location,
    isCacheEnabled: Boolean,
    isUsingCache: Boolean,

    ) : EventLog(
    "play_fail",
    arrayOf(
        videoName?.let { "video_name" to it },
        "platform_vip" to platformVip,
        videoTmdbId?.let { "video_tmdb_id" to it },
        "video_type" to when (videoType) {
            // Code 2 maps to movie, 3 to drama and 1 to other. A null or any other code sends an
            // empty value.
            2 -> "movie"
            3 -> "drama"
            1 -> "other"
            else -> ""
        },
        fileId?.let {
            "file_id" to fileId
        },
        "kernel_type" to "vlc",
        "video_decode_type" to videoDecodeType,
        "extension" to extension,
        "error_code" to errorCode,
        errorMessage?.let {
            "error_message" to errorMessage
        },
        "video_original_platform" to (platformNames[videoOriginalPlatform] ?: ""),
        "play_source" to playSource.name,
        "is_cache_enabled" to isCacheEnabled,
        "is_using_cache" to isUsingCache,
    ),
    true,
)

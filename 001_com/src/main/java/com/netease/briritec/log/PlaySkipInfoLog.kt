/*
 * Builds the play_skip_intro_outro event from the auto-skip setting, the data type, the platform
 * name and the video type.
 */
package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

class PlaySkipInfoLog(
    videoType: Int?,
    introOutroDataType: String,
    videoOriginalPlatform: String,
    autoSkipIntroOutro: Boolean,
) : EventLog(
    "play_skip_intro_outro",
    arrayOf(
        "auto_skip_intro_outro" to autoSkipIntroOutro,
        "intro_outro_data_type" to introOutroDataType,
        "video_type" to when (videoType) {
            /**
             * This mapping is the same as the one in PlayFailLog. A null or unknown code sends an
             * empty value.
             */
            2 -> "movie"
            3 -> "drama"
            1 -> "other"
            else -> ""
        },
        "video_original_platform" to (platformNames[videoOriginalPlatform] ?: ""),
    ),
    true,
)

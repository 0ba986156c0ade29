package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

// 字幕匹配结果
class SubtitleMatchResultLog(
    matchedCount: Int,
    videoPath: String,
    videoType: String,
    videoTmdbId: String,
    seasonIndex: Int,
    episodeIndex: Int,
    unmatchedSubtitleList: ArrayList<*>,
) :
    EventLog(
        eventName = "subtitle_match_result",
        params = arrayOf(
            "matched_count" to matchedCount,
            "video_path" to videoPath,
            "video_type" to videoType,
            "video_tmdb_id" to videoTmdbId,
            "season_index" to seasonIndex,
            "episode_index" to episodeIndex,
            "unmatched_subtitle_list" to unmatchedSubtitleList,
        ),
        sendToSensors = false,
    )

/*
 * Builds the media_multi_versions event from a media type code, turned into a name by
 * MediaType.getName, from season and version counts, and from whether episodes repeat.
 */
package com.netease.briritec.log

import com.netease.briritec.logger.EventLog
import com.netease.briritec.model.MediaType

class MediaMultiVersionsLog(
    repeatEpisode: Boolean,
    mediaType: Int,
    seasonCount: Int,
    seasonMultiVersionsCount: Int,
    versionMaxCount: Int,
) : EventLog(
    "media_multi_versions",
    arrayOf(
        "media_type" to MediaType.getName(mediaType),
        "season_count" to seasonCount,
        "season_multi_versions_count" to seasonMultiVersionsCount,
        "version_max_count" to versionMaxCount,
        "repeat_episode" to repeatEpisode,
    ),
    true,
)

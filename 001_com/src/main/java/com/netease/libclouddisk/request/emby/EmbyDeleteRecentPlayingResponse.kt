/*
 * Models the PlaybackPositionTicks and LastPlayedDate reply fields; neither has a default, so both
 * must be present.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmbyDeleteRecentPlayingResponse(
    @Json(name = "PlaybackPositionTicks") val playbackPositionTicks: Long,
    @Json(name = "LastPlayedDate") val lastPlayedDate: String
)

/*
 * Carries one playback position report, positions and runtime in Long ticks, tied to a play
 * session, media source and item.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * EventName defaults to TimeUpdate when built without it.
 */
@JsonClass(generateAdapter = true)
data class EmbyPlayingProgress(
    @Json(name = "PositionTicks")
    val positionTicks: Long,
    @Json(name = "PlaySessionId")
    val playSessionId: String,
    @Json(name = "MediaSourceId")
    val mediaSourceId: String,
    @Json(name = "RunTimeTicks")
    val runTimeTicks: Long,
    @Json(name = "ItemId")
    val itemId: String,
    @Json(name = "EventName")
    val eventName: String = "TimeUpdate"
)

/*
 * Wraps the MediaSources array of an Emby playback-info reply.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmbyPlaybackInfoResponse(
    @Json(name = "MediaSources")
    val mediaSources: List<EmbyMediaSource>
)

/*
 * Moshi model for an episode name and number read from snake_case keys; desc may be omitted and
 * then takes its default.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmbyEpisodeData(
    @Json(name = "name")
    val name: String,
    @Json(name = "episode_number")
    val episodeNumber: Int,
    @Json(name = "desc")
    val desc: String = ""
)

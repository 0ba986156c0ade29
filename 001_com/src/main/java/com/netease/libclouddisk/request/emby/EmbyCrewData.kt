/*
 * Holds one crew entry mapped from JSON; name and role are required, while avatar and play_as are
 * optional.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmbyCrewData(
    @Json(name = "avatar") val avatar: String? = null,
    @Json(name = "name") val name: String,
    @Json(name = "role") val role: Int,
    @Json(name = "play_as") val playAs: String? = ""
)

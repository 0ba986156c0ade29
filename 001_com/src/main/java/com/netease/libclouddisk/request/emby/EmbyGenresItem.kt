/*
 * Holds one genre entry from an Emby genres listing, with four required string fields mapped from
 * capitalized JSON keys.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmbyGenresItem(
    @Json(name = "Name") val name: String,
    @Json(name = "ServerId") val serverId: String,
    @Json(name = "Id") val id: String,
    @Json(name = "Type") val type: String
)

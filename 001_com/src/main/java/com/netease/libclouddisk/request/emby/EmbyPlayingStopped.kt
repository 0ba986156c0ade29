/*
 * Holds the four required, non-null fields, each mapped to a PascalCase JSON key, that its adapter
 * reads and writes.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmbyPlayingStopped(
    @Json(name = "PositionTicks") val positionTicks: Long,
    @Json(name = "PlaySessionId") val playSessionId: String,
    @Json(name = "MediaSourceId") val mediaSourceId: String,
    @Json(name = "ItemId") val itemId: String
)

/*
 * Holds one page of recently played items; Moshi builds it through its generated adapter, and an
 * absent StartIndex becomes -1.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmbyRecentPlayingResponse(
    @Json(name = "Items") val items: List<EmbyRecentPlaying>,
    @Json(name = "StartIndex") val startIndex: Int = -1,
    @Json(name = "TotalRecordCount") val totalRecordCount: Int,
    )

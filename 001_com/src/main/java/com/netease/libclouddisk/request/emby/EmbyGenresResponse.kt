package com.netease.libclouddisk.request.emby

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * "TotalRecordCount" may be absent, and then count is 0. "Items" is always required.
 */
@JsonClass(generateAdapter = true)
data class EmbyGenresResponse(
    @Json(name = "Items") val items: List<EmbyGenresItem>,
    @Json(name = "TotalRecordCount") val count: Int = 0
)

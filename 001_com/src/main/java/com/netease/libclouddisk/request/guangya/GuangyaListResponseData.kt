/*
 * Holds one page of the file listing: a total count that defaults to 0, and the entries.
 */
package com.netease.libclouddisk.request.guangya

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GuangyaListResponseData(
    @Json(name = "total")
    val total: Int = 0,

    @Json(name = "list")
    val list: List<GuangyaFileInfo>? = null
)

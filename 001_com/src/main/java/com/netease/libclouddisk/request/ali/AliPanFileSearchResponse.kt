/*
 * Holds the FileInfo items of a search reply, which are null when the reply lacks items.
 */
package com.netease.libclouddisk.request.ali

import com.netease.libclouddisk.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AliPanFileSearchResponse(
    @Json(name = "items") val items: List<FileInfo>? = null,
) : BaseResponse

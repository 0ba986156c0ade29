/*
 * Holds the FileInfo list of a batch reply; items defaults to null when the JSON lacks it.
 */
package com.netease.libclouddisk.request.ali

import com.netease.libclouddisk.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AliPanFileInfoBatchResponse(
    @Json(name = "items") val items: List<FileInfo>? = null
) : BaseResponse

/*
 * Holds one page of a file listing: the FileInfo items and next_marker, each null when missing.
 */
package com.netease.libclouddisk.request.ali

import com.netease.libclouddisk.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AliPanFileListResponse(
    @Json(name = "items") val items: List<FileInfo>? = null,
    @Json(name = "next_marker") val nextMarker: String? = null,
) : BaseResponse

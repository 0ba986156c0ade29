/*
 * Wraps a required, non-null list of FileInfo read from the JSON key list.
 */
package com.netease.libclouddisk.request.baidu

import com.netease.libclouddisk.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BaiduPanFileInfoResponse(
    @Json(name = "list")
    val list: List<FileInfo>
) : BaseResponse

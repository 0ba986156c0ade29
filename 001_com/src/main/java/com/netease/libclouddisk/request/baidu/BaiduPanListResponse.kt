/*
 * Here list is nullable, so a missing or null list key gives a response whose list is null.
 */
package com.netease.libclouddisk.request.baidu

import com.netease.libclouddisk.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BaiduPanListResponse(
    @Json(name = "list")
    val list: List<FileInfo>?
) : BaseResponse

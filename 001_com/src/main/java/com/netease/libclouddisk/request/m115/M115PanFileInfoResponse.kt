package com.netease.libclouddisk.request.m115

import com.netease.libclouddisk.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * M115 文件信息响应
 */
@JsonClass(generateAdapter = true)
data class M115PanFileInfoResponse(
    @Json(name = "code")
    val code: Int = 0,
    @Json(name = "message")
    val message: String = "",
    @Json(name = "data")
    val data: FileInfo? = null
) : BaseResponse

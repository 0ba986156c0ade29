package com.netease.libclouddisk.request.m115

import com.netease.libclouddisk.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * M115 文件列表响应
 */
@JsonClass(generateAdapter = true)
data class M115PanListFileResponse(
    @Json(name = "code")
    val code: Int = 0,
    @Json(name = "message")
    val message: String = "",
    @Json(name = "state")
    val state: Boolean = false,
    @Json(name = "count")
    val count: Int = 0,
    @Json(name = "sys_count")
    val sysCount: Int = 0,
    @Json(name = "offset")
    val offset: Int = 0,
    @Json(name = "limit")
    val limit: Int = 0,
    @Json(name = "aid")
    val aid: String = "",
    @Json(name = "cid")
    val cid: String = "",
    @Json(name = "data")
    val data: List<FileInfo>? = null,
    @Json(name = "path")
    val paths: List<PathObject>?
) : BaseResponse

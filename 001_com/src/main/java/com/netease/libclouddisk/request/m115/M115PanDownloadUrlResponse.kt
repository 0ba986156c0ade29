/*
 * Holds the download link reply. Every property has a default, so a missing key yields code 0, an
 * empty message, a false state or an empty url.
 */
package com.netease.libclouddisk.request.m115

import com.netease.libclouddisk.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class M115PanDownloadUrlResponse(
    @Json(name = "code")
    val code: Int = 0,
    @Json(name = "message")
    val message: String = "",
    @Json(name = "state")
    val state: Boolean = false,
    @Json(name = "url")
    val url: String? = "",
) : BaseResponse

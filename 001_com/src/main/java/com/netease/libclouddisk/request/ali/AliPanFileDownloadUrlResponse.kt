/*
 * Holds a file's download reply: url, method and expiration as strings, each null when missing.
 */
package com.netease.libclouddisk.request.ali

import com.netease.libclouddisk.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AliPanFileDownloadUrlResponse(
    @Json(name = "url") val url: String? = null,
    @Json(name = "method") val method: String? = null,
    @Json(name = "expiration") val expiration: String? = null
) : BaseResponse

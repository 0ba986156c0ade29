/*
 * Response body with an optional code, a message that defaults to an empty string and optional
 * M139PanFileInfoData; isValid returns true for every instance.
 */
package com.netease.libclouddisk.request.m139

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class M139PanFileInfoResponse(
    @Json(name = "code") val code: Int?,
    @Json(name = "message") val message: String? = "",
    @Json(name = "data") val data: M139PanFileInfoData? = null
) : DataResponse {
    override fun isValid(): Boolean = true
}

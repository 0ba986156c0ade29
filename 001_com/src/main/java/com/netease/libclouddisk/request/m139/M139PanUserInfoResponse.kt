/*
 * Holds the decoded reply: a required code, a message defaulting to "" and optional data. isValid
 * always returns true, so callers must inspect code themselves.
 */
package com.netease.libclouddisk.request.m139

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class M139PanUserInfoResponse(
    @Json(name = "code") val code: Int,
    @Json(name = "message") val message: String? = "",
    @Json(name = "data") val data: M139PanUserInfoData? = null,
) : DataResponse {
    override fun isValid(): Boolean = true
}

/*
 * token_type and access_token must appear in the JSON. When omitted, refresh_token falls back to
 * an empty string and expires_in to 0.
 */
package com.netease.libclouddisk.request.m123

import com.netease.libclouddisk.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class M123PanTokenResponse(
    @Json(name = "token_type")
    val tokenType: String,
    @Json(name = "access_token")
    val accessToken: String,
    @Json(name = "refresh_token")
    val refreshToken: String = "",
    @Json(name = "expires_in")
    val expiresIn: Long = 0L
) : BaseResponse

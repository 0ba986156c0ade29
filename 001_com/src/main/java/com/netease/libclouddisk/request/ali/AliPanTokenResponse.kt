/*
 * Holds the token reply; only access_token is required, while a missing refresh_token becomes ""
 * and a missing expires_in becomes 0.
 */
package com.netease.libclouddisk.request.ali

import com.netease.libclouddisk.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AliPanTokenResponse(
    @Json(name = "access_token") val accessToken: String,
    @Json(name = "refresh_token") val refreshToken: String = "",
    @Json(name = "expires_in") val expiresIn: Long = 0L
) : BaseResponse

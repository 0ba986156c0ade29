/*
 * Token data with access token, refresh token and expires_in, all required and read from
 * snake_case JSON keys.
 */
package com.netease.libclouddisk.request.m115

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class M115AuthCodeToTokenData(
    @Json(name = "access_token") val accessToken: String,
    @Json(name = "refresh_token") val refreshToken: String,
    @Json(name = "expires_in") val expiresIn: Long
)

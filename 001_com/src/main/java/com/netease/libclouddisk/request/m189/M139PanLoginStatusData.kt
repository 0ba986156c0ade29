/*
 * Holds token data: access and refresh tokens defaulting to empty strings, and an expiresIn value
 * defaulting to 0.
 */
package com.netease.libclouddisk.request.m189

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class M139PanLoginStatusData(
    @Json(name = "accessToken") val accessToken: String? = "",
    @Json(name = "refreshToken") val refreshToken: String? = "",
    @Json(name = "expiresIn") val expiresIn: Long = 0,
)

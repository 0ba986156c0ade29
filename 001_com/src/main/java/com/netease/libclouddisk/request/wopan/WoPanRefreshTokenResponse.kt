/*
 * Holds a token refresh result read from snake_case JSON keys: the new access and refresh tokens,
 * the expires_in value, mobile and meta, all nullable and defaulting to null.
 */
package com.netease.libclouddisk.request.wopan

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WoPanRefreshTokenResponse(
    @Json(name = "access_token")
    val accessToken: String? = null,
    @Json(name = "refresh_token")
    val refreshToken: String? = null,
    @Json(name = "expires_in")
    val expiresIn: Long? = null,
    @Json(name = "mobile")
    val mobile: String? = null,
    @Json(name = "meta")
    override val meta: WoPanResponseMeta? = null,
) : WoPanBaseResponse

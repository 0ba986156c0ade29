/*
 * Token reply read by Moshi through BaiduPanTokenResponseJsonAdapter. All four fields are required
 * non-null strings, and expires_in is kept as text.
 */
package com.netease.libclouddisk.request.baidu

import com.netease.libclouddisk.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BaiduPanTokenResponse(
	@Json(name = "access_token") val accessToken: String, @Json(name = "refresh_token") val refreshToken: String,
	@Json(name = "expires_in") val expiresIn: String, @Json(name = "scope") val scope: String
) : BaseResponse

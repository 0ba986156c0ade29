/*
 * Holds the token JSON from the Guangya web token call, mapping snake_case keys to properties;
 * every field is nullable and defaults to null, so any key may be absent.
 */
package com.netease.libclouddisk.request.guangya

import com.netease.libclouddisk.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class GuangyaWebTokenResponse(
    @Json(name = "token_type") val tokenType: String? = null,
    @Json(name = "access_token") val accessToken: String? = null,
    @Json(name = "refresh_token") val refreshToken: String? = null,
    @Json(name = "expires_in") val expiresIn: Int? = null,
    @Json(name = "sub") val sub: String? = null
) : BaseResponse

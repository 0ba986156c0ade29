/*
 * Holds the token_type, access_token, refresh_token, expires_in and sub values of a JSON reply.
 * The field names differ from these snake_case keys, so the @Json names do the mapping.
 */
package com.netease.libclouddisk.request.guangya

import com.netease.libclouddisk.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every field is nullable and defaults to null, so the generated adapter can build this class from
 * any subset of the keys.
 */
@JsonClass(generateAdapter = true)
data class GuangyaUpdateTokenResponse(
            @Json(name = "token_type")
            val tokenType: String? = null,
            @Json(name = "access_token")
            val accessToken: String? = null,
            @Json(name = "refresh_token")
            val refreshToken: String? = null,
            @Json(name = "expires_in")
            val expiresIn: Int? = null,
            @Json(name = "sub")
            val sub: String? = null) : BaseResponse

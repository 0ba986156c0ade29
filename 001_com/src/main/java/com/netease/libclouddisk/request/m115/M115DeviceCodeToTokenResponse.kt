/*
 * Holds the reply to a device-code token request. It carries status fields (state, code, message,
 * error, errno) and a nested data object with the tokens. Every field is nullable and defaults to
 * null, so keys missing from the JSON leave nulls instead of failing.
 */
package com.netease.libclouddisk.request.m115

import com.netease.libclouddisk.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class M115DeviceCodeToTokenResponse(
    @Json(name = "state") val state: Int? = null,
    @Json(name = "code") val code: Int? = null,
    @Json(name = "message") val message: String? = null,
    @Json(name = "data") val data: Data? = null,
    @Json(name = "error") val error: String? = null,
    @Json(name = "errno") val errno: Int? = null,

    ) : BaseResponse {

    /**
     * The object under the data key holds access_token, refresh_token and expires_in; expiresIn is
     * a Long rather than an Int.
     */
    @JsonClass(generateAdapter = true)
    data class Data(
        @Json(name = "access_token") val accessToken: String? = null,
        @Json(name = "refresh_token") val refreshToken: String? = null,
        @Json(name = "expires_in") val expiresIn: Long? = null,
    )
}

/*
 * Parsed token refresh reply: every field is nullable with a null default, and the payload reuses
 * the Data type from the device-code token response.
 */
package com.netease.libclouddisk.request.m115

import com.netease.libclouddisk.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class M115RefreshTokenResponse(
    @Json(name = "state")
    val state: Int? = null,
    @Json(name = "code")
    val code: Int? = null,
    @Json(name = "message")
    val message: String? = null,
    @Json(name = "data")
    val data: M115DeviceCodeToTokenResponse.Data? = null,
): BaseResponse

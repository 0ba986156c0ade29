/*
 * Holds the device-code reply from the guangya auth service, mapping snake_case JSON keys onto
 * Kotlin properties.
 */
package com.netease.libclouddisk.request.guangya

import com.netease.libclouddisk.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property is nullable and defaults to null, so a reply missing any key still yields an
 * instance.
 */
@JsonClass(generateAdapter = true)
data class GuangyaAuthDeviceCodeResponse(
    @Json(name = "device_code")
    val deviceCode: String? = null,
    @Json(name = "user_code")
    val userCode: String? = null,
    @Json(name = "expires_in")
    val expiresIn: Int? = null,
    @Json(name = "interval")
    val interval: Int? = null,
    @Json(name = "verification_url")
    val verificationUrl: String? = null,
    @Json(name = "verification_uri_complete")
    val verificationUriComplete: String? = null,
) : BaseResponse

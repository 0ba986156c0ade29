/*
 * Moshi model of a status poll reply in which status is required and authCode may be null or
 * absent.
 */
package com.netease.libclouddisk.request.ali

import com.netease.libclouddisk.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class AliPanQRCodeStatusResponse(
    @Json(name = "authCode")
    val authCode: String?,
    @Json(name = "status")
    val status: String
) : BaseResponse

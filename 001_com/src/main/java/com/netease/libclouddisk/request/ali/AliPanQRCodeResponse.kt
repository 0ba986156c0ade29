/*
 * Moshi model of the QR-code reply, where both the code URL and the session id are required
 * non-null strings.
 */
package com.netease.libclouddisk.request.ali

import com.netease.libclouddisk.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class AliPanQRCodeResponse(
    @Json(name = "qrCodeUrl")
    val qrCodeUrl: String,
    @Json(name = "sid")
    val sid: String
) : BaseResponse {

}

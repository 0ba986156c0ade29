/*
 * Carries a QR code URL, a token and an expiry in seconds, parsed by its generated Moshi adapter.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TVQRCodeResponse(
    @Json(name = "qrcode_url") val qrcodeUrl: String,
    @Json(name = "token") val token: String,
    // 二维码过期时间,单位：秒
    @Json(name = "expired_in_second") val expiredInSecond: Int,
) : DataResponse {
    override fun isValid(): Boolean {
        // Both strings must pass allNotEmpty; an expiry of 0 still passes, since only negative
        // values are rejected.
        return ValidateUtils.allNotEmpty(qrcodeUrl, token) && expiredInSecond >= 0
    }
}

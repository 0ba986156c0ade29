/*
 * Moshi model for the QR login URL reply: the strings default to empty and timestamp defaults to
 * 0, and isValid always returns true, so nothing is checked.
 */
package com.netease.libclouddisk.request.m189

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class M189PanLoginQrCodeUrlResponse(
    @Json(name = "qrUrl")
    val qrUrl: String? = "",
    @Json(name = "expiresTime")
    val expiresTime: String? = "",
    @Json(name = "qrSign")
    val qrSign: String? = "",
    @Json(name = "timestamp")
    val timestamp: Long? = 0L
) : DataResponse {
    override fun isValid(): Boolean {
        return true
    }
}

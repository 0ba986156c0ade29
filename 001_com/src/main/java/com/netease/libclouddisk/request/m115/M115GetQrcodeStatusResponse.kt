/*
 * Holds the reply to a QR code status query: state, code and message at the top level, with msg,
 * status and version nested under data. Every field is nullable and defaults to null.
 */
package com.netease.libclouddisk.request.m115

import com.netease.libclouddisk.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class M115GetQrcodeStatusResponse(
    @Json(name = "state") val state: Int? = null,
    @Json(name = "code") val code: Int? = null,
    @Json(name = "message") val message: String? = null,
    @Json(name = "data") val data: Data? = null,
) : BaseResponse {

    /**
     * The data object reports the scan progress as an Int status with an accompanying msg and
     * version.
     */
    @JsonClass(generateAdapter = true)
    data class Data(
        @Json(name = "msg") val msg: String? = null,
        @Json(name = "status") val status: Int? = null,
        @Json(name = "version") val version: String? = null,
    ) {
        companion object
    }

    companion object
}

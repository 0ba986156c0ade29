/*
 * Moshi model for the QR login status poll: status defaults to 100, waitTime to 0, retryTimes to
 * 10 and tokenData to null, and isValid always returns true.
 */
package com.netease.libclouddisk.request.m189

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class M189PanLoginStatusResponse(
    @Json(name = "qr_code_status")
    val status: Int = 100,
    @Json(name = "token_data")
    val tokenData: M139PanLoginStatusData? = null,
    @Json(name = "wait_time")
    val waitTime: Long? = 0L,
    @Json(name = "max_retry_times")
    val retryTimes: Int = 10
) : DataResponse {
    override fun isValid(): Boolean {
        return true
    }
}

/*
 * Moshi-mapped reply with a nullable code, a message that defaults to empty and optional size
 * data; isValid returns true for every instance, even one with a null code.
 */
package com.netease.libclouddisk.request.m139

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class M139PanContentSizeResponse(
    @Json(name = "code") val code: Int?,
    @Json(name = "message") val message: String? = "",
    @Json(name = "data") val data: M139PanContentSizeData? = null
) : DataResponse {
    override fun isValid(): Boolean {
        return true
    }
}

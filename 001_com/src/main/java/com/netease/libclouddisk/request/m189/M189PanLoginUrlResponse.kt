/*
 * Moshi model of the login-URL reply; url defaults to an empty string when absent, and isValid
 * accepts every reply.
 */
package com.netease.libclouddisk.request.m189

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class M189PanLoginUrlResponse(
    @Json(name = "url") val url: String? = ""
) : DataResponse {
    override fun isValid(): Boolean {
        return true
    }
}

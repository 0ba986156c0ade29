/*
 * Holds a refresh-token reply: a required code, an optional message and an optional
 * M139PanRefreshTokenData payload, serialized by the generated Moshi adapter.
 */
package com.netease.libclouddisk.request.m139

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class M139PanRefreshTokenResponse(
    @Json(name = "code")
    val code: Int,
    @Json(name = "message")
    val message: String? = "",
    @Json(name = "data")
    val data: M139PanRefreshTokenData? = null
) : DataResponse {
    /**
     * Returns true whatever code, message or data hold, so this check never rejects a parsed
     * reply.
     */
    override fun isValid(): Boolean {
        return true
    }
}

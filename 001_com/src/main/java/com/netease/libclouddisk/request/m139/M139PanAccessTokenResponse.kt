/*
 * Moshi-mapped reply carrying a required integer code, a message that defaults to empty and
 * optional token data; isValid accepts every parsed instance.
 */
package com.netease.libclouddisk.request.m139

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class M139PanAccessTokenResponse(
    @Json(name = "code") val code: Int,
    @Json(name = "message") val message: String? = "",
    @Json(name = "data") val data: M139PanAccessTokenData? = null
) : DataResponse {
    override fun isValid(): Boolean {
        return true
    }
}

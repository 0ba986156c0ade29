/*
 * Reply to the token exchange: the status fields state, code, message, error and errno plus
 * optional token data, all nullable.
 */
package com.netease.libclouddisk.request.m115

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class M115AuthCodeToTokenResponse(
    @Json(name = "state") val state: Int?,
    @Json(name = "code") val code: Int?,
    @Json(name = "message") val message: String?,
    @Json(name = "error") val error: String?,
    @Json(name = "errno") val errno: Int?,
    @Json(name = "data") val data: M115AuthCodeToTokenData?
) : DataResponse {
    /**
     * Reports every parsed response as valid whatever state or errno hold, leaving any check of
     * those fields to the caller.
     */
    override fun isValid(): Boolean = true
}

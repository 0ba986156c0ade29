/*
 * Moshi model of the user-info reply; every field has a default, so missing keys don't fail
 * parsing, and isValid accepts each parsed reply.
 */
package com.netease.libclouddisk.request.m189

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class M189PanUserInfoResponse(
    @Json(name = "res_code") val resCode: String? = null,
    @Json(name = "res_message") val resMessage: String? = null,
    @Json(name = "loginName") val loginName: String? = "",
    @Json(name = "hasFamily") val hasFamily: Int = 0,
    @Json(name = "uMd5") val uMd5: String? = null
) : DataResponse {
    override fun isValid(): Boolean {
        return true
    }
}

/*
 * Holds a token response whose parameters all have defaults: empty strings for text and 0 for the
 * two expiry longs. The generated adapter can therefore leave any absent key to its default.
 * isValid always returns true, so no field is checked.
 */
package com.netease.libclouddisk.request.m189

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class M189PanAccessTokenResponse(
    @Json(name = "msg")
    val msg: String? = "",

    @Json(name = "openId")
    val openId: String? = "",

    @Json(name = "pwdLevel")
    val pwdLevel: String? = "",

    @Json(name = "accessToken")
    val accessToken: String? = "",

    @Json(name = "refreshToken")
    val refreshToken: String? = "",

    @Json(name = "atExpiresIn")
    val atExpiresIn: Long = 0L,

    @Json(name = "rfExpiresIn")
    val rfExpiresIn: Long = 0L,

    @Json(name = "appId")
    val appId: String? = "",

    @Json(name = "timeStamp")
    val timeStamp: String? = ""
) : DataResponse {
    override fun isValid(): Boolean {
        return true
    }
}

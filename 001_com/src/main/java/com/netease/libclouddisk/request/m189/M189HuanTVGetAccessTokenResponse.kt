/*
 * Holds an access token and its expiry read from JSON; isValid accepts the response only when both
 * fields are non-null.
 */
package com.netease.libclouddisk.request.m189

import com.netease.briritec.network.core.DataResponse
import com.netease.libclouddisk.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class M189HuanTVGetAccessTokenResponse(
    @Json(name = "expiresIn")
    val expiresIn: Long?,

    @Json(name = "accessToken")
    val accessToken: String?
) : DataResponse,
    BaseResponse {
    override fun isValid(): Boolean {
        // An empty token string or a zero expiry still passes; only null, from an absent key or
        // JSON null, fails.
        return expiresIn != null && accessToken != null
    }
}

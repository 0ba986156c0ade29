/*
 * Carries the session id returned by the authorization request; validity is delegated to
 * ValidateUtils.isNotEmpty on that id.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 授权请求的响应
 */
@JsonClass(generateAdapter = true)
class AuthResponse(
    @Json(name = "sid") val sid: String
) : DataResponse {
    override fun isValid(): Boolean {
        return ValidateUtils.isNotEmpty(sid)
    }
}

/*
 * Feedback authorization reply carrying a required fb_authorization string and a required expire
 * number, both parsed by Moshi.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class GetFeedbackAuthorizationResponse(
    @Json(name = "fb_authorization") val fbAuthorization: String,
    @Json(name = "expire") val expire: Long
) : DataResponse {
    /**
     * Valid only when fbAuthorization passes ValidateUtils.isNotEmpty; expire is never checked.
     */
    override fun isValid(): Boolean {
        return ValidateUtils.isNotEmpty(fbAuthorization)
    }
}

/*
 * Holds the lock_period of a verification-code response; it is valid only when the period is above
 * zero, so 0 or negatives fail.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * @description 验证码响应
 */
@JsonClass(generateAdapter = true)
class SMSCodeResponse(
    @Json(name = "lock_period") val lockPeriod: Int,
) : DataResponse {
    override fun isValid(): Boolean {
        return lockPeriod > 0
    }
}

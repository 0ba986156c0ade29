/*
 * Holds a feedback group configuration read from JSON, where a missing "stay_on" defaults to
 * false. isValid requires a non-zero groupNumber, and both key and qrcode must pass
 * ValidateUtils.allNotEmpty.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class QQFeedbackConfig(
    @Json(name = "group_number") val groupNumber: Long,
    @Json(name = "key") val key: String,
    @Json(name = "stay_on") val stayOn: Boolean = false,
    @Json(name = "qrcode") val qrcode: String
) : DataResponse {
    override fun isValid(): Boolean =
        groupNumber != 0L && ValidateUtils.allNotEmpty(key, qrcode)
}

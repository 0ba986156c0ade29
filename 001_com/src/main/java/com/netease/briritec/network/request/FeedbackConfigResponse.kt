/*
 * Groups a QQFeedbackConfig from the key "qq" and a ContactInfo from "contact_info". The response
 * counts as valid only when both nested parts report themselves valid.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class FeedbackConfigResponse(
    @Json(name = "qq")
    val qq: QQFeedbackConfig,
    @Json(name = "contact_info")
    val contactInfo: ContactInfo
) : DataResponse {

    override fun isValid(): Boolean {
        return qq.isValid() && contactInfo.isValid()
    }
}

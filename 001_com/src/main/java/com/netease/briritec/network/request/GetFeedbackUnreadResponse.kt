/*
 * Holds the parsed unread-feedback reply; its isValid check rejects only a negative
 * unreadFeedbackCount.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 获取未读反馈数量请求响应体。
 *
 * @property shouldDisplayFeedback 是否显示反馈入口。
 * @property unreadFeedbackCount 未读反馈数。
 */
@JsonClass(generateAdapter = true)
class GetFeedbackUnreadResponse(
    @Json(name = "should_display_feedback") val shouldDisplayFeedback: Boolean,
    @Json(name = "unread_feedback_count") val unreadFeedbackCount: Int,
) : DataResponse {

    /**
     * Zero counts as valid: a count of -1 fails and 0 passes.
     */
    override fun isValid(): Boolean {
        return unreadFeedbackCount >= 0
    }
}

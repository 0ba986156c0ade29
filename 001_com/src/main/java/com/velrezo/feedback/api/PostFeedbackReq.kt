package com.velrezo.feedback.api

import org.json.JSONObject

/**
 * 提交反馈接口请求类 目前和 {@link FeedbackInfoReq} 一致
 */
class PostFeedbackReq(
    args: HashMap<String, Any>? = null
) : FeedbackInfoReq(args) {

    /**
     * Empty: this request adds no fields of its own.
     */
    override fun fillJson(json: JSONObject) {
    }
}

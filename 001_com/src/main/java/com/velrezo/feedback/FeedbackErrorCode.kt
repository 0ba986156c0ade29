/*
 * Builds a feedback request that passes true to its base class and adds the extra questions as a
 * JSON string under extra_questions.
 */
package com.velrezo.feedback

import com.velrezo.feedback.api.FeedbackInfoReq

import org.json.JSONObject

class FeedbackErrorCode(
    errorCode: String? = null,
    val extraQuestions: Map<String, Any?>? = null,
    extraExts: HashMap<String, Any?>? = null
) : FeedbackInfoReq(
    errorCode,
    extraExts,
    true
) {
    override fun appendExtraParams(req: JSONObject) {
        // A null or empty map adds no field.
        if (!extraQuestions.isNullOrEmpty()) {
            val necessary = JSONObject()
            for ((k, v) in extraQuestions) {
                necessary.put(k, v)
            }
            req.put("extra_questions", necessary.toString())
        }
    }
}

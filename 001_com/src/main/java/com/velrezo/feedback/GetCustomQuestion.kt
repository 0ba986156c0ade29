/*
 * Requests the product's custom questions from the feedback server and parses them. It returns
 * null after logging the cause on an HTTP failure, a not-ok payload, or an IOException or
 * JSONException.
 */
package com.velrezo.feedback

import com.velrezo.feedback.api.FeedbackQuestionResp
import com.velrezo.feedback.util.FeedbackLog
import com.velrezo.feedback.util.parseQuestionResp
import com.velrezo.feedback.util.toFeedbackPayload
import java.io.IOException
import org.json.JSONException

internal suspend fun FeedbackClient.getCustomQuestion(): FeedbackQuestionResp? {
    val endPoint = "/v1/product/custom_questions/"
    val token = config.getToken()
    try {
        val resp = Requests.request(
            method = Requests.Method.GET,
            url = "${config.trimmedFbDomain}$endPoint",
            headers = FeedbackRequest.buildHeaders(config, token),
            bodyStream = null,
        )
        // Two checks must pass: the HTTP result must succeed, and the decoded payload must report
        // ok. Each failure logs its own message and falls through to return null.
        if (resp.success) {
            val payload = resp.toFeedbackPayload()
            if (payload.isOk()) {
                return parseQuestionResp(payload.data)
            }
            FeedbackLog.logToSentry("Feedback-Client", "getCustomQuestion() was failed, ${payload.message}")
        } else {
            FeedbackLog.logToSentry("Feedback-Client", "getCustomQuestion() was failed, ${resp.statusMessage}")
        }
    } catch (e: IOException) {
        FeedbackLog.logToSentry("Feedback-Client", "getCustomQuestion() was failed, Network error -> $e")
    } catch (e: JSONException) {
        FeedbackLog.logToSentry("Feedback-Client", "getCustomQuestion() was failed, Parse error -> $e")
    }

    return null
}

/*
 * Fetches the product's language configuration from the feedback server and hands the payload data
 * to parseLangConfig. Its request, checks and logging follow the same path as getCustomQuestion.
 */
package com.velrezo.feedback

import com.velrezo.feedback.util.FeedbackLog
import com.velrezo.feedback.util.parseLangConfig
import com.velrezo.feedback.util.toFeedbackPayload
import java.io.IOException
import org.json.JSONException

internal suspend fun FeedbackClient.getLangConfig(): LangConfig? {
    val endPoint = "/v1/product/lang_conf/"
    val token = config.getToken()
    try {
        val resp = Requests.request(
            method = Requests.Method.GET,
            url = "${config.trimmedFbDomain}$endPoint",
            headers = FeedbackRequest.buildHeaders(config, token),
            bodyStream = null,
        )
        // The parsed config is returned only when both the HTTP call and the payload status
        // succeed. Otherwise the reason is logged and null is returned below.
        if (resp.success) {
            val payload = resp.toFeedbackPayload()
            if (payload.isOk()) {
                return parseLangConfig(payload.data)
            }
            FeedbackLog.logToSentry("Feedback-Client", "getLangConfig() was failed, ${payload.message}")
        } else {
            FeedbackLog.logToSentry("Feedback-Client", "getLangConfig() was failed, ${resp.statusMessage}")
        }
    } catch (e: IOException) {
        FeedbackLog.logToSentry("Feedback-Client", "getLangConfig() was failed, Network error -> $e")
    } catch (e: JSONException) {
        FeedbackLog.logToSentry("Feedback-Client", "getLangConfig() was failed, Parse error -> $e")
    }

    return null
}

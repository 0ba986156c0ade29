/*
 * Uploads the body built for an error code and reports the outcome through optional string
 * callbacks. The body and a token come from config, and the request is POSTed as JSON with headers
 * from FeedbackRequest.buildHeaders. Its reply is parsed into a payload. Only a successful
 * response with an ok payload reaches notifyErrorCodeSuccess. A failed status, a non-ok payload, a
 * network error or a parse error each logs through logToSentry and calls onFailure, and every
 * callback runs on Dispatchers.Main.
 */
package com.velrezo.feedback

import com.velrezo.feedback.util.FeedbackLog
import com.velrezo.feedback.util.toFeedbackPayload
import java.io.IOException
import java.util.LinkedHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException

internal suspend fun FeedbackClient.postFeedbackForErrorCode(
    errorCode: FeedbackErrorCode,
    body: Any?,
    onSuccess: ((String) -> Unit)?,
    onFailure: ((String) -> Unit)?
) {

    val config = this.config
    val path = "/v1/error_code/add/"
    // The body and the token are made outside the try, so an exception from buildBody or getToken
    // is not caught here and reaches the caller.
    @Suppress("UNCHECKED_CAST")
    val stream = errorCode.buildBody(config, body as ((List<FeedbackLogFile>, List<FeedbackLogFile>) -> Unit)?)

    val token = config.getToken()

    try {

        val headers = LinkedHashMap<String, String>().apply {
            putAll(FeedbackRequest.buildHeaders(config, token))
            // This is put after the shared headers, so it replaces any Content-Type they carry.
            put("Content-Type", "application/json;utf-8")
        }
        val url = config.trimmedFbDomain + path

        val response = Requests.request(Requests.Method.POST, url, headers, stream)

        // A false success flag means a transport-level failure, and a true one still needs
        // payload.isOk() below.
        if (response.success) {

            // Parsing may throw JSONException, which the last catch handles.
            val payload = response.toFeedbackPayload()
            if (payload.isOk()) {

                val data = payload.data
                FeedbackLog.instance.logInfo(
                    "Feedback-Client",
                    "postFeedbackForErrorCode() was success, $data"
                )

                // Callbacks are delivered on the main thread
                withContext(Dispatchers.Main) {

                    notifyErrorCodeSuccess(onSuccess, data)

                }
            } else {

                val msg = payload.message
                FeedbackLog.instance.logToSentry(
                    "Feedback-Client",
                    "postFeedbackForErrorCode() was failed, $msg"
                )

                withContext(Dispatchers.Main) {

                    notifyErrorCodeFailure(
                        onFailure,
                        msg
                    )

                }
            }

        } else {

            val msg = response.statusMessage
            FeedbackLog.instance.logToSentry(
                "Feedback-Client",
                "postFeedbackForErrorCode() was failed, $msg"
            )

            withContext(Dispatchers.Main) {

                notifyErrorCodeFailure(
                    onFailure,
                    msg
                )

            }

        }

    } catch (ex: IOException) {

        // The request itself throws this, and the prefix marks the message as a network error.
        val msg = FeedbackEventHelper.concatException(
            "Network error -> ",
            ex
        )
        FeedbackLog.instance.logToSentry(
            "Feedback-Client",
            "postFeedbackForErrorCode() was failed, $msg"
        )

        withContext(Dispatchers.Main) {

            onFailure?.invoke(msg)

        }

    } catch (ex: JSONException) {

        val msg =
            "Parse error -> $ex"

        FeedbackLog.instance.logToSentry(
            "Feedback-Client",
            "postFeedbackForErrorCode() was failed, $msg"
        )

        withContext(Dispatchers.Main) {

            onFailure?.invoke(msg)

        }

    }
}

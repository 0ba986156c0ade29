package com.velrezo.feedback

import com.velrezo.feedback.util.FeedbackLog
import com.velrezo.feedback.util.toFeedbackPayload
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException

/**
 * Handles outbound feedback API calls for the SDK.
 *
 * This class is responsible for:
 * - Submitting feedback to the backend via [postFeedback]
 * - Submitting error-code feedback via [postFeedbackForErrorCode]
 *
 * Success/failure callbacks are marshaled back to the main thread.
 */
class FeedbackClient(
    private val config: ClientConfig,
) {
    // region Static Helpers
    companion object {
        private val postFeedback2 = { _: List<*>, _: List<*> -> }
    }
    // endregion

    // region Public Methods
    /**
     * Submits a feedback request to the backend.
     *
     * On success, [onSuccess] is invoked on the main thread with the generated feedback ID.
     * On failure, [onFailure] is invoked on the main thread with an error message.
     *
     * @param onSuccess Callback invoked on the main thread when the request succeeds
     * @param onFailure Callback invoked on the main thread when the request fails
     */
    suspend fun postFeedback(
        onSuccess: ((String) -> Unit)?,
        onFailure: ((String?) -> Unit)?
    ) {
        val path = "/v1/feedback/add/"

        // The body stream and token are fetched outside the try, so any exception from them
        // reaches the caller instead of onFailure.
        val conn = FeedbackRequest.get(config, path)
        val token = config.getToken()
        try {
            val headers = LinkedHashMap<String, String>().apply {
                putAll(FeedbackRequest.buildHeaders(config, token))
                // Put after putAll so this Content-Type replaces any value buildHeaders supplied
                // for the same key.
                put("Content-Type", "application/json;utf-8")
            }

            val response = Requests.send(Requests.Method.POST, config.trimmedFbDomain + path, headers, conn)
            if (response.success) {
                val payload = response.toFeedbackPayload()
                if (payload.isOk()) {
                    val data = payload.data
                    // optString returns an empty string when "id" is absent, so onSuccess can
                    // receive "" for an OK payload.
                    withContext(Dispatchers.Main) { onSuccess?.invoke(data.optString("id")) }
                } else {
                    val message = payload.message

                    // Error handling
                    withContext(Dispatchers.Main) { onFailure?.invoke(message) }
                    // The callback runs before logging. If it throws, this log line is skipped.
                    FeedbackLog.logToSentry("Feedback-Client", "postFeedback() was failed, $message")
                }
            } else {
                val message = response.statusMessage

                // Error handling
                withContext(Dispatchers.Main) { onFailure?.invoke(message) }
                FeedbackLog.logToSentry("Feedback-Client", "postFeedback() was failed, $message")
            }
        } catch (e: IOException) {
            val message = "Network error -> $e"

            // Error handling
            withContext(Dispatchers.Main) { onFailure?.invoke(message) }
            FeedbackLog.logToSentry("Feedback-Client", "postFeedback() was failed, $message")
        } catch (e: JSONException) {
            val message = "Parse error -> $e"

            // Error handling
            withContext(Dispatchers.Main) { onFailure?.invoke(message) }
            FeedbackLog.logToSentry("Feedback-Client", "postFeedback() was failed, $message")
        }
    }

    /**
     * Submits a feedback request only for error code.
     *
     * Unlike [postFeedback], this method does not invoke success and failure callback functions.
     * Instead, it returns a boolean value to indicate whether the API request was successful.
     *
     * @return `true` if the API request succeeded, or `false` if it failed.
     */
    suspend fun postFeedbackForErrorCode(): Boolean {
        val path = "/v1/error_code/add/"

        // As in postFeedback, this is outside the try, so its exceptions propagate rather than
        // returning false.
        val conn: InputStream = FeedbackRequest.get(config, path)
        val token = config.getToken()
        try {
            val headers = LinkedHashMap<String, String>().apply {
                putAll(FeedbackRequest.buildHeaders(config, token))
                put("Content-Type", "application/json;utf-8")
            }

            val response = Requests.send(Requests.Method.POST, config.trimmedFbDomain + path, headers, conn)
            if (response.success) {
                val payload = response.toFeedbackPayload()
                if (payload.isOk()) {
                    val data = payload.data
                    // Success goes only to logcat. Every failure path below reports to Sentry.
                    FeedbackLog.logToLogcat("Feedback-Client", "postFeedbackForErrorCode() was success, $data")
                    return true
                } else {
                    val message = payload.message

                    // Error handling
                    FeedbackLog.logToSentry("Feedback-Client", "postFeedbackForErrorCode() was failed, $message")
                }
            } else {
                val message = response.statusMessage

                // Error handling
                FeedbackLog.logToSentry("Feedback-Client", "postFeedbackForErrorCode() was failed, $message")
            }
        } catch (e: IOException) {
            val message = "Network error -> $e"

            // Error handling
            FeedbackLog.logToSentry("Feedback-Client", "postFeedbackForErrorCode() was failed, $message")
        } catch (e: JSONException) {
            val message = "Parse error -> $e"

            // Error handling
            FeedbackLog.logToSentry("Feedback-Client", "postFeedbackForErrorCode() was failed, $message")
        }
        // Reached by every failure: a non-OK payload, an unsuccessful response, or a caught
        // IOException or JSONException.
        return false
    }
    // endregion
}

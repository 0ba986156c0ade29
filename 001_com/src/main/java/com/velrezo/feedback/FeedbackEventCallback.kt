/*
 * Parses feedback_id from the JSON params into the dispatcher's pending upload error event. The
 * event is then logged if its messages are non-blank.
 */
package com.velrezo.feedback

import com.velrezo.feedback.log.EventLogger
import com.velrezo.feedback.util.FeedbackLog
import org.json.JSONObject

internal class FeedbackEventCallback(
    private val eventParams: String,
    private val dispatcher: FeedbackApiDispatcher,
) {
    suspend operator fun invoke() {
        val errorEvent = dispatcher.uploadErrorEvent

        try {
            val paramsObject = JSONObject(eventParams)

            errorEvent.feedbackId = paramsObject.getString("feedback_id")
        } catch (e: Exception) {
            FeedbackLog.logToSentry("Feedback-ApiDispatcher", "Parse feedback id error: $e")
        } finally {
            // This runs in finally, so a parse failure still logs the event without a new id.
            if (errorEvent.messages.isNotBlank()) {
                EventLogger.log(errorEvent)
            }
        }
    }
}

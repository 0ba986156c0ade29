/*
 * Builds a file upload error event whose message text is added line by line before it is turned
 * into JSON.
 */
package com.velrezo.feedback.log

import com.velrezo.feedback.ClientConfig
import org.json.JSONObject

class FileUploadErrorEvent(
    override val clientConfig: ClientConfig
) : Event {
    internal var messages = StringBuilder()
    var feedbackId = ""

    /**
     * Each message ends with a newline, so calls with "a" and "b" give "a\nb\n".
     */
    fun appendMessage(msg: String) {
        messages.append(msg.plus("\n"))
    }

    override fun toJson(): JSONObject {
        return JSONObject().apply {
            put("event", "file_upload_error")
            // Time is read when the JSON is built, in whole seconds.
            put("time", System.currentTimeMillis() / 1000)
            put("data", JSONObject().apply {
                put("feedback_id", feedbackId)
                put("msg", messages)
            })
        }
    }
}

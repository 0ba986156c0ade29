package com.velrezo.feedback

import com.velrezo.feedback.log.EventLogger
import com.velrezo.feedback.log.FileUploadErrorEvent

/**
 * One upload problem as the SDK reports it to the feedback service's client log.
 */
data class ErrorEntry(
    val event: String,
    val type: String,
    val code: Int,
    val extra_msg: String,
)

/** Adds [entry] to the upload error event and sends the event to the client log. */
internal operator fun FileUploadErrorEvent.invoke(entry: ErrorEntry) {
    appendMessage("${entry.event} ${entry.type} ${entry.code} ${entry.extra_msg}")
    EventLogger.log(this)
}

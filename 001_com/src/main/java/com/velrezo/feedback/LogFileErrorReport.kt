/*
 * Appends a log file's upload failure to the error event, skipping null messages.
 */
package com.velrezo.feedback

suspend fun FeedbackApiDispatcher.reportLogFileError(logFile: FeedbackLogFile, msg: String?) {
    if (msg != null) {
        uploadErrorEvent.appendMessage("${logFile.file} $msg")
    }
}

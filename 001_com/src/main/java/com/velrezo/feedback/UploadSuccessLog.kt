/*
 * Logs a successful upload to the error event, then records the result in its slot of the shared
 * task list.
 */
package com.velrezo.feedback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FeedbackApiDispatcher.logUploadSuccess(
    uploadTasks: MutableList<Pair<FeedbackLogFile, FeedbackUploadFile?>>,
    index: Int,
    logFile: FeedbackLogFile,
    result: FeedbackUploadFile?
) {
    val msg = "Uploaded successfully, upload file = $result"
    uploadErrorEvent.appendMessage(msg)

    // The main dispatcher runs these list writes one at a time rather than on the upload threads.
    withContext(Dispatchers.Main) {
        recordUploadTask(uploadTasks, index, logFile, result)
    }
}

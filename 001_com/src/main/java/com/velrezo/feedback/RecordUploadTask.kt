/*
 * Stores a log file with its possibly null upload result at an existing slot of the task list.
 */
package com.velrezo.feedback

suspend fun recordUploadTask(
    uploadTasks: MutableList<Pair<FeedbackLogFile, FeedbackUploadFile?>>,
    index: Int,
    logFile: FeedbackLogFile,
    uploadFile: FeedbackUploadFile?
) {
    uploadTasks[index] = logFile to uploadFile
}

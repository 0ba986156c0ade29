/*
 * Uploads one log file while holding a semaphore permit, so the permit count bounds how many
 * uploads run at once. A success records the result at the given index, and a failure message goes
 * to the error event.
 */
package com.velrezo.feedback

import com.velrezo.feedback.fp.UploadUtil
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

suspend fun FeedbackApiDispatcher.uploadLogFileJob(
    semaphore: Semaphore,
    logFile: FeedbackLogFile,
    uploadTasks: MutableList<Pair<FeedbackLogFile, FeedbackUploadFile?>>,
    index: Int
) {
    semaphore.withPermit {
        UploadUtil.uploadFile(
            logFile.file,
            logFile.showName,
            clientConfig,
            { logUploadSuccess(uploadTasks, index, logFile, it) },
            { _, msg -> reportLogFileError(logFile, msg) }
        )
    }
}

/*
 * Fetches log files from the client config's generator and uploads them concurrently, retrying
 * only those still without a result for up to five rounds. Each async job gets the shared
 * four-permit semaphore, the pair list and its own index; an entry counts as done once its second
 * value is non-null. After the rounds, the list splits into upload results and log files that
 * never got one, and both go to notifyUploadFinished on the main dispatcher.
 */
package com.velrezo.feedback

import com.velrezo.feedback.util.FeedbackLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.uploadLogFiles(
    dispatcher: FeedbackApiDispatcher,
    callback: (List<FeedbackUploadFile>) -> Unit
) {
    val logFiles = dispatcher.clientConfig.logFilesGenerator?.getLogFiles(null)
    FeedbackLog.logToLogcat("Feedback-ApiDispatcher", "Log file count: ${logFiles?.size}")
    if (logFiles.isNullOrEmpty()) {
        FeedbackLog.logToLogcat("Feedback-ApiDispatcher", "Log files is empty")
        // A null generator or an empty list finishes at once with two empty lists.
        withContext(Dispatchers.Main) { dispatcher.notifyUploadFinished(emptyList(), emptyList(), callback) }
        return
    }
    val retryCount = 5
    val logFileRetryFlagArray: MutableList<Pair<FeedbackLogFile, FeedbackUploadFile?>> =
        logFiles.map { it to null }.toMutableList()
    val parallelCount = 4
    val uploadSemaphore = Semaphore(parallelCount)
    val uploadJobList = mutableListOf<Deferred<Unit>>()

    // Uploads the files that are still missing, in up to retryCount rounds, until every file is uploaded
    run onCaptureThrowables@{
        repeat(retryCount) {
            logFileRetryFlagArray.forEachIndexed { index, pair ->
                if (pair.second == null)
                    uploadJobList.add(
                        async {
                            dispatcher.uploadLogFileJob(uploadSemaphore, pair.first, logFileRetryFlagArray, index)
                        }
                    )
            }
            // Jobs from earlier rounds stay in the list, so awaitAll waits on them again, and
            // finished ones return at once.
            uploadJobList.awaitAll()
            if (logFileRetryFlagArray.isEmpty() || logFileRetryFlagArray.all { it.second != null }) {
                uploadJobList.clear()
                return@onCaptureThrowables
            }
        }
    }
    val uploadFileArray = logFileRetryFlagArray.mapNotNull { it.second }
    val retryEmptyFileNames = logFileRetryFlagArray.mapNotNull { if (it.second == null) it.first else null }
    withContext(Dispatchers.Main) { dispatcher.notifyUploadFinished(uploadFileArray, retryEmptyFileNames, callback) }
}

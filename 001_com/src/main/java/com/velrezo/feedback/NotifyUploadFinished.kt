/*
 * Hands the succeeded and failed files to the optional binding callback, then passes the successes
 * to the per-call callback.
 */
package com.velrezo.feedback

suspend fun FeedbackApiDispatcher.notifyUploadFinished(
    successList: List<FeedbackUploadFile>,
    failedList: List<FeedbackLogFile>,
    callback: (List<FeedbackUploadFile>) -> Unit
) {
    bindingOption.callback?.onFilesReady(successList, failedList)
    callback(successList)
}

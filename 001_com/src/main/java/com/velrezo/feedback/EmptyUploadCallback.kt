/*
 * Invokes the given callback with an empty list of uploaded files.
 */
package com.velrezo.feedback

suspend fun FeedbackApiDispatcher.notifyEmptyUpload(callback: (List<FeedbackUploadFile>) -> Unit) =
    callback(emptyList())

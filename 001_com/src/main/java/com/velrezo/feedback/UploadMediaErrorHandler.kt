/*
 * Handles one failed upload. It appends the uri and message to the shared error event and logs
 * that event when this upload is the last one and some uri is still marked false. It then moves to
 * the main thread to count the upload and call onError.
 */
package com.velrezo.feedback

import android.net.Uri
import com.velrezo.feedback.log.EventLogger
import com.velrezo.feedback.log.FileUploadErrorEvent
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * @description: upload media error handler
 */
class UploadMediaErrorHandler(
    private val uploadErrorEvent: FileUploadErrorEvent,
    private val uri: Uri,
    private val finishCount: Ref.IntRef,
    private val uriList: List<Uri>,
    private val uriMap: MutableMap<Uri, Boolean>,
    private val onError: (Int, String, Int, Boolean, type: String) -> Unit,
    private val index: Int,
) {
    suspend operator fun invoke(code: Int, message: String, type: String) {
        uploadErrorEvent.appendMessage("$uri $message")
        // The counter is read before the main-thread callback increments it, so +1 counts this
        // upload; with 3 uris and 2 already counted, 2 + 1 == 3 and the check passes.
        if (finishCount.element + 1 == uriList.size) {
            // Nothing is logged if the map is empty or every value is true.
            if (uriMap.isNotEmpty() && uriMap.values.any { !it }) {
                EventLogger.log(uploadErrorEvent)
            }
        }
        // The counter is only incremented inside this main-thread block.
        withContext(Dispatchers.Main) {
            UploadMediaErrorCallback(
                finishCount = finishCount,
                onError = onError,
                code = code,
                message = message,
                index = index,
                uriList = uriList,
                type = type,
            )()
        }
    }
}

package com.velrezo.feedback

import android.net.Uri
import com.velrezo.feedback.log.EventLogger
import com.velrezo.feedback.log.FileUploadErrorEvent
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * @description: upload media success handler
 */
class UploadMediaSuccessHandler(
    val uriMap: MutableMap<Uri, Boolean>,
    val uri: Uri,
    val uploadErrorEvent: FileUploadErrorEvent,
    val finishCount: Ref.IntRef,
    val uriList: List<Uri>,
    val onSuccess: (List<FeedbackUploadFile>, index: Int, isFinish: Boolean) -> Unit,
    val index: Int,
) {
    suspend operator fun invoke(file: FeedbackUploadFile) {
        // This is set before the check below, so this uri no longer counts as a false entry.
        uriMap[uri] = true
        uploadErrorEvent.appendMessage("Uploaded successfully, upload file = $uri")
        // This reads the count before the callback updates it on Main, so this upload is added to it.
        // The event is logged only when all uploads are counted and some uri is still false.
        if (finishCount.element + 1 == uriList.size) {
            if (uriMap.isNotEmpty() && uriMap.values.any { !it }) {
                EventLogger.log(uploadErrorEvent)
            }
        }
        withContext(Dispatchers.Main) {
            UploadMediaSuccessCallback(
                finishCount = finishCount,
                onSuccess = onSuccess,
                file = file,
                index = index,
                uriList = uriList
            )()
        }
    }
}

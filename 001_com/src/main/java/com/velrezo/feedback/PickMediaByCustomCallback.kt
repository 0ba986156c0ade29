package com.velrezo.feedback

import android.net.Uri
import kotlinx.coroutines.launch

/**
 * Receives the media the host's own picker returned and uploads them; an empty pick only ends the
 * picking.
 */
internal class PickMediaByCustomCallback(
    private val onDone: () -> Unit,
    private val dispatcher: FeedbackApiDispatcher,
    private val onFilesPicked: (List<FeedbackUploadFile>, Int, Boolean) -> Unit,
    private val onResult: (Int, String, Int, Boolean, String) -> Unit,
) : (List<Uri>?) -> Unit {
    override fun invoke(uris: List<Uri>?) {
        onDone()
        if (uris.isNullOrEmpty()) return
        dispatcher.bindingOption.lifecycleObserver.scope.launch {
            triggerUploadMedia(uris, dispatcher, onFilesPicked) { code, msg, index, isFinish, type ->
                onResult(code, msg.orEmpty(), index, isFinish, type)
            }
        }
    }
}

/*
 * Drains a channel of (index, uri) pairs as a flow and hands each pair to one
 * UploadMediaFlowCollector. That collector is built once from the shared dispatcher, uri map,
 * error event, finish counter and callbacks, so every upload in the batch works on the same state.
 */
package com.velrezo.feedback

import android.net.Uri
import com.velrezo.feedback.log.FileUploadErrorEvent
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * @description: upload media file collect block
 */
class UploadMediaCollectBlock(
    private val channel: Channel<Pair<Int, Uri>>,
    private val dispatcher: FeedbackApiDispatcher,
    private val uriMap: MutableMap<Uri, Boolean>,
    private val uploadErrorEvent: FileUploadErrorEvent,
    private val finishCount: Ref.IntRef,
    private val uriList: List<Uri>,
    private val onSuccess: (List<FeedbackUploadFile>, index: Int, isFinish: Boolean) -> Unit,
    private val onError: (Int, String, Int, Boolean, type: String) -> Unit,
) {
    suspend operator fun invoke() {
        // collect passes pairs to emit one by one in the order they are received, and it suspends
        // until the channel is closed and drained.
        channel.receiveAsFlow().collect(
            UploadMediaFlowCollector(
                dispatcher = dispatcher,
                uriMap = uriMap,
                uploadErrorEvent = uploadErrorEvent,
                finishCount = finishCount,
                uriList = uriList,
                onSuccess = onSuccess,
                onError = onError,
            )
        )
    }
}

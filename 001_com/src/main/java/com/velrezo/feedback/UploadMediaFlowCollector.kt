/*
 * Turns each received (index, uri) pair into one upload. For that pair it builds a success handler
 * and an error handler that share the same map, counter and error event. It then passes their
 * invoke references to UploadUtil.uploadFromUri, together with the WebView's context and the
 * client config.
 */
package com.velrezo.feedback

import android.net.Uri
import com.velrezo.feedback.fp.UploadUtil
import com.velrezo.feedback.log.FileUploadErrorEvent
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/**
 * @description: upload media file flow collector
 */
class UploadMediaFlowCollector(
    private val dispatcher: FeedbackApiDispatcher,
    private val uriMap: MutableMap<Uri, Boolean>,
    private val uploadErrorEvent: FileUploadErrorEvent,
    private val finishCount: Ref.IntRef,
    private val uriList: List<Uri>,
    private val onSuccess: (List<FeedbackUploadFile>, index: Int, isFinish: Boolean) -> Unit,
    private val onError: (Int, String, Int, Boolean, type: String) -> Unit,
) : FlowCollector<Pair<Int, Uri>> {

    override suspend fun emit(value: Pair<Int, Uri>) {
        // The index travels to the callbacks with the result; it is never used to read uriList.
        val index = value.first
        val uri = value.second
        // New handlers are built on each emission, so each one keeps its own uri and index while
        // the mutable state stays shared.
        val invokeSuccess = UploadMediaSuccessHandler(
            uriMap = uriMap,
            uri = uri,
            uploadErrorEvent = uploadErrorEvent,
            finishCount = finishCount,
            uriList = uriList,
            onSuccess = onSuccess,
            index = index
        )
        val invokeError = UploadMediaErrorHandler(
            uploadErrorEvent = uploadErrorEvent,
            uri = uri,
            finishCount = finishCount,
            uriList = uriList,
            uriMap = uriMap,
            onError = onError,
            index = index
        )
        // Which handler runs is decided inside uploadFromUri.
        UploadUtil.uploadFromUri(
            context = dispatcher.webView.context,
            uri = uri,
            clientConfig = dispatcher.clientConfig,
            onSuccess = invokeSuccess::invoke,
            onError = invokeError::invoke
        )
    }
}

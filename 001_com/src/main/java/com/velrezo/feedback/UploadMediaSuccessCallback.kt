package com.velrezo.feedback

import android.net.Uri
import kotlin.jvm.internal.Ref

/**
 * @description: upload media file success callback
 */
class UploadMediaSuccessCallback(
    private val finishCount: Ref.IntRef,
    private val onSuccess: (List<FeedbackUploadFile>, index: Int, isFinish: Boolean) -> Unit,
    private val file: FeedbackUploadFile,
    private val index: Int,
    private val uriList: List<Uri>,
) {
    operator fun invoke() {
        // isFinish is true only for the completion that makes the count reach uriList.size.
        finishCount.element += 1
        onSuccess.invoke(listOf(file), index, finishCount.element == uriList.size)
    }
}

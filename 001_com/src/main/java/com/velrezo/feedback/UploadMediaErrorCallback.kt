/*
 * Counts one finished upload on the shared counter and reports the error to onError, saying
 * whether it was the last uri.
 */
package com.velrezo.feedback

import android.net.Uri
import kotlin.jvm.internal.Ref

/**
 * @description: upload media file error callback
 */
class UploadMediaErrorCallback(
    private val finishCount: Ref.IntRef,
    private val onError: (Int, String, Int, Boolean, type: String) -> Unit,
    private val code: Int,
    private val message: String,
    private val index: Int,
    private val uriList: List<Uri>,
    private val type: String,
) {
    operator fun invoke() {
        // The increment comes first, so the check below already includes this upload: with 3 uris,
        // the third finish passes true.
        finishCount.element += 1
        onError.invoke(code, message, index, finishCount.element == uriList.size, type)
    }
}

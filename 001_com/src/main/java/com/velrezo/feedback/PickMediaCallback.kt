package com.velrezo.feedback

import android.net.Uri
import androidx.activity.result.ActivityResultCallback

/**
 * Result of the single-item photo picker, passed on as a list (empty when nothing was picked).
 */
internal class PickMediaCallback(
    private val callback: (List<Uri>) -> Unit,
    private val observer: FeedbackLifecycleObserver,
) : ActivityResultCallback<Uri?> {
    override fun onActivityResult(result: Uri?) {
        callback(if (result != null) listOf(result) else observer.emptyUriList)
    }
}

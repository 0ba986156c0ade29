package com.velrezo.feedback

import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import com.velrezo.feedback.util.FeedbackLog

/**
 * Result of the generic content picker (used when no photo picker is available): the picked file,
 * or an empty list when nothing was picked, goes to the observer's pick callback.
 */
internal class GetContentCallback(
    private val observer: FeedbackLifecycleObserver,
) : ActivityResultCallback<Uri?> {
    override fun onActivityResult(result: Uri?) {
        FeedbackLog.logToLogcat("Feedback-PickMedia", "Get content: $result")
        observer.pickCallback?.invoke(if (result != null) listOf(result) else observer.emptyUriList)
    }
}

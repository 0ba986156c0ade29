/*
 * Implements FeedbackCallback with every method body left empty, so it acts as a no-op callback.
 * Messages, dialogs, loading state, lifecycle events, file results and native calls are all
 * ignored.
 */
package com.velrezo.feedback

import android.net.Uri

class SimpleFeedbackCallback : FeedbackCallback {

    override fun showMessage(message: CharSequence) {
    }

    override fun showDialog(title: String, message: String) {
    }

    /**
     * Neither this method nor requestPermissions calls onComplete, so a caller waiting on either
     * callback gets no result.
     */
    override fun startMediaPicker(onComplete: (List<Uri>?) -> Unit) {
    }
    override fun requestPermissions(
        permissions: Array<String>,
        onComplete: (Boolean) -> Unit
    ) {
    }

    override fun setLoading(isLoading: Boolean) {
    }

    override fun onStart() {
    }

    override fun onFilesReady(
        success: List<FeedbackUploadFile>,
        error: List<FeedbackLogFile>
    ) {
    }

    override fun onCancel() {
    }

    override fun dismiss() {
    }

    override fun onNativeCall(nativePageKey: String, paramsJson: String, caller: NativeCaller) {
    }

    companion object
}

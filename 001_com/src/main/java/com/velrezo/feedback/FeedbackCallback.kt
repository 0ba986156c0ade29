package com.velrezo.feedback

import android.net.Uri

/**
 * These are the hooks the feedback flow calls on the host. Permission and media requests answer
 * through their callback arguments, not return values.
 */
interface FeedbackCallback {
    fun onStart()

    fun showMessage(message: CharSequence)

    fun onFilesReady(uploadFiles: List<FeedbackUploadFile>, newLogFiles: List<FeedbackLogFile>)

    fun onCancel()

    fun showDialog(title: String, message: String)

    /**
     * Requests the given runtime permissions; the callback receives whether they were granted.
     */
    fun requestPermissions(permissions: Array<String>, callback: (Boolean) -> Unit)

    fun startMediaPicker(callback: (List<Uri>?) -> Unit)

    fun setLoading(loading: Boolean)

    fun dismiss()

    fun onNativeCall(method: String, params: String, caller: NativeCaller)
}

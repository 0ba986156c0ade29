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

    /** The page reports a feedback as sent. */
    fun onFeedbackSuccess(data: FeedbackSuccessData) {}

    /**
     * Shows the host's page for a package's policy; the returned Uri goes back to the page, null
     * when the user left it without choosing.
     */
    fun showPackagePolicyPage(
        packageName: String,
        deviceInfo: String,
        versionName: String?,
        packageInfoNotes: String?,
        themeMode: String?,
        themeName: String,
        themeColorItems: List<BindingOption.ColorPalette.Item>?,
    ): Uri? = null

    /** A native page the host does not have: by default the page shows its own notice. */
    fun showPageNotImplemented(nativePageType: String, appName: String?): BindingOption.PageNotImplementedStrategy =
        BindingOption.PageNotImplementedStrategy.TOAST

    /** Picks up to [limit] media with the system picker; without one the pick ends empty. */
    fun pickSystemMedia(limit: Int, callback: (List<Uri>) -> Unit) {
        callback(emptyList())
    }
}

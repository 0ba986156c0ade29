/*
 * Invoking this object has the dispatcher run the named callback with no strings beyond its name.
 */
package com.velrezo.feedback

internal class DownloadFileCallbackB(
    private val dispatcher: FeedbackApiDispatcher,
    private val callbackName: String,
) : () -> Unit {
    override fun invoke() {
        dispatcher.invokeCallbackWithStrings(callbackName)
    }
}

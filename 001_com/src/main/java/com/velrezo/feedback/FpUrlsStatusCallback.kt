/*
 * Forwards one file's index, name, URL count, 0/1 all-success flag and type to the named callback.
 * When the callback name is null, invoking it does nothing.
 */
package com.velrezo.feedback

internal class FpUrlsStatusCallback(
    private val dispatcher: FeedbackApiDispatcher,
    private val callbackName: String?,
) : (Int, String?, Int, Boolean, String) -> Unit {
    override fun invoke(
        idx: Int,
        fileName: String?,
        fileUrlCount: Int,
        allUrlSuccess: Boolean,
        type: String,
    ) {
        if (callbackName != null) {
            val callbackUrlSuccess = if (allUrlSuccess) 1 else 0

            dispatcher.invokeCallbackWithObjects(
                callbackName,
                idx,
                fileName,
                fileUrlCount,
                callbackUrlSuccess,
                type
            )
        }
    }
}

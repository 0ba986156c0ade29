package com.velrezo.feedback

import android.net.Uri
import android.os.Build
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class FeedbackApiDispatcher(
    private val webView: WebView,
    private val clientConfig: ClientConfig,
    private val bindingOption: BindingOption,
    private val uploadErrorEvent: (ErrorEntry) -> Unit,
    private val getTokenHandler: IApiFetcher.IGetTokenImpl?,
    private val getFpUrlsHandler: IApiFetcher.IGetFPUrlsImpl?,
    private val eventCallbackHandler: IApiFetcher.IEventCallbackImpl?,
    private val getClientExtraInfoHandler: IApiFetcher.IGetClientExtraInfoImpl?,
    private val downloadFileHandler: IApiFetcher.IDownloadFileImpl?,
    private val apiHandlers: List<IApiFetcher>,
) {
    fun dispatch(path: String, method: String, params: String, callback: ((JSONObject) -> Unit)?) {
    }

    private fun quoteString(value: String): String {
        // The value goes between double quotes unchanged, so a quote inside it would end the
        // literal early.
        return "\"$value\""
    }

    // Arguments are expected to be quoted by the caller already.
    private fun invokeCallbackWithStrings(callback: String, args: Array<String>) {
        val arguments = args.joinToString(",")
        dispatch("invoke", callback, arguments) {}
    }

    private fun invokeCallbackWithObjects(callback: String, args: Array<Any>) {
        // Values are joined with their toString, so arrayOf(1, "", 0, 1) becomes 1,,0,1, with
        // nothing between the first two commas.
        val arguments = args.joinToString(",") { it.toString() }
        dispatch("invoke", callback, arguments) {}
    }

    suspend fun getToken(onSuccess: String, onError: String?) {
        val token = clientConfig.getToken()
        withContext(Dispatchers.Main) {
            // A blank token counts as failure, and onError receives the quoted string "0".
            if (token.isNotBlank()) {
                invokeCallbackWithStrings(onSuccess, arrayOf(quoteString(token)))
            } else {
                onError?.let { failureCallback ->
                    invokeCallbackWithStrings(failureCallback, arrayOf(quoteString("0")))
                }
            }
        }
    }

    suspend fun getFPUrls(type: String, limit: Int, onSuccess: String, onError: String?) {
        // Only "image" and "log" are handled; any other type goes to onError with "0".
        if (type == "image") {
            // Index and isFinal are ignored, so every finished file triggers its own success
            // callback holding a one-element array.
            val invokeSuccess: (List<FeedbackUploadFile>, Int, Boolean) -> Unit = { fileList, _, _ ->
                val resJsonObjects = fileList.map { file ->
                    JSONObject().apply {
                        put("show_name", file.showName)
                        put("url", file.url)
                    }
                }
                invokeCallbackWithObjects(onSuccess, arrayOf(JSONArray(resJsonObjects)))
            }

            val invokeError: (Int, String, Int, Boolean, String) -> Unit = { _, _, _, _, _ ->
                onError?.let {
                    invokeCallbackWithObjects(it, arrayOf(JSONObject()))
                }
            }

            val onCancel: () -> Unit = {
                onError?.let {
                    invokeCallbackWithObjects(it, arrayOf(1, "", 0, 1))
                }
            }

            uploadMedia(bindingOption.enabled, limit, invokeSuccess, invokeError, onCancel)
        } else if (type == "log") {
            uploadLogFiles {
                val resJsonObjects = it.map { file ->
                    JSONObject().apply {
                        put("show_name", file.showName)
                        put("url", file.url)
                    }
                }
                invokeCallbackWithObjects(onSuccess, arrayOf(JSONArray(resJsonObjects)))
            }
        } else {
            onError?.let { failureCallback ->
                invokeCallbackWithStrings(failureCallback, arrayOf(quoteString("0")))
            }
        }
    }

    private fun uploadLogFiles(onSuccess: (List<FeedbackUploadFile>) -> Unit) {
        // onSuccess runs on the IO dispatcher here, unlike media uploads, which switch to Main
        // before reporting.
        bindingOption.host.coroutineScope.launch(Dispatchers.IO) {
            onSuccess(clientConfig.uploadLogFiles())
        }
    }

    private fun uploadMedia(
        useSystemPicker: Boolean,
        limit: Int,
        onSuccess: (List<FeedbackUploadFile>, Int, Boolean) -> Unit,
        onError: (Int, String, Int, Boolean, String) -> Unit,
        onCancel: () -> Unit
    ) {
        // Older Android versions need the storage permission before media can be picked.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            bindingOption.callback?.requestPermissions(arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE)) { _, result ->
                val isAllPass = result.all { it.value }
                if (isAllPass) {
                    if (useSystemPicker) {
                        pickMediaBySystem(limit, onSuccess, onError, onCancel)
                    } else {
                        pickMediaByCustom(onSuccess, onError, onCancel)
                    }
                } else {
                    // The event is posted to the WebView thread while onCancel runs at once, so
                    // onCancel can run before the event is sent.
                    webView.post {
                        uploadErrorEvent(
                            ErrorEntry(
                                event = "info",
                                type = "NoPermission",
                                code = 0,
                                extra_msg = "permission_deny"
                            )
                        )
                    }
                    onCancel()
                }
            }
        } else if (useSystemPicker) {
            pickMediaBySystem(limit, onSuccess, onError, onCancel)
        } else {
            pickMediaByCustom(onSuccess, onError, onCancel)
        }
    }

    private fun pickMediaBySystem(
        limit: Int,
        onSuccess: (List<FeedbackUploadFile>, Int, Boolean) -> Unit,
        onError: (Int, String, Int, Boolean, String) -> Unit,
        onCancel: () -> Unit
    ) {
        // When bindingOption.callback is null, no picker opens and none of the callbacks run.
        bindingOption.callback?.pickSystemMedia(limit) { uriList: List<Uri> ->
            if (uriList.isEmpty()) {
                // An empty selection is reported as a cancel, not as an error.
                onCancel()
            } else {
                triggerUploadMedia(uriList, onSuccess, onError)
            }
        }
    }

    private fun pickMediaByCustom(
        onSuccess: (List<FeedbackUploadFile>, Int, Boolean) -> Unit,
        onError: (Int, String, Int, Boolean, String) -> Unit,
        onCancel: () -> Unit
    ) {
        bindingOption.callback?.startMediaPicker { uriList: List<Uri>? ->
            if (uriList != null && uriList.isNotEmpty()) {
                triggerUploadMedia(uriList, onSuccess, onError)
            } else {
                onCancel()
            }
        }
    }

    suspend fun showNativePage(
        onChosen: String,
        onCancel: String,
        onNotImplemented: String,
        nativePageKey: String,
        feedbackParameters: String?
    ) {
        suspendCancellableCoroutine<NativeCaller.Response> {
            val caller = NativeCaller()
            bindingOption.callback?.onNativeCall(nativePageKey, feedbackParameters!!, caller)
        }
        invokeCallbackWithStrings(onChosen, arrayOf(quoteString("null")))
    }

    private fun triggerUploadMedia(
        uriList: List<Uri>,
        onSuccess: (List<FeedbackUploadFile>, index: Int, isFinal: Boolean) -> Unit,
        onError: (Int, String, Int, Boolean, String) -> Unit
    ) {
        bindingOption.host.coroutineScope.launch(Dispatchers.IO) {
            var finishCount = 0
            uriList.forEachIndexed { index, uri ->
                launch {
                    val feedbackUploadFile = clientConfig.uploadMediaFile(uri)
                    withContext(Dispatchers.Main) {
                        // Incremented only on Main, so the count is never raced; isFinal is true
                        // for whichever upload completes last, not for the highest index. With 3
                        // URIs, the third completion passes true.
                        finishCount++
                        onSuccess(listOf(feedbackUploadFile), index, finishCount == uriList.size)
                    }
                }
            }
        }
    }
}

/*
 * Bridges JavaScript calls from a feedback web page to native code. dispatch routes APIs of the
 * feedback domain by name to handler lambdas. Each handler parses the JSON params, checks the
 * callback names it needs and returns an ApiResponse at once. Slow work such as tokens, presigned
 * slots, uploads, picking and downloads runs in the lifecycle observer's coroutine scope, and
 * results reach the page later as javascript: URLs that call the named functions. uploadErrorEvent
 * is shared state: a log request through get_fp_urls resets and fills its feedbackId, and
 * event_call_back later reports that id on feedback_success.
 */
package com.velrezo.feedback

import android.Manifest
import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.webkit.URLUtil
import android.webkit.WebView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import com.velrezo.feedback.log.FileUploadErrorEvent
import com.velrezo.feedback.util.FeedbackLog
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.OutputStream
import java.net.URL

class FeedbackApiDispatcher internal constructor(
    internal val webView: WebView,
    initialClientConfig: ClientConfig,
    initialBindingOption: BindingOption,
) {
    internal val clientConfig = initialClientConfig

    internal val bindingOption = initialBindingOption

    /**
     * Shared by several handlers. get_fp_urls with type log clears feedbackId and then stores the
     * first fetched id, and event_call_back reads it for feedback_success. The success report
     * therefore carries an id only if a log slot was fetched earlier in the session.
     */
    internal val uploadErrorEvent = FileUploadErrorEvent(clientConfig)

    /**
     * Needs a non-blank on_success name. on_error may be blank, in which case a blank token is
     * reported to no one.
     */
    @Suppress("PropertyName")
    private val getTokenHandler: (params: String) -> ApiResponse = getTokenHandler@{ params ->
        try {
            val jsonObject = JSONObject(params)
            val onSuccess = jsonObject.getString("on_success").ifBlank { null }
                ?: return@getTokenHandler ApiResponse.badRequest
            val onError = jsonObject.getString("on_error").ifBlank { null }

            // Launched on IO so the token lookup stays off the caller's thread; the handler
            // answers ok before any token exists.
            bindingOption.lifecycleObserver.scope.launch(Dispatchers.IO) {
                getToken(onSuccess, onError)
            }

            ApiResponse.ok
        } catch (e: JSONException) {
            // Missing keys or malformed JSON end here as badRequest with no callback. This
            // includes the "{}" that dispatch substitutes for null params, since getString throws
            // for absent keys.
            ApiResponse.badRequest
        }
    }

    /**
     * Requests a presigned upload slot of the given type; limit defaults to 1 when the key is
     * absent, and on_error is optional.
     */
    @Suppress("PropertyName")
    private val getFpUrlsHandler: (params: String) -> ApiResponse = getFpUrlsHandler@{ params ->
        val json = JSONObject(params)

        val type = json.getString("type")
        val limit = json.optInt("limit", 1)

        val successCode = json.getString("on_success").ifBlank { null }
            ?: return@getFpUrlsHandler ApiResponse.badRequest
        val errorCode = json.getString("on_error").ifBlank { null }

        // A log request starts a new session: the previous id and collected messages are dropped
        // so that the id fetched next can be stored.
        if (type == "log") {
            uploadErrorEvent.feedbackId = ""
            uploadErrorEvent.messages = StringBuilder()
        }

        bindingOption.lifecycleObserver.scope.launch {
            // Read once before the fetch. For a log request it is blank because of the reset
            // above, and that is what lets onSuccess store the new id.
            val feedbackId = uploadErrorEvent.feedbackId

            AttachmentService(clientConfig).fetchPresignedUrl(
                feedbackId = feedbackId,
                type = type,
                limit = limit,
                onSuccess = onSuccess@{ data ->
                    val fpId = data.optString("video_id").ifEmpty { data.optString("log_id") }.ifEmpty { null }

                    // The id comes from video_id, else log_id. If both are empty, the page still
                    // gets its success callback, but with a code 500 body instead of the data.
                    if (fpId == null) {
                        invokeCallbackWithStrings(
                            successCode,
                            "{ \"code\": 500, \"message\": \"file id is null\" }"
                        )
                        return@onSuccess
                    }

                    // Only the first id of a log session is kept; other types never change
                    // feedbackId.
                    if (type == "log" && feedbackId.isBlank()) {
                        uploadErrorEvent.feedbackId = fpId
                    }

                    // data is passed as raw JSON text, so the page receives an object literal, not
                    // a string.
                    invokeCallbackWithStrings(successCode, data.toString())
                },
                onError = { error ->
                    errorCode?.let { invokeCallbackWithStrings(it, quoteString(error.toString())) }
                }
            )
            // The page can't read the app's log files: with a log slot the app uploads them and hands over their URLs.
            if (type == "log" && uploadErrorEvent.feedbackId.isNotBlank()) getFPUrls(type, limit, successCode, errorCode)
        }

        ApiResponse.ok
    }

    @Suppress("PropertyName")
    private val eventCallbackHandler: (params: String) -> ApiResponse = eventCallbackHandler@{ params ->
        val json = JSONObject(params)
        // Every event is first shown through callback.showDialog with its raw params text.
        val eventType = json.getString("event")
        val eventParams = json.getString("event_params")
        val callback = bindingOption.callback
        callback?.showDialog(eventType, eventParams)

        // Only feedback_success also reports to the host app, pairing the event_params text with
        // the feedbackId stored by an earlier log request.
        when (eventType) {
            "feedback_success" -> {
                bindingOption.lifecycleObserver.scope.launch {
                    callback?.onFeedbackSuccess(
                        data = FeedbackSuccessData(
                            type = eventParams,
                            appSpecificId = uploadErrorEvent.feedbackId
                        )
                    )
                }
            }
        }

        ApiResponse.ok
    }

    /**
     * on_chosen and on_not_implemented are required and on_cancel is optional; feedback_parameters
     * defaults to an empty JSON object.
     */
    @Suppress("PropertyName")
    private val showNativePageHandler: (params: String) -> ApiResponse = showNativePageHandler@{ params ->
        val json = JSONObject(params)

        val nativePageType = json.getString("native_page_key").ifBlank { null }
            ?: return@showNativePageHandler ApiResponse.badRequest
        val nativePageTypeObj = json.optString("feedback_parameters", "{}")
        val pageChosenCallback = json.getString("on_chosen").ifBlank { null }
            ?: return@showNativePageHandler ApiResponse.badRequest
        val pageCancelCallback = json.getString("on_cancel").ifBlank { null }
        val notImplementedCallback = json.getString("on_not_implemented").ifBlank { null }
            ?: return@showNativePageHandler ApiResponse.badRequest

        bindingOption.lifecycleObserver.scope.launch {
            val callback = bindingOption.callback
            var dismissUri: Uri? = null

            // Example: feedback_parameters {"theme":{"theme_name":"dark"}} gives themeName dark
            // and picks the first BindingOption.Theme with that name. A missing theme object gives
            // an empty name, which matches only a theme whose name is empty.
            val themeParam: JsonObject? =
                (Json.parseToJsonElement(nativePageTypeObj) as? JsonObject)
                    ?.get("theme") as? JsonObject

            val themeName =
                (themeParam?.get("theme_name") as? JsonPrimitive)?.content.orEmpty()
            val theme: BindingOption.Theme? =
                bindingOption.themes?.firstOrNull { it.themeName == themeName }
            val themeColorItems: List<BindingOption.ColorPalette.Item>? =
                theme?.colorPalette?.items

            when (nativePageType) {
                "package_policy" -> {
                    // dismissUri is the only outcome signal: a non-null Uri from the policy page
                    // counts as chosen. packageName falls back to applicationId and deviceInfo to
                    // an empty string when the theme object lacks them.
                    dismissUri = callback?.showPackagePolicyPage(
                        packageName = (themeParam?.get("selected_package_name") as? JsonPrimitive)?.content
                            ?: bindingOption.applicationId,
                        deviceInfo = (themeParam?.get("devices_info") as? JsonPrimitive)?.content ?: "",
                        versionName = (themeParam?.get("selected_package_version_name") as? JsonPrimitive)?.content,
                        packageInfoNotes = (themeParam?.get("selected_package_version_notes") as? JsonPrimitive)?.content,
                        themeMode = theme?.themeMode,
                        themeName = themeName,
                        themeColorItems = themeColorItems
                    )
                }

                else -> {
                    val appName = (themeParam?.get("app_name") as? JsonPrimitive)?.content
                    // Any other key asks the host how to handle an unknown page. Only the TOAST
                    // answer fires on_not_implemented, with no arguments, and dismissUri stays
                    // null, so the cancel path below runs as well.
                    when (callback?.showPageNotImplemented(
                        nativePageType = nativePageType,
                        appName = appName
                    )) {
                        BindingOption.PageNotImplementedStrategy.TOAST -> {
                            notImplementedCallback?.let { invokeCallbackWithStrings(notImplementedCallback) }
                        }

                        else -> {}
                    }
                }
            }

            val success = dismissUri != null
            // The elvis operator applies to pageCancelCallback alone. A chosen page calls
            // on_chosen with the quoted Uri text. A cancel calls on_cancel with the quoted text
            // null, or returns without a call when on_cancel was blank.
            invokeCallbackWithStrings(
                if (success) pageChosenCallback else pageCancelCallback ?: return@launch,
                quoteString(dismissUri.toString())
            )
        }

        ApiResponse.ok
    }

    /**
     * Runs synchronously, so the callback fires before ok is returned.
     */
    @Suppress("PropertyName")
    private val getClientExtraInfoHandler: (params: String) -> ApiResponse = getClientExtraInfoHandler@{ params ->
        val json = JSONObject(params)

        val successCode = json.getString("on_success").ifBlank { null }
            ?: return@getClientExtraInfoHandler ApiResponse.badRequest

        // Each binding parameter key gets a prefix, so a key uid becomes Fb-Extra-Info-uid. With
        // no params, data is null and its toString hands the page a bare JavaScript null.
        val data = bindingOption.params?.entries
            ?.associate { "Fb-Extra-Info-${it.key}" to it.value }
            ?.let { JSONObject(it) }

        invokeCallbackWithStrings(successCode, data.toString())

        ApiResponse.ok
    }

    /**
     * All four keys are required here, unlike the other handlers where on_error is optional.
     */
    @Suppress("PropertyName")
    private val downloadFileHandler: (params: String) -> ApiResponse = downloadFileHandler@{ params ->
        val callback = bindingOption.callback
        val json = JSONObject(params)

        val url = json.getString("file_url").ifBlank { null }
            ?: return@downloadFileHandler ApiResponse.badRequest
        val fileName = json.getString("file_name").ifBlank { null }
            ?: return@downloadFileHandler ApiResponse.badRequest
        val successCode = json.getString("on_success").ifBlank { null }
            ?: return@downloadFileHandler ApiResponse.badRequest
        val errorCode = json.getString("on_error").ifBlank { null }
            ?: return@downloadFileHandler ApiResponse.badRequest

        // Up to Android 10 the file goes to the public Downloads folder, which needs
        // WRITE_EXTERNAL_STORAGE, so the download starts from the permission callback. Newer
        // versions write through MediaStore without asking.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            callback?.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                downloadFeedbackAttachment(
                    ossUrl = url,
                    fileName = fileName,
                    onSuccess = {
                        invokeCallbackWithStrings(successCode)
                    },
                    onError = {
                        invokeCallbackWithStrings(errorCode)
                    }
                )
            }
        } else {
            downloadFeedbackAttachment(
                ossUrl = url,
                fileName = fileName,
                onSuccess = {
                    invokeCallbackWithStrings(successCode)
                },
                onError = {
                    invokeCallbackWithStrings(errorCode)
                }
            )
        }

        ApiResponse.ok
    }

    // Handlers of the "feedback" domain, keyed by API name.
    private val apiHandlers = mapOf(
        "get_token" to getTokenHandler,
        "get_fp_urls" to getFpUrlsHandler,
        "event_call_back" to eventCallbackHandler,
        "show_native_page" to showNativePageHandler,
        "get_client_extra_info" to getClientExtraInfoHandler,
        "download_file" to downloadFileHandler,
    )

    /**
     * Reached from getTokenHandler on the IO dispatcher, where clientConfig.getToken runs. The
     * result moves to Main because WebView calls belong on the UI thread. A blank token sends the
     * quoted string 0 to onError.
     */
    suspend fun getToken(onSuccess: String, onError: String?) {
        val token = clientConfig.getToken()
        withContext(Dispatchers.Main) {
            if (token.isNotBlank()) {
                invokeCallbackWithStrings(onSuccess, quoteString(token))
            } else {
                onError?.let { failureCallback ->
                    invokeCallbackWithStrings(failureCallback, quoteString("0"))
                }
            }
        }
    }

    /**
     * Image and log results reach onSuccess as a JSON array of objects with show_name and url. Any
     * other type sends the quoted string 0 to onError.
     */
    suspend fun getFPUrls(type: String, limit: Int, onSuccess: String, onError: String?) {
        if (type == "image") {
            // Index and isFinal are ignored, so the page gets one callback per uploaded file, each
            // with a one-element array.
            val invokeSuccess: (List<FeedbackUploadFile>, Int, Boolean) -> Unit = { fileList, _, _ ->
                val resJsonObjects = fileList.map { file ->
                    JSONObject().apply {
                        put("show_name", file.showName)
                        put("url", file.url)
                    }
                }
                invokeCallbackWithObjects(onSuccess, JSONArray(resJsonObjects))
            }

            val invokeError: (Int, String, Int, Boolean, String) -> Unit = { _, _, _, _, _ ->
                onError?.let {
                    invokeCallbackWithObjects(it, JSONObject())
                }
            }

            // A cancel reports through onError with the arguments 1, "", 0 and 1, which
            // invokeCallbackWithObjects renders as fn(1,"",0,1).
            val onCancel: () -> Unit = {
                onError?.let {
                    invokeCallbackWithObjects(it, 1, "", 0, 1)
                }
            }

            // bindingOption.enabled picks the system picker when true and the host's custom picker
            // otherwise.
            uploadMedia(bindingOption.enabled, limit, invokeSuccess, invokeError, onCancel)
        } else if (type == "log") {
            uploadLogFiles {
                val resJsonObjects = it.map { file ->
                    JSONObject().apply {
                        put("show_name", file.showName)
                        put("url", file.url)
                    }
                }
                invokeCallbackWithObjects(onSuccess, JSONArray(resJsonObjects))
            }
        } else {
            onError?.let { failureCallback ->
                invokeCallbackWithStrings(failureCallback, quoteString("0"))
            }
        }
    }

    /**
     * The inner call resolves to the two-argument top-level uploadLogFiles, not to this member,
     * because it also passes the dispatcher.
     */
    private fun uploadLogFiles(onSuccess: (List<FeedbackUploadFile>) -> Unit) {
        // UploadLogFiles.kt hands onSuccess over on Main (withContext(Dispatchers.Main)).
        bindingOption.lifecycleObserver.scope.launch(Dispatchers.IO) {
            uploadLogFiles(this@FeedbackApiDispatcher, onSuccess)
        }
    }

    /**
     * Picks media and then uploads it. onSuccess fires once per file, and onCancel fires when
     * nothing is picked or the permission is refused.
     */
    private fun uploadMedia(
        useSystemPicker: Boolean,
        limit: Int,
        onSuccess: (List<FeedbackUploadFile>, Int, Boolean) -> Unit,
        onError: (Int, String, Int, Boolean, String) -> Unit,
        onCancel: () -> Unit
    ) {
        // Older Android versions need the storage permission before media can be picked.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            bindingOption.callback?.requestPermissions(arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE)) { isAllPass ->
                if (isAllPass) {
                    if (useSystemPicker) {
                        pickMediaBySystem(limit, onSuccess, onError, onCancel)
                    } else {
                        pickMediaByCustom(onSuccess, onError, onCancel)
                    }
                } else {
                    // A refusal is recorded as a NoPermission info entry on the UI thread and then
                    // handled like a cancel.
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
        // An empty selection counts as a cancel.
        bindingOption.callback?.pickSystemMedia(limit) { uriList: List<Uri> ->
            if (uriList.isEmpty()) {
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
        // The custom picker may return null as well as an empty list; both count as a cancel.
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
        invokeCallbackWithStrings(onChosen, quoteString("null"))
    }

    /**
     * Uploads all URIs in parallel child coroutines of one IO job and reports each file as soon as
     * its upload returns, so report order follows completion, not index.
     */
    private fun triggerUploadMedia(
        uriList: List<Uri>,
        onSuccess: (List<FeedbackUploadFile>, index: Int, isFinal: Boolean) -> Unit,
        onError: (Int, String, Int, Boolean, String) -> Unit
    ) {
        bindingOption.lifecycleObserver.scope.launch(Dispatchers.IO) {
            var finishCount = 0
            uriList.forEachIndexed { index, uri ->
                launch {
                    val feedbackUploadFile = clientConfig.uploadMediaFile(uri)
                    // finishCount changes only on Main, so its increments never overlap. isFinal
                    // is true for whichever upload finishes last: three URIs finishing in the
                    // order 2, 0, 1 give calls (2, false), (0, false), (1, true).
                    withContext(Dispatchers.Main) {
                        finishCount++
                        onSuccess(listOf(feedbackUploadFile), index, finishCount == uriList.size)
                    }
                }
            }
        }
    }

    /**
     * Returns false for any domain other than feedback, without calling function. Otherwise
     * function receives the handler's response, or notFound for an unknown api name, and true is
     * returned. Null params become "{}".
     */
    internal fun dispatch(domain: String, api: String, params: String?, function: (result: ApiResponse) -> Unit): Boolean {
        FeedbackLog.logToLogcat(
            feature = "Feedback-ApiDispatcher",
            message = "Domain = $domain, Api = $api, Params = $params"
        )

        return when (domain) {
            "feedback" -> apiHandlers[api]?.invoke(params ?: "{}") ?: ApiResponse.notFound
            else -> return false
        }.run {
            function(this)
            true
        }
    }

    /**
     * Opens the system photo picker, or the generic content picker when no photo picker is available.
     * [messageTypeAndSpecific] selects the picker launcher (1-based); the picked files are passed to
     * [onItemPicked] and [onReport] once the picker returns.
     */
    internal fun pickMedia(
        messageTypeAndSpecific: Int,
        onItemPicked: (picked: List<FeedbackUploadFile>, errors: Int, success: Boolean) -> Unit,
        onReport: (loaded: Int, firstPath: String, requested: Int, success: Boolean, error: String) -> Unit,
        onLaunchComplete: () -> Unit,
    ) {
        // pickCallback is installed before either launcher starts, so the picker's result reaches
        // it. onReport receives the count as both loaded and requested, plus the first file's path
        // or an empty string.
        bindingOption.lifecycleObserver.let { observer ->
            observer.pickCallback = { uris ->
                // The pickers hand over only the picked items: no errors, no message.
                val errors = 0
                val success = true
                val error = ""
                onLaunchComplete()

                val result = mutableListOf<FeedbackUploadFile>()

                uris.forEachIndexed { index, uri ->
                    var fileNameExt: String

                    // The name comes from the first row's DISPLAY_NAME column. When there is no
                    // row or no such column, it is guessed from the URI string.
                    webView.context.contentResolver.query(
                        uri,
                        null,
                        null,
                        null,
                        null
                    ).use {
                        val displayName = if (it != null && it.moveToFirst()) {
                            val column = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                            if (column >= 0) it.getString(column) else null
                        } else {
                            null
                        }
                        fileNameExt = displayName ?: URLUtil.guessFileName(uri.toString(), null, null)

                        it?.close()
                    }

                    // The File wraps the URI string rather than a filesystem path, and the
                    // remaining fields start empty or 0.
                    result += FeedbackUploadFile(fileNameExt, File(uri.toString()), "", "", 0L)
                }

                onItemPicked(
                    result,
                    errors,
                    success
                )

                onReport(
                    result.size,
                    result.firstOrNull()?.file?.path ?: "",
                    result.size,
                    success,
                    error
                )
            }

            val activity = observer.activity

            // Without the photo picker, the generic content launcher opens for any MIME type, and
            // the method returns before the launcher index below is used.
            if (!ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(activity)) {
                observer.getContentLauncher?.launch("*/*")
                return
            }

            // A value of 1 selects pickLaunchers[0].
            val pickLauncher = observer.pickLaunchers[messageTypeAndSpecific - 1]
            // The request admits both images and videos.
            val request = PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo)

            @Suppress("UNCHECKED_CAST")
            (pickLauncher as ActivityResultLauncher<PickVisualMediaRequest>).launch(request)
        }
    }

    private fun downloadFeedbackAttachment(
        ossUrl: String,
        fileName: String,
        onSuccess: () -> Unit,
        onError: () -> Unit,
    ) {
        // Any failure is caught and reported through onError on Main. This covers a URL that is
        // not http or https, a failed connection, a rejected file name or a null MediaStore Uri.
        bindingOption.lifecycleObserver.scope.launch(Dispatchers.IO) {
            try {
                if (!URLUtil.isNetworkUrl(ossUrl)) throw IllegalArgumentException("Unsupported URL")
                val connection = URL(ossUrl).openConnection()
                connection.getInputStream().use { input ->
                    val output = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        // The server's content type becomes the MediaStore MIME type, with
                        // application/octet-stream when the response has none.
                        openMediaStoreOutputStream(fileName, connection.contentType ?: "application/octet-stream")
                    } else {
                        openPublicDownloadStream(fileName)
                    }
                    // use closes both streams even when the copy throws.
                    output.use { input.copyTo(it) }
                }
                withContext(Dispatchers.Main) { onSuccess() }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { onError() }
            }
        }
    }

    /**
     * Params are inserted as given and joined with a comma and a space, so callers quote strings
     * with quoteString and pass objects as JSON text. For example, cb with "x" quoted and 1 runs
     * cb("x", 1) inside a try block that logs any error to the console.
     */
    internal fun invokeCallbackWithStrings(function: String, vararg params: String) {
        val parameters = params.joinToString()
        val wrappedParameters = "javascript: (function() {" +
                "try { $function($parameters) } catch(err) { console.log(\"\" + err) } }) ()"

        FeedbackLog.logToLogcat(
            feature = "Feedback-ApiDispatcher",
            message = "Callback function: $function($parameters)"
        )

        JSHookAop.loadUrl(webView, wrappedParameters)
        webView.loadUrl(wrappedParameters)
    }

    /**
     * Quotes String arguments itself, turns null into an empty string literal and uses toString
     * for the rest, joined by commas without spaces. JSONArray and JSONObject values therefore
     * arrive as JSON text.
     */
    internal fun invokeCallbackWithObjects(function: String, vararg params: Any?) {
        var parameters = ""
        params.forEachIndexed { index, p ->
            parameters += when (p) {
                is String -> "\"$p\""
                null -> "\"\""
                else -> "$p"
            }
            if (index != params.size - 1) parameters += ","
        }
        val wrappedParameters = "javascript: (function() {" +
                "try { $function($parameters) } catch(err) { console.log(\"\" + err) } }) ()"

        FeedbackLog.logToLogcat(
            feature = "Feedback-ApiDispatcher",
            message = "Callback function: $function($parameters)"
        )

        JSHookAop.loadUrl(webView, wrappedParameters)
        webView.loadUrl(wrappedParameters)
    }

    /**
     * Makes a JavaScript string literal for invokeCallbackWithStrings by wrapping the value in
     * double quotes.
     */
    private fun quoteString(string: String) = "\"$string\""

    /**
     * Creates a new entry in the Download folder with the given name and MIME type and returns a
     * stream for its content. A null insert result or stream throws, and
     * downloadFeedbackAttachment turns that into onError.
     */
    @Throws(FileNotFoundException::class)
    internal fun openMediaStoreOutputStream(name: String, type: String): OutputStream {
        val resolver = webView.context.contentResolver
        val values = ContentValues()
        values.put(MediaStore.Downloads.DISPLAY_NAME, name)
        values.put(MediaStore.Downloads.MIME_TYPE, type)
        values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
        val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)!!

        FeedbackLog.logToLogcat(
            feature = "Feedback-ApiDispatcher",
            message = "Download attachment successfully, path=$uri"
        )

        return resolver.openOutputStream(uri)!!
    }

    /**
     * Rejects names whose canonical path leaves the public Downloads directory. For example,
     * ../notes.txt resolves to its parent, fails the prefix check and throws
     * FileNotFoundException.
     */
    @Throws(FileNotFoundException::class)
    internal fun openPublicDownloadStream(name: String): FileOutputStream {
        val directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val file = File(directory, name)
        if (!file.canonicalPath.startsWith(directory.canonicalPath + File.separator)) {
            throw FileNotFoundException("Invalid file name: $name")
        }

        FeedbackLog.logToLogcat(
            feature = "Feedback-ApiDispatcher",
            message = "Download attachment successfully, path=${file.absolutePath}"
        )

        return FileOutputStream(file)
    }

    internal companion object {
        const val initialValue = 0
    }
}

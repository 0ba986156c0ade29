/*
 * Sends feedback, error-code and stash requests as JSON POSTs to paths under the config's
 * trimmedFbDomain, and binds a WebView to a dispatcher-backed page. Every request follows the same
 * steps: build a body from a request object and the shared ClientConfig, fetch a token, merge
 * headers, then call Requests.request. A call succeeds only when the transport succeeds and the
 * decoded payload reports isOk. Otherwise the payload message, the status message or a caught
 * IOException/JSONException text is logged and, for the callback variants, handed to the failure
 * callback. Callbacks run on Dispatchers.Main through withContext, so these suspend functions must
 * be called from a coroutine.
 */
package com.velrezo.feedback

import android.annotation.SuppressLint
import android.webkit.WebView
import com.velrezo.feedback.api.PostFeedbackReq
import com.velrezo.feedback.api.StashInfoReq
import com.velrezo.feedback.util.FeedbackLog
import com.velrezo.feedback.util.toFeedbackPayload
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * Handles outbound feedback API calls for the SDK.
 *
 * This class is responsible for:
 * - Submitting feedback to the backend via [postFeedback]
 * - Submitting error-code feedback via [postFeedbackForErrorCode]
 *
 * Success/failure callbacks are marshaled back to the main thread.
 */
class FeedbackClient internal constructor(
    internal val config: ClientConfig,
) {
    // region Static Helpers
    companion object {
        private val postFeedback2 = { _: List<*>, _: List<*> -> }
        const val DEFAULT_FLAGS = 0
    }
    // endregion

    // region Public Methods
    /**
     * Submits a feedback request to the backend.
     *
     * On success, [onSuccess] is invoked on the main thread with the generated feedback ID.
     * On failure, [onFailure] is invoked on the main thread with an error message.
     *
     * @param onSuccess Callback invoked on the main thread when the request succeeds
     * @param onFailure Callback invoked on the main thread when the request fails
     */
    suspend fun postFeedback(
        onSuccess: ((String) -> Unit)?,
        onFailure: ((String?) -> Unit)?
    ) {
        // Appended to trimmedFbDomain by plain string concatenation, with no separator added.
        val path = "/v1/feedback/add/"

        // Null is passed for the log-file listener. The body and token are obtained before the
        // try, so exceptions thrown here never reach onFailure.
        val conn = PostFeedbackReq().buildBody(config, null)
        val token = config.getToken()
        try {
            // putAll runs before put, so this JSON Content-Type replaces any Content-Type that
            // buildHeaders returned.
            val headers = LinkedHashMap<String, String>().apply {
                putAll(FeedbackRequest.buildHeaders(config, token))
                put("Content-Type", "application/json;utf-8")
            }

            val response = Requests.request(Requests.Method.POST, config.trimmedFbDomain + path, headers, conn)
            // Success has two levels: first the HTTP-level flag on the response, then the isOk
            // check on the decoded payload.
            if (response.success) {
                val payload = response.toFeedbackPayload()
                if (payload.isOk()) {
                    val data = payload.data
                    // optString returns an empty string rather than throwing when "id" is missing,
                    // so onSuccess can receive an empty ID.
                    withContext(Dispatchers.Main) { onSuccess?.invoke(data.optString("id")) }
                } else {
                    val message = payload.message

                    // Error handling
                    withContext(Dispatchers.Main) { onFailure?.invoke(message) }
                    // The main-thread callback is awaited before this log line runs.
                    FeedbackLog.logToSentry("Feedback-Client", "postFeedback() was failed, $message")
                }
            } else {
                val message = response.statusMessage

                // Error handling
                withContext(Dispatchers.Main) { onFailure?.invoke(message) }
                FeedbackLog.logToSentry("Feedback-Client", "postFeedback() was failed, $message")
            }
        } catch (e: IOException) {
            val message = "Network error -> $e"

            // Error handling
            withContext(Dispatchers.Main) { onFailure?.invoke(message) }
            FeedbackLog.logToSentry("Feedback-Client", "postFeedback() was failed, $message")
        } catch (e: JSONException) {
            val message = "Parse error -> $e"

            // Error handling
            withContext(Dispatchers.Main) { onFailure?.invoke(message) }
            FeedbackLog.logToSentry("Feedback-Client", "postFeedback() was failed, $message")
        }
    }

    /**
     * Submits a feedback request only for error code.
     *
     * Unlike [postFeedback], this method does not invoke success and failure callback functions.
     * Instead, it returns a boolean value to indicate whether the API request was successful.
     *
     * @return `true` if the API request succeeded, or `false` if it failed.
     */
    suspend fun postFeedbackForErrorCode(): Boolean {
        // Uses the same endpoint as the callback-based overload below.
        val path = "/v1/error_code/add/"

        val conn: InputStream = FeedbackErrorCode().buildBody(config, null)
        val token = config.getToken()
        try {
            val headers = LinkedHashMap<String, String>().apply {
                putAll(FeedbackRequest.buildHeaders(config, token))
                put("Content-Type", "application/json;utf-8")
            }

            val response = Requests.request(Requests.Method.POST, config.trimmedFbDomain + path, headers, conn)
            if (response.success) {
                val payload = response.toFeedbackPayload()
                if (payload.isOk()) {
                    val data = payload.data
                    // Success is only logged to logcat. Every other path falls through to the
                    // final false.
                    FeedbackLog.logToLogcat("Feedback-Client", "postFeedbackForErrorCode() was success, $data")
                    return true
                } else {
                    val message = payload.message

                    // Error handling
                    FeedbackLog.logToSentry("Feedback-Client", "postFeedbackForErrorCode() was failed, $message")
                }
            } else {
                val message = response.statusMessage

                // Error handling
                FeedbackLog.logToSentry("Feedback-Client", "postFeedbackForErrorCode() was failed, $message")
            }
        } catch (e: IOException) {
            val message = "Network error -> $e"

            // Error handling
            FeedbackLog.logToSentry("Feedback-Client", "postFeedbackForErrorCode() was failed, $message")
        } catch (e: JSONException) {
            val message = "Parse error -> $e"

            // Error handling
            FeedbackLog.logToSentry("Feedback-Client", "postFeedbackForErrorCode() was failed, $message")
        }
        // Reached after a payload rejection, an unsuccessful response or either caught exception.
        return false
    }
    // endregion

    suspend fun postFeedbackForErrorCode(
        code: FeedbackErrorCode,
        info: ((List<FeedbackLogFile>, List<FeedbackLogFile>) -> Unit)?,
        successCallback: ((JSONObject) -> Unit)?,
        failureCallback: ((String) -> Unit)?
    ) {
        // The info listener, which takes two lists of FeedbackLogFile, goes to buildBody
        // unchanged.
        val body = code.buildBody(config, info)
        val token = config.getToken()

        val url = "/v1/error_code/add/"
        try {
            val resp = Requests.request(
                Requests.Method.POST,
                config.trimmedFbDomain + url,
                LinkedHashMap<String, String>().apply {
                    putAll(FeedbackRequest.buildHeaders(config, token))
                    // Assigned after putAll, so this Content-Type wins over any header of the same
                    // name.
                    this["Content-Type"] = "application/json;utf-8"
                },
                body
            )

            if (resp.success) {
                val payload = resp.toFeedbackPayload()
                if (payload.isOk()) {
                    // The payload's data object is both logged and passed whole to
                    // successCallback.
                    val code = payload.data

                    FeedbackLog.logToLogcat("Feedback-Client", "postFeedbackForErrorCode() was success, $code")

                    withContext(Dispatchers.Main) { successCallback?.invoke(code) }
                } else {
                    val message = payload.message

                    // In this method, logging happens before the failure callback is dispatched to
                    // the main thread.
                    FeedbackLog.logToSentry("Feedback-Client", "postFeedbackForErrorCode() was failed, $message")

                    withContext(Dispatchers.Main) { failureCallback?.invoke(message) }
                }
            } else {
                val errorMessage = resp.statusMessage

                FeedbackLog.logToSentry("Feedback-Client", "postFeedbackForErrorCode() was failed, $errorMessage")

                withContext(Dispatchers.Main) { failureCallback?.invoke(errorMessage) }
            }

        } catch (e: IOException) {
            val message = "Network error -> $e"
            FeedbackLog.logToSentry("Feedback-Client", "postFeedbackForErrorCode() was failed, $message")

            withContext(Dispatchers.Main) { failureCallback?.invoke(message) }
        } catch (e: JSONException) {
            val message = "Parse error -> $e"
            FeedbackLog.logToSentry("Feedback-Client", "postFeedbackForErrorCode() was failed, $message")

            withContext(Dispatchers.Main) { failureCallback?.invoke(message) }
        }

    }

    /**
     * 将反馈信息提交到服务端暂存，结果通过回调在主线程返回。
     */
    suspend fun stashInfo(
        req: StashInfoReq,
        info: ((List<FeedbackLogFile>, List<FeedbackLogFile>) -> Unit)?,
        successCallback: ((JSONObject) -> Unit)?,
        failureCallback: ((String) -> Unit)?
    ) {
        // Built before the try, so exceptions from buildBody or getToken propagate to the caller
        // instead of reaching failureCallback.
        val body = req.buildBody(config, info)
        val url = "/v1/feedback/stash/"
        val token = config.getToken()

        try {
            val resp = Requests.request(
                Requests.Method.POST,
                config.trimmedFbDomain + url,
                LinkedHashMap<String, String>().apply {
                    putAll(FeedbackRequest.buildHeaders(config, token))
                    this["Content-Type"] = "application/json;utf-8"
                },
                body
            )

            // This if-expression only produces an error message. The one success path returns from
            // stashInfo inside it, so failureCallback is reached only on failure.
            val errorMessage = if (resp.success) {
                val payload = resp.toFeedbackPayload()
                if (payload.isOk()) {
                    val e = payload.data

                    withContext(Dispatchers.Main) {
                        successCallback?.invoke(e)
                    }
                    // A non-local return from stashInfo, which skips both the failure callback and
                    // the log below.
                    return
                }

                payload.message
            } else {
                resp.statusMessage
            }

            // Unlike postFeedbackForErrorCode, the failure callback runs before the Sentry log
            // here.
            withContext(Dispatchers.Main) { failureCallback?.invoke(errorMessage) }
            FeedbackLog.logToSentry("Feedback-Client", "stashInfo() was failed, $errorMessage")

        } catch (e: IOException) {
            val message = "Network error -> $e"

            withContext(Dispatchers.Main) { failureCallback?.invoke(message) }
            FeedbackLog.logToSentry("Feedback-Client", "stashInfo() was failed, $message")
        } catch (e: JSONException) {
            val message = "Parse error -> $e"

            withContext(Dispatchers.Main) { failureCallback?.invoke(message) }
            FeedbackLog.logToSentry("Feedback-Client", "stashInfo() was failed, $message")
        }
    }

    /**
     * Suppresses the lint warning for enabling JavaScript below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun bindWebView(view: WebView, option: BindingOption) {
        // The dispatcher gets this client's config and the binding option. Only the chrome client
        // receives it.
        val dispatcher = FeedbackApiDispatcher(
            webView = view,
            initialClientConfig = config,
            initialBindingOption = option
        )

        view.webChromeClient = FeedbackWebChromeClient(dispatcher)
        // The WebView client is built from the config and option directly, not from the
        // dispatcher.
        view.webViewClient = FeedbackWebViewClient(config, option)

        // Turns on JavaScript, DOM storage and the WebView database for the bound page.
        view.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
        }

        // 在 User-Agent 末尾追加 SDK 标识
        view.settings.userAgentString = "${view.settings.userAgentString} FeedbackAndroidSDK/2.10.19"

        // A DestroyListener holding this client is registered before the page load is launched, so
        // it is already in place when loading starts.
        val lifecycleObserver = option.lifecycleObserver.also {
            it.destroyListeners.add(DestroyListener(this))
        }

        // Loading runs on the observer's scope on the main thread, so bindWebView returns before
        // loadBindingPage completes.
        lifecycleObserver.scope.launch(Dispatchers.Main) {
            loadBindingPage(this, option, view)
        }
    }

    /**
     * Both generator properties are mutable and start as null.
     */
    class Builder {
        var tokenGenerator: TokenGenerator? = null
        var logFileGenerator: SimpleLogFileGenerator? = null
    }
}

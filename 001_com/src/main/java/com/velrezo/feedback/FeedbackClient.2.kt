package com.velrezo.feedback

import android.annotation.SuppressLint
import android.webkit.WebView
import com.briritec.libplayer.MultiplexedFunction2
import com.velrezo.feedback.api.StashInfoReq
import com.velrezo.feedback.util.FeedbackLog
import com.velrezo.feedback.util.toFeedbackPayload
import com.netease.briritec.activity.NaturalSortFeedbackFunction
import com.netease.briritec.activity.QrCodeFeedbackClickHandler
import com.netease.briritec.database.dao.DaoStatementRunner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import java.io.IOException

class FeedbackClient(val config: ClientConfig) {
    companion object {
        const val DEFAULT_FLAGS = 0
    }

    suspend fun postFeedbackForErrorCode2(
        code: FeedbackErrorCode,
        info: MultiplexedFunction2?,
        successCallback: DaoStatementRunner?,
        failureCallback: DaoStatementRunner?
    ) {
        val body = code.buildBody(config, info)
        val token = config.token()

        val url = "/v1/error_code/add/"
        // Only IOException and JSONException are turned into failure callbacks; any other
        // exception reaches the caller with no callback.
        try {
            val resp = Requests.request(
                Requests.Method.POST,
                config.trimmedFbDomain + url,
                LinkedHashMap<String, String>().apply {
                    putAll(FeedbackRequest.buildHeaders(config, token))
                    // Set after putAll so this Content-Type replaces any value buildHeaders
                    // supplied.
                    this["Content-Type"] = "application/json;utf-8"
                },
                body
            )

            if (resp.success) {
                val payload = resp.toFeedbackPayload()
                if (payload.isOk()) {
                    // This code is the payload data and shadows the code parameter.
                    val code = payload.data

                    FeedbackLog.logToLogcat("Feedback-Client", "postFeedbackForErrorCode() was success, $code")

                    // Callbacks run on the main thread; this function resumes only after the
                    // callback returns.
                    withContext(Dispatchers.Main) { successCallback?.invoke(code) }
                } else {
                    val message = payload.message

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
    suspend fun stashInfo2(
        req: StashInfoReq,
        info: NaturalSortFeedbackFunction,
        successCallback: QrCodeFeedbackClickHandler?,
        failureCallback: QrCodeFeedbackClickHandler?
    ) {
        val body = req.buildBody(config, info)
        val url = "/v1/feedback/stash/"
        val token = config.token()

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

            // Holds the server's payload message when the HTTP call succeeded but the payload was
            // not OK, otherwise the HTTP status message.
            val errorMessage = if (resp.success) {
                val payload = resp.toFeedbackPayload()
                if (payload.isOk()) {
                    val e = payload.data

                    withContext(Dispatchers.Main) {
                        successCallback?.invoke(e)
                    }
                    // Returning here skips the failure callback and the Sentry log below, so only
                    // one of the two callbacks ever runs per call.
                    return
                }

                payload.message
            } else {
                resp.statusMessage
            }

            // Unlike postFeedbackForErrorCode2, the failure callback runs before the Sentry log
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

    @SuppressLint("SetJavaScriptEnabled")
    fun bindWebView(view: WebView, option: BindingOption) {
        val dispatcher = FeedbackApiDispatcher(
            target = view,
            config = config,
            option = option
        )

        view.webChromeClient = FeedbackWebChromeClient(dispatcher)
        view.webViewClient = FeedbackWebViewClient(config, option)

        view.settings.apply {
            // JavaScript and DOM storage are enabled for the page that talks to the dispatcher
            // through the chrome client.
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
        }

        // 在 User-Agent 末尾追加 SDK 标识
        view.settings.userAgentString = "${view.settings.userAgentString} FeedbackAndroidSDK/2.10.19"

        val lifecycleObserver = option.lifecycleObserver.also {
            // Registers this client for the lifecycle observer's destroy notifications.
            it.destroyListeners.add(DestroyListener(this))
        }

        // Binding runs on the main thread in the observer's scope, so cancelling that scope stops
        // it.
        lifecycleObserver.scope.launch(Dispatchers.Main) {
            binding(option, config, view)
        }
    }

    class Builder {
        var tokenGenerator: TokenGenerator? = null
        var logFileGenerator: SimpleLogFileGenerator? = null
    }
}

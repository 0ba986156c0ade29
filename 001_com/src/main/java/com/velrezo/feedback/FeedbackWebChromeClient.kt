package com.velrezo.feedback

import android.webkit.JsPromptResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import org.json.JSONException
import org.json.JSONObject

/**
 * The feedback page reaches the SDK through prompt(): the message is a JSON call
 * {"domain", "api", "params"} and the answer is the API's result ({"code": ...}).
 */
internal class FeedbackWebChromeClient(private val dispatcher: FeedbackApiDispatcher) : WebChromeClient() {
    override fun onJsPrompt(
        view: WebView?,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult?
    ): Boolean {
        val call = try {
            JSONObject(message ?: return false)
        } catch (e: JSONException) {
            return false
        }
        val handled = dispatcher.dispatch(call.optString("domain"), call.optString("api"), call.optString("params", "{}")) {
            result?.confirm(it.toString())
        }
        if (!handled) result?.cancel()
        return true
    }
}

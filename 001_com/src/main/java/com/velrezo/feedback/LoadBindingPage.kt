/*
 * Opens a feedback page in a WebView. It sets the token cookies off the main thread and starts
 * file-picker config preloading in the background. It then loads the page URL, or clears the
 * stored token when the token or domain is blank.
 */
package com.velrezo.feedback

import android.webkit.WebView
import com.velrezo.feedback.util.FeedbackLog
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun FeedbackClient.loadBindingPage(
    scope: CoroutineScope,
    bindingOption: BindingOption,
    webView: WebView
) {
    // token cookie
    bindingOption.callback?.setLoading(true)
    // This call is awaited on IO, so the cookies are set before the URL loads below.
    val token = withContext(Dispatchers.IO) {
        fetchTokenAndSetCookies()
    }
    // The preload is launched in the given scope and not awaited, so the page load does not wait
    // for it.
    scope.launch(Dispatchers.IO) {
        preloadFpConfig()
    }

    // webview
    bindingOption.callback?.setLoading(false)
    val webViewDomain = config.webDomain.trimEnd('/').ifBlank {
        config.trimmedFbDomain
    }
    if (webViewDomain.isNotBlank() && token.isNotBlank()) {
        val url = webViewDomain + bindingOption.page
        JSHookAop.loadUrl(webView, url)
        webView.loadUrl(url)
        FeedbackLog.logToLogcat("Feedback-Client", "Binding to WebView, load url: ${url}, Custom extra info: ${bindingOption.params}")
    } else {
        FeedbackLog.logToSentry("Feedback-Client", "Token is invalid, please check the network status and re-call 'binding' function")
        // Clears the stored token and its expiry before dismissing the callback.
        config.tokenExpireTime = 0L
        config.token = ""
        bindingOption.callback?.dismiss()
    }
}

package com.netease.libclouddisk

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.netease.briritec.log.Ln
import com.netease.briritec.source.Source

/**
 * Opens a disk's authorize page. When the page redirects to [redirectUrl], the "code" query
 * parameter is handed to [onAccessCode], which exchanges it for a token and reports the signed-in
 * source (or an error) to [callback]. A redirect without a code reports an error.
 */
@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
abstract class AuthWebView(
    context: Context,
    private val authUrl: String,
    private val redirectUrl: String,
    private val callback: Consumer<Source>
) : WebView(context) {

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                handleUrl(request.url.toString())

            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = handleUrl(url)
        }
        Ln.logInfo(TAG, "load auth page of ${javaClass.simpleName}")
        loadUrl(authUrl)
    }

    /**
     * True (and the page is not loaded) for the redirect back to the app.
     */
    fun handleUrl(url: String): Boolean {
        if (redirectUrl.isEmpty() || !url.startsWith(redirectUrl)) return false
        val code = Uri.parse(url).getQueryParameter("code")
        if (code.isNullOrEmpty()) {
            Ln.logInfo(TAG, "redirect without code: ${Uri.parse(url).getQueryParameter("error")}")
            callback.onError(-1, "authorization refused")
        } else {
            onAccessCode(code)
        }
        return true
    }

    abstract fun onAccessCode(code: String)

    companion object {
        const val TAG = "AuthWebView"
    }
}

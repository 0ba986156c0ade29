/*
 * Each callback first hands the event to the optional app client in the binding option, then logs.
 * The latest start time and the last finished URL are kept between callbacks; a finish logs the
 * elapsed milliseconds with the previous and the new page.
 */
package com.velrezo.feedback

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.velrezo.feedback.log.EventLogger
import com.velrezo.feedback.log.PageLoadErrorEvent
import com.velrezo.feedback.log.PageLoadEvent

/**
 * Passes page events on to the app's client and reports page loads and main-frame load errors
 * to the feedback service's event log.
 */
internal class FeedbackWebViewClient(
    private val config: ClientConfig,
    private val option: BindingOption,
) : WebViewClient() {
    /**
     * Milliseconds of the latest onPageStarted.
     */
    private var pageStartedAt = 0L
    private var lastPage = ""

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        option.webViewClient?.onPageStarted(view, url, favicon)
        pageStartedAt = System.currentTimeMillis()
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        option.webViewClient?.onPageFinished(view, url)
        val now = System.currentTimeMillis()
        // Logged before lastPage is updated, so each event names the page left and the one
        // reached.
        EventLogger.log(PageLoadEvent(config, now, now - pageStartedAt, lastPage, url.orEmpty()))
        lastPage = url.orEmpty()
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        option.webViewClient?.onReceivedError(view, request, error)
        // Errors of subresources are only forwarded, not logged.
        if (request?.isForMainFrame == true) {
            EventLogger.log(
                PageLoadErrorEvent(config, System.currentTimeMillis(), lastPage, request.url.toString(), error?.description?.toString().orEmpty())
            )
        }
    }
}

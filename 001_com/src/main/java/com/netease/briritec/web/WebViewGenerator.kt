/*
 * Builds WebViews for FilmlyActivity screens with JavaScript, DOM storage and third-party cookies
 * enabled. For logged-in users the user agent also carries app, locale, build, channel and device
 * details. A WebViewClient attached to each view sends non-web links to the app's scheme handler
 * or to other apps. The same client forwards page start, finish and error events to whatever
 * OnWebListener the returned WebViewWrapper holds at that moment. Callers get views from the
 * shared instance through obtainWebView, which builds a new view on every call.
 */
package com.netease.briritec.web

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.netease.briritec.core.APPBuildConfig
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.scheme.SchemeHandler
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.DeviceUtils
import com.netease.briritec.utils.LocaleUtils
import com.netease.briritec.utils.SharedPref
import java.util.Locale
import java.util.Stack

class WebViewGenerator {
    private val mStack = Stack<WebView>()

    /**
     * The WebViewClient calls all three methods after its default handling has run.
     */
    interface OnWebListener {
        fun onPageStarted()
        fun onPageFinished()
        fun onReceivedError(request: WebResourceRequest?, error: WebResourceError?)
    }

    /**
     * The client reads listener on each event, so it can be assigned or cleared at any time after
     * the view is created.
     */
    class WebViewWrapper(val webView: WebView) {
        var listener: OnWebListener? = null
    }

    companion object {
        /**
         * The shared generator is created on first access.
         */
        val instance by lazy {
            WebViewGenerator()
        }

        /**
         * Returns the configured view without loading any URL, so callers load content themselves.
         */
        @SuppressLint("SetJavaScriptEnabled", "ObsoleteSdkInt", "MissingPermission")
        private fun createWebView(activity: FilmlyActivity): WebViewWrapper {
            val webView = WebView(activity)

            val wrapper = WebViewWrapper(webView)
            // Remote debugging of web contents is turned on for the whole process in any
            // non-release build.
            if (!AppUtils.isReleaseBuild()) {
                WebView.setWebContentsDebuggingEnabled(true)
            }
            webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            webView.isFocusable = true
            webView.isFocusableInTouchMode = true
            val settings = webView.settings
            settings.defaultTextEncodingName = "UTF-8"
            settings.builtInZoomControls = false
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.databaseEnabled = true
            // Pages may use file access in this view, but pages loaded from file URLs may not read
            // other files or other origins.
            settings.allowFileAccess = true
            settings.allowFileAccessFromFileURLs = false
            settings.allowUniversalAccessFromFileURLs = false
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.cacheMode = WebSettings.LOAD_DEFAULT
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true
            val userAgent = settings.userAgentString
            // Stays empty when logged out, so the user agent is then only the default one.
            var customUA = ""
            if (SharedPref.isLoggedIn()) {
                // The result is a leading space and Filmly-Android/ with the version, then locale,
                // build code, channel and device id in parentheses, separated by semicolons.
                customUA = String.format(
                    Locale.getDefault(),
                    " Filmly-Android/%s(%s; %d; %s; %s; %s)",
                    APPBuildConfig.versionName,
                    LocaleUtils.getLocaleTag(),
                    APPBuildConfig.buildCode,
                    APPBuildConfig.getChannel(),
                    DeviceUtils.getDeviceId(),
                    SharedPref.pref.getString("session_id", null)
                )
            }
            val finalUA = "$userAgent$customUA"
            // Removing the "; wv" token from the default user agent makes pages see a regular
            // browser string rather than an embedded WebView.
            settings.userAgentString = finalUA.replace("; wv", "")

            // Removes these bridge names from the view so that page scripts cannot call them.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("accessibility");

            // 第三方 Cookie
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)

            webView.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest
                ): Boolean {

                    val url = request.url
                    // Links with any scheme other than http or https never load in the page;
                    // Filmly scheme links go to SchemeHandler, and its result decides whether
                    // loading is overridden.
                    if (url.scheme != "http" && url.scheme != "https") {
                        if (SchemeHandler.isFilmlyScheme(
                                url.toString()
                            )
                        ) {
                            return SchemeHandler.handleUrl(
                                view.context,
                                url.toString()
                            )
                        } else {
                            // Other schemes go to whichever app handles them; when no app does, it
                            // returns false and the WebView tries the URL itself.
                            val intent = Intent(Intent.ACTION_VIEW, url)
                            return try {
                                view.context.startActivity(intent)
                                true
                            } catch (e: ActivityNotFoundException) {
                                e.printStackTrace()
                                false
                            }
                        }
                    }
                    // http and https links fall through to the default, which returns false and
                    // loads the page inside this view.
                    return super.shouldOverrideUrlLoading(view, request)
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    // The listener is read at event time, so events that fire before one is set
                    // are dropped.
                    wrapper.listener?.onPageStarted()
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    wrapper.listener?.onPageFinished()
                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    super.onReceivedError(view, request, error)
                    wrapper.listener?.onReceivedError(request, error)
                }
            }
            return wrapper
        }
    }


    /**
     * Both branches call createWebView, so at every SDK level each call returns a new, freshly
     * configured view and nothing is pooled.
     */
    fun obtainWebView(activity: FilmlyActivity): WebViewWrapper {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            createWebView(activity)
        } else {
            createWebView(activity)
        }
    }
}

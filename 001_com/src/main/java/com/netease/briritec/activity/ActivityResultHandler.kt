/*
 * Adapts one Function2 to four callbacks picked by action, and target holds the object each branch
 * casts to and acts on. Actions 0 and 1 take a URL in p2 and pass it to SchemeHandler, opening
 * WebViewActivity when handleUrl returns false. Action 2 routes a login-guide result. Any other
 * action sends a JSON response to a JavaScript callback in a WebView. Each branch returns Unit,
 * and a target or argument of the wrong type throws ClassCastException.
 */
package com.netease.briritec.activity

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import com.netease.briritec.scheme.SchemeHandler
import com.ps.framework.utils.URLUtils
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import org.json.JSONObject

class ActivityResultHandler(
    val action: Int,
    val target: Any?
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (action) {
            0 -> {
                p1 as String
                val url = p2 as String
                // Only a false result from handleUrl opens the in-app web page, so a URL the
                // scheme handler accepts is not also loaded there.
                if (!SchemeHandler.handleUrl(this.target as AboutUsActivity, url)) {
                    WebViewActivity.start(this.target as AboutUsActivity, url)
                }
                return Unit
            }
            1 -> {
                p1 as String
                val url = p2 as String
                if (!SchemeHandler.handleUrl(this.target as LaunchActivity, url)) {
                    WebViewActivity.start(this.target as LaunchActivity, url)
                }
                return Unit
            }
            2 -> {
                val result = p1 as LoginGuideActivity.Result?
                val hostActivity = p2 as Activity
                // A null result, like any value other than LOGIN and GUEST, falls to the else
                // branch and reports BACK to the LoginWrapper.
                when (result) {
                    LoginGuideActivity.Result.LOGIN -> {
                        val intent = Intent(hostActivity, LoginWrapperActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        hostActivity.startActivity(intent)
                    }
                    LoginGuideActivity.Result.GUEST -> {
                        (this.target as LoginWrapper).handleResult(LoginWrapper.Result.CONTINUE_WITH_GUEST, hostActivity, false)
                    }
                    else -> {
                        (this.target as LoginWrapper).handleResult(LoginWrapper.Result.BACK, hostActivity, false)
                    }
                }
                return Unit
            }
            else -> {
                val callbackName = p1 as String
                val response = p2 as JSONObject
                val encodedData = URLUtils.encode(response.toString())
                // For a callbackName of onResult, this builds javascript:onResult(...), with the
                // URL-encoded JSON text as its single argument.
                val callbackUrl = "javascript:$callbackName($encodedData)"
                val webView = this.target as WebView
                JSHookAop.loadUrl(webView, callbackUrl)
                webView.loadUrl(callbackUrl)
                return Unit
            }
        }
    }
}

/*
 * Fetches the auth token from config and writes it, with device and app details, as cookies for
 * the web domain the feedback pages load from, then returns the token to the caller.
 */
package com.velrezo.feedback

import android.os.Build
import android.webkit.CookieManager
import com.velrezo.feedback.util.FeedbackLog

internal suspend fun FeedbackClient.fetchTokenAndSetCookies(): String {
    val token = config.getToken()
    // A trailing slash is trimmed and a blank web domain falls back to the feedback domain;
    // loadBindingPage derives its load URL the same way, so these cookies belong to the page it
    // opens.
    val cookieUrl = config.webDomain.trimEnd('/').ifBlank {
        config.trimmedFbDomain
    }
    val cookieManager = CookieManager.getInstance()
    cookieManager.setAcceptCookie(true)
    cookieManager.setCookie(cookieUrl, "FB-Authorization=${token}")
    cookieManager.setCookie(cookieUrl, "FB-ClientPreferLang=null")
    cookieManager.setCookie(cookieUrl, "Brand=${Build.BRAND}")
    cookieManager.setCookie(cookieUrl, "Product=${Build.MODEL}")
    cookieManager.setCookie(cookieUrl, "System-Type=${config.systemType}")
    cookieManager.setCookie(cookieUrl, "System-Version=${Build.VERSION.SDK_INT}")
    cookieManager.setCookie(cookieUrl, "App-Version-Code=${config.versionName}")
    cookieManager.setCookie(cookieUrl, "Screen-Size=${config.screenSize}")
    cookieManager.setCookie(cookieUrl, "Fb-Extra-Info-SDK-Version=2.10.19")
    // Flushing writes the cookies to storage before the WebView loads the page.
    cookieManager.flush()

    // The auth token is masked so it never reaches the log
    CookieManager.getInstance().getCookie(cookieUrl).let {
        val masked = it?.replace(Regex("FB-Authorization=[^;]*"), "FB-Authorization=***")
        FeedbackLog.logToLogcat("Feedback-Client", "Init cookie: $masked")
    }
    return token
}

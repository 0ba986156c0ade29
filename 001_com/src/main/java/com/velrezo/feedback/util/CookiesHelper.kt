/*
 * Overwrites a fixed set of feedback cookies for the given domain with empty values through the
 * WebView CookieManager. It enables cookie acceptance first and flushes at the end so the cleared
 * values reach persistent storage.
 */
package com.velrezo.feedback.util

import android.webkit.CookieManager

object CookiesHelper {

    fun clearCookies(domain: String) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.setCookie(domain, "FB-Authorization=")
        cookieManager.setCookie(domain, "FB-ClientPreferLang=")
        cookieManager.setCookie(domain, "Brand=")
        cookieManager.setCookie(domain, "Product=")
        cookieManager.setCookie(domain, "System-Type=")
        cookieManager.setCookie(domain, "System-Version=")
        cookieManager.setCookie(domain, "App-Version-Code=")
        cookieManager.setCookie(domain, "Screen-Size=")
        cookieManager.setCookie(domain, "Fb-Extra-Info-SDK-Version=")
        cookieManager.flush()
    }
}

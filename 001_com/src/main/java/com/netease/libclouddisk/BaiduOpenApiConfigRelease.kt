/*
 * Supplies the Baidu OAuth client settings and builds the authorize page URL from the config's
 * scheme and host; buildAuthUrl returns that same URL, so both entry points open one page.
 */
package com.netease.libclouddisk

import okhttp3.HttpUrl

/**
 * Baidu open platform: OAuth on openapi.baidu.com; the file APIs are on pan.baidu.com (see
 * BaiduPanBaseRequest).
 */
internal class BaiduOpenApiConfigRelease : OAuthConfig(
    "YOUR_BAIDU_CLIENT_ID",
    "YOUR_BAIDU_CLIENT_SECRET",
    "https://api.app.example/oauth-callback/baidudrive",
    scheme = "https",
    host = "openapi.baidu.com",
    port = 443
) {
    override fun buildAuthorizeUrl(): String {
        return HttpUrl.Builder().apply {
            scheme(scheme)
            host(host)
            addPathSegments("oauth/2.0/authorize")
            addQueryParameter("client_id", clientId)
            // response_type "code" makes the page redirect back with a "code" query parameter, the
            // one AuthWebView.handleUrl reads.
            addQueryParameter("response_type", "code")
            addQueryParameter("scope", "basic,netdisk")
            addQueryParameter("redirect_uri", redirectUri)
            addQueryParameter("display", "mobile")
        }.build().toString()
    }

    override fun buildAuthUrl(): String = buildAuthorizeUrl()
}

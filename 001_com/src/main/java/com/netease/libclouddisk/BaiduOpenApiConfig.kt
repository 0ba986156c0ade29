/*
 * Builds the OAuth 2.0 authorize URL requesting a code response with basic and netdisk scopes, and
 * picks SMS login, an optional QR-code page and a tv or mobile display.
 */
package com.netease.libclouddisk

import com.netease.briritec.core.APPBuildConfig
import okhttp3.HttpUrl

internal class BaiduOpenApiConfig protected constructor() : OAuthConfig() {
    override fun buildAuthorizeUrl(): String {
        val authorizeUrl = HttpUrl.Builder()
            .scheme(scheme)
            .host(host)
            .addPathSegments("oauth/2.0/authorize")
            .addQueryParameter("client_id", clientId)
            .addQueryParameter("response_type", "code")
            .addQueryParameter("scope", "basic,netdisk")
            .addQueryParameter("redirect_uri", redirectUri)
            // 设置登录方式为短信登录
            .addQueryParameter("login_type", "sms")
            .addQueryParameter("qrcode", if (loginPageType == 1) "1" else "0")
            .addQueryParameter("display", if (APPBuildConfig.isAndroidTv()) "tv" else "mobile")
            .build()
            .toString()
        return authorizeUrl
    }
}

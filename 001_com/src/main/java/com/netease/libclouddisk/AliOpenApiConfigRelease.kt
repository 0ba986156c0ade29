/*
 * Holds the Ali open API OAuth settings: the client credentials, the app's custom-scheme redirect
 * URI, and the HTTPS endpoint that serves both authorization and API requests.
 */
package com.netease.libclouddisk

import okhttp3.HttpUrl

internal class AliOpenApiConfigRelease :
    OAuthConfig(
        "YOUR_ALIPAN_CLIENT_ID",
        "YOUR_ALIPAN_CLIENT_SECRET",
        "filmly://oauth-callback/aliyundrive",
        scheme = "https",
        host = "openapi.alipan.com",
        port = 443
    ) {
    /**
     * Builds the authorize URL to ask for a code grant with the scopes user:base and
     * file:all:read, a forced re-login and the resource drive. No port is set, so HttpUrl uses the
     * HTTPS default of 443.
     */
    override fun buildAuthorizeUrl(): String {
        return HttpUrl.Builder().apply {
            scheme(scheme)
            host(host)
            addPathSegments("oauth/authorize")
            addQueryParameter("client_id", clientId)
            addQueryParameter("grant_type", "authorization_code")
            addQueryParameter("scope", "user:base,file:all:read")
            addQueryParameter("relogin", "true")
            addQueryParameter("redirect_uri", redirectUri)
            addQueryParameter("drive", "resource")
        }.build().toString()
    }
}

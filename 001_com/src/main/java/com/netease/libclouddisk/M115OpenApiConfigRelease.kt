/*
 * Holds the release OAuth client settings and builds the authorization page URL that the web views
 * open.
 */
package com.netease.libclouddisk

import okhttp3.HttpUrl

internal class M115OpenApiConfigRelease : OAuthConfig(
    clientId = "YOUR_CLIENT_ID",
    clientSecret = "",
    redirectUri = "https://api.app.example",
    port = 443,
    loginPageType = 192,
    scheme = "https",
    host = "passportapi.115.com"
) {
    override fun buildAuthUrl(): String {
        return HttpUrl.Builder().apply {
            scheme(scheme)
            host(host)
            addPathSegments("open/authorize")
            addQueryParameter("client_id", clientId)
            addQueryParameter("response_type", "code")
            addQueryParameter("state", "FilmlyAndroid")
            addQueryParameter("redirect_uri", redirectUri)
        }.build().toString()
    }
}

package com.netease.libclouddisk

import okhttp3.HttpUrl

/**
 * 123 open platform: requests go to the open-API host; the authorize page is on the web host.
 * redirectUri is the one M123PanTokenRequest sends with the code.
 */
internal class M123OpenApiConfigRelease : OAuthConfig(
    "YOUR_123PAN_CLIENT_ID",
    "YOUR_123PAN_CLIENT_SECRET",
    "https://api.service.example/a/v1/123pan/callback",
    scheme = "https",
    host = "open-api.123pan.com",
    port = 443
) {
    override fun buildAuthUrl(): String {
        return HttpUrl.Builder().apply {
            scheme(scheme)
            host("www.123pan.com")
            addPathSegments("auth")
            addQueryParameter("client_id", clientId)
            addQueryParameter("redirect_uri", redirectUri)
            addQueryParameter("scope", "user:base,file:all:read,file:all:write")
            addQueryParameter("state", "Android")
            addQueryParameter("response_type", "code")
        }.build().toString()
    }
}

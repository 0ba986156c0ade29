package com.netease.libclouddisk

import okhttp3.HttpUrl

private class M115OpenApiConfigRelease : OAuthConfig(
    clientId = "YOUR_CLIENT_ID",
    clientSecret = "",
    domain = "https://api.app.example",
    port = 443,
    loginPageType = 192,
    scheme = "https",
    path2 = "passportapi.115.com"
) {
    /**
     * Authorize URL with redirect_uri set to domain; the code-to-token request sends the same
     * value.
     */
    override fun buildAuthUrl(): String {
        return HttpUrl.Builder().apply {
            j(scheme)
            d(path2)
            a("open/authorize")
            b("client_id", clientId)
            b("response_type", "code")
            b("state", "FilmlyAndroid")
            b("redirect_uri", domain)
        }.c().i
    }
}

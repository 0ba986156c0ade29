/*
 * Builds the OAuth authorize URL from the inherited scheme, host, client ID and redirect URI, with
 * an authorization-code grant, read-only file scope, forced relogin and the resource drive.
 */
package com.netease.libclouddisk

import okhttp3.HttpUrl

internal class M139OpenApiConfig protected constructor() : OAuthConfig() {
    override fun buildAuthorizeUrl(): String {
        val authorizeUrl = HttpUrl.Builder()
            .scheme(scheme)
            .host(host)
            .addPathSegments("oauth/authorize")
            .addQueryParameter("client_id", clientId)
            .addQueryParameter("grant_type", "authorization_code")
            .addQueryParameter("scope", "user:base,file:all:read")
            .addQueryParameter("relogin", "true")
            .addQueryParameter("redirect_uri", redirectUri)
            .addQueryParameter("drive", "resource")
            .build()
            .toString()
        return authorizeUrl
    }

}

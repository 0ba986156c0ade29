/*
 * Builds the authorize URL against a fixed pre-release host, ignoring the inherited host, and asks
 * for base plus read and write file scopes with a constant state value.
 */
package com.netease.libclouddisk

import okhttp3.HttpUrl

internal class M123OpenApiConfigPreRelease protected constructor() : OAuthConfig() {
    override fun buildAuthorizeUrl(): String {
        val authorizeUrl = HttpUrl.Builder()
            .scheme(scheme)
            .host("canary-a.123pan.com")
            .addPathSegments("auth")
            .addQueryParameter("client_id", clientId)
            .addQueryParameter("redirect_uri", redirectUri)
            // 权限固定为基本+文件
            .addQueryParameter("scope", "user:base,file:all:read,file:all:write")
            .addQueryParameter("state", "FilmlyAndroid")
            .addQueryParameter("response_type", "code")
            .build()
            .toString()
        return authorizeUrl
    }

}

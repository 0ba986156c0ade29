/*
 * Builds the authorize URL against a fixed development host on port 8443, ignoring the inherited
 * host, with base plus read and write file scopes.
 */
package com.netease.libclouddisk

import okhttp3.HttpUrl

internal class M123OpenApiConfigTest protected constructor() : OAuthConfig() {
    override fun buildAuthorizeUrl(): String {
        val authorizeUrl = HttpUrl.Builder()
            .scheme(scheme)
            .host("dev1.123pan.com")
            .port(8443)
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

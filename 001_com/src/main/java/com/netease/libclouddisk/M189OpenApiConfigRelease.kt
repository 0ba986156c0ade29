package com.netease.libclouddisk

/**
 * 189 disk: the login page url comes from the backend; the web view polls the login state.
 */
internal class M189OpenApiConfigRelease(
    override val url: String = ""
) : OAuthConfig("", "", "https://api.app.example/oauth-callback/m189drive", 0, 192, "https", "")

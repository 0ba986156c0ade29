package com.netease.libclouddisk

/**
 * The open-API settings of one cloud disk: the client credentials, the redirect URI that the auth
 * web view watches for, and the scheme, host and port its requests go to. Each disk's Release
 * config fills them in and builds its authorize URL.
 */
open class OAuthConfig(
    val clientId: String = "",
    val clientSecret: String = "",
    val redirectUri: String = "",
    val port: Int = 443,
    val loginPageType: Int = 0,
    val scheme: String = "https",
    val host: String = ""
) {
    /**
     * The page the auth web view opens first.
     */
    open val url: String
        get() = buildAuthUrl()

    open fun buildAuthUrl(): String = ""

    open fun buildAuthorizeUrl(): String = buildAuthUrl()
}

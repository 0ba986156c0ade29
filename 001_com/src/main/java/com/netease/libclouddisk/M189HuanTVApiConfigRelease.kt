/*
 * Pairs a caller-supplied URL with fixed OAuth settings, including an m189drive callback.
 */
package com.netease.libclouddisk

internal class M189HuanTVApiConfigRelease (
    override val url: String
) : OAuthConfig("", "", "filmly://oauth-callback/m189drive", 0, 192, "https", "")

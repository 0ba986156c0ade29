package com.netease.libclouddisk

/**
 * WoPan: its calls go through the app backend (ApiConfig.Url.wopan*).
 */
internal class WoPanOpenApiConfigRelease : OAuthConfig(
    "YOUR_WOPAN_CLIENT_ID",
    "YOUR_WOPAN_CLIENT_SECRET",
    "https://api.app.example/oauth-callback/wopan"
)

package com.netease.libclouddisk

/**
 * 139 disk: its calls go through the app backend (ApiConfig.Url.m139Url), which reads the app id
 * and secret key sent here as clientId and clientSecret.
 */
internal class M139OpenApiConfigRelease : OAuthConfig(
    "YOUR_M139_APP_ID",
    "YOUR_M139_SECRET_KEY",
    "https://api.app.example/oauth-callback/m139drive"
)

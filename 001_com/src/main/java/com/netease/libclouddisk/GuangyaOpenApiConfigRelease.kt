package com.netease.libclouddisk

/**
 * Guangya open API (device-code login): clientSecret is also sent as the project id.
 */
internal class GuangyaOpenApiConfigRelease : OAuthConfig(
    "YOUR_GUANGYA_CLIENT_ID",
    "YOUR_GUANGYA_PROJECT_ID",
    "",
    scheme = "https",
    host = "openapi.guangyapan.com",
    port = 443
)

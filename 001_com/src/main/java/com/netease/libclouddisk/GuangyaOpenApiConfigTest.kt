package com.netease.libclouddisk

/**
 * Guangya open API with the test credentials (non-release builds with guangya_test_config set).
 */
internal class GuangyaOpenApiConfigTest : OAuthConfig(
    "YOUR_GUANGYA_TEST_CLIENT_ID",
    "YOUR_GUANGYA_TEST_PROJECT_ID",
    "",
    scheme = "https",
    host = "openapi.guangyapan.com",
    port = 443
)

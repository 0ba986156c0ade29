/*
 * Maps a cloud-drive source type to its OAuth configuration and creates a new config object on
 * every call, so callers share no state through it.
 */
package com.netease.libclouddisk

import com.netease.briritec.source.SourceType
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.SharedPref

object AuthConfigFactory {
    /**
     * Guangya uses its release config in release builds, or when the guangya_test_config
     * preference is false or unset; only a non-release build with that flag set gets the test
     * config.
     */
    fun createConfig(sourceType: SourceType): OAuthConfig {
        return when (sourceType) {
            SourceType.baidudrive -> BaiduOpenApiConfigRelease()
            SourceType.alidrive -> AliOpenApiConfigRelease()
            SourceType.m115drive -> M115OpenApiConfigRelease()
            SourceType.m139drive -> M139OpenApiConfigRelease()
            SourceType.m123drive -> M123OpenApiConfigRelease()
            SourceType.m189drive -> M189OpenApiConfigRelease()
            SourceType.wopan -> WoPanOpenApiConfigRelease()
            SourceType.guangya -> if (AppUtils.isReleaseBuild() || !SharedPref.getBoolean("guangya_test_config", false)) GuangyaOpenApiConfigRelease() else GuangyaOpenApiConfigTest()
            else -> null!!
        }
    }

    /**
     * The source type here is fixed to m189drive, so only the m189LoginMethod setting decides:
     * "huanwang_webview" selects the HuanTV config and any other value selects the open API
     * config, both built with the given url.
     */
    fun createConfigForUrl(url: String): OAuthConfig {
        return when (val sourceType = SourceType.m189drive) {
            SourceType.m189drive -> {
                if (SharedPref.getConfig().m189LoginMethod == "huanwang_webview") {
                    M189HuanTVApiConfigRelease(url)
                } else {
                    M189OpenApiConfigRelease(url)
                }
            }

            else -> throw IllegalStateException("unsupported sourceType: $sourceType")
        }
    }
}

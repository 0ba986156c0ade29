/*
 * Settings payload returned by the server: several feature switches plus two optional nested
 * configs. Three switches and both configs have defaults, so only two switches are required.
 * Validity depends only on the nested refresh config.
 */
package com.netease.briritec.network.request

import com.netease.briritec.model.ScoringConfig
import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UserSettings(
    @Json(name = "auto_skip_switch")
    var autoSkipSwitch: Boolean,

    @Json(name = "enable_cdn_domain_optimize")
    val enableCdnDomainOptimize: Boolean,

    @Json(name = "emby_refresh_config")
    val refreshConfig: RefreshConfig?,

    @Json(name = "auto_feedback_switch")
    val autoFeedbackSwitch: Boolean = false,

    @Json(name = "playback_cache_enabled_by_default")
    val playbackCacheEnabledByDefault: Boolean = false,

    @Json(name = "launch_auto_feedback_switch")
    val launchAutoFeedbackSwitch: Boolean = false,

    @Json(name = "device_cache_config")
    val deviceCacheConfig: ScoringConfig? = null
) : DataResponse {
    override fun isValid(): Boolean {
        // A missing refresh config counts as valid. Otherwise the result is whatever that config's
        // own isValid returns.
        return refreshConfig == null || refreshConfig!!.isValid()
    }
}

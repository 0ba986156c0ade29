/*
 * Holds cache and playback thresholds read from JSON under snake_case keys, with declared defaults
 * applied to any key absent from the input.
 */
package com.netease.briritec.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CacheStrategyConfig(
    @Json(name = "storage_critical_min_score")
    val storageCriticalMinScore: Int = 45,
    @Json(name = "memory_cache_max_content_length")
    val memoryCacheMaxContentLength: Long = 4L * 1024 * 1024 * 1024,
    @Json(name = "memory_cache_min_score")
    val memoryCacheMinScore: Int = 45,
    @Json(name = "drop_frame_rate_threshold")
    val dropFrameRateThreshold: Float = 15f
) {
    companion object {
        val DEFAULT = CacheStrategyConfig()
    }
}

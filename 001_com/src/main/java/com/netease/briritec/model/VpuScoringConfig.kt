/*
 * Holds seven float score weights, keyed by codec and resolution tier. Each has a default, so a
 * JSON object that lacks any key still gives a full config.
 */
package com.netease.briritec.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * VPU 评分配置
 */
@JsonClass(generateAdapter = true)
data class VpuScoringConfig(
    @Json(name = "hevc_base_score")
    val hevcBaseScore: Float = 15f,
    @Json(name = "hevc_4k_score")
    val hevc4kScore: Float = 12f,
    @Json(name = "hevc_4k_60_score")
    val hevc4k60Score: Float = 18f,
    @Json(name = "hevc_4k_120_score")
    val hevc4k120Score: Float = 30f,
    @Json(name = "vp9_score")
    val vp9Score: Float = 10f,
    @Json(name = "av1_score")
    val av1Score: Float = 10f,
    @Json(name = "dolby_vision_score")
    val dolbyVisionScore: Float = 5f,
) {
    companion object {
        /**
         * Has the same values as reading an empty JSON object, since every field then takes its
         * default.
         */
        val DEFAULT = VpuScoringConfig()
    }
}

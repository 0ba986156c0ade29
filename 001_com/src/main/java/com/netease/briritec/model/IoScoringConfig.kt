/*
 * Moshi-serialized list of throughput thresholds in Mbps paired with scores, plus a fallback
 * score. The default list runs from 80 down to 15.
 */
package com.netease.briritec.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IoScoringConfig(
    @Json(name = "thresholds")
    val thresholds: List<IoThresholdScore> = listOf(
        IoThresholdScore(80.0f, 100),
        IoThresholdScore(50.0f, 85),
        IoThresholdScore(30.0f, 60),
        IoThresholdScore(15.0f, 30),
    ),
    @Json(name = "fallback_score")
    val fallbackScore: Int = 10,
) {
    companion object {
        /**
         * Shared instance that holds all of the declared defaults.
         */
        val DEFAULT = IoScoringConfig()
    }
}

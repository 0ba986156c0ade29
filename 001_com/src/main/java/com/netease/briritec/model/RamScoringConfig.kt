/*
 * Holds the RAM scoring table, which by default is four ThresholdScore entries with a fallback
 * score of 1; DEFAULT is one shared instance built entirely from these defaults.
 */
package com.netease.briritec.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RamScoringConfig(
    @Json(name = "thresholds")
    val thresholds: List<ThresholdScore> = listOf(
        ThresholdScore(4096, 100),
        ThresholdScore(3072, 80),
        ThresholdScore(2048, 60),
        ThresholdScore(1024, 20),
    ),

    @Json(name = "fallback_score")
    val fallbackScore: Int = 1,
) {
    companion object {
        val DEFAULT = RamScoringConfig()
    }
}

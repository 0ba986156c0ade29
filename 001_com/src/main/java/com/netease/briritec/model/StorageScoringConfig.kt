package com.netease.briritec.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Free-space scoring of the device, like RamScoringConfig: the thresholds run from highest to
 * lowest, and less free space than criticalThresholdMb marks the storage critical.
 */
@JsonClass(generateAdapter = true)
data class StorageScoringConfig(
    @Json(name = "thresholds")
    val thresholds: List<ThresholdScore> = listOf(
        ThresholdScore(32768, 100),
        ThresholdScore(16384, 80),
        ThresholdScore(8192, 60),
        ThresholdScore(4096, 30),
    ),

    @Json(name = "fallback_score")
    val fallbackScore: Int = 1,

    @Json(name = "critical_threshold_mb")
    val criticalThresholdMb: Long = 1024,
) {
    companion object {
        val DEFAULT = StorageScoringConfig()
    }
}

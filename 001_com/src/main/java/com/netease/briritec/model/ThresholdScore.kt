/*
 * Moshi-mapped pair of threshold_mb and score; its JSON adapter is generated.
 */
package com.netease.briritec.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ThresholdScore(
    @Json(name = "threshold_mb") val thresholdMb: Long,
    @Json(name = "score") val score: Int,
)

/*
 * Pairs a throughput threshold in Mbps with an integer score. Neither has a default.
 */
package com.netease.briritec.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IoThresholdScore(
    @Json(name = "threshold_mbps")
    val thresholdMbps: Float,
    @Json(name = "score")
    val score: Int,
)

/*
 * Pairs a score threshold with a bitrate cap; neither property has a default, so both must be
 * present when it is read from JSON.
 */
package com.netease.briritec.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ScoreBitrateCap(// 得分阈值
    @Json(name = "score_threshold")
    val scoreThreshold: Int,  // 最大码率（Mbps）
    @Json(name = "max_bitrate_mbps")
    val maxBitrateMbps: Float)

/*
 * Bitrate limit settings read from JSON with snake_case keys. Every field has a default, so a
 * missing key keeps the value shown below.
 */
package com.netease.briritec.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BitrateLimitConfig(
    @Json(name = "io_safety_factor") val ioSafetyFactor: Float = 0.8f,
    @Json(name = "absolute_max_bitrate_mbps") val absoluteMaxBitrateMbps: Float = 80.0f,
    @Json(name = "score_bitrate_cap_list") val scoreBitrateCapList: List<ScoreBitrateCap> = listOf(
        ScoreBitrateCap(scoreThreshold = 70, maxBitrateMbps = 40.0f),
        ScoreBitrateCap(scoreThreshold = 80, maxBitrateMbps = 50.0f),
        ScoreBitrateCap(scoreThreshold = 95, maxBitrateMbps = 70.0f),
    ),
) {
    companion object {
        /**
         * A shared instance with every default: factor 0.8, an 80 Mbps ceiling, and caps at scores
         * 70, 80 and 95.
         */
        val DEFAULT = BitrateLimitConfig()
    }
}

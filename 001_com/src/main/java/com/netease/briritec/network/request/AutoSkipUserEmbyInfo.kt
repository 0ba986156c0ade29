/*
 * Carries the same skip markers as AutoSkipUserEmbyConfig plus a required total_duration. The two
 * relative offsets default to null, so the object can be built when those keys are absent. It has
 * no validity check.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AutoSkipUserEmbyInfo(
    @Json(name = "item_id") val itemId: String,
    @Json(name = "media_type") val mediaType: Int,
    @Json(name = "intro_start") val introStart: Long,
    @Json(name = "intro_end") val introEnd: Long,
    @Json(name = "outro_start") val outroStart: Long,
    @Json(name = "outro_end") val outroEnd: Long,
    @Json(name = "total_duration") val totalDuration: Long,
    @Json(name = "relative_begin") val relativeBegin: Long?=null,
    @Json(name = "relative_end") val relativeEnd: Long?=null
)

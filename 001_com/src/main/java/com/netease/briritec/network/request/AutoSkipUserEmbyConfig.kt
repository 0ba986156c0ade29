/*
 * Models one item's intro and outro skip markers, keyed by the JSON item_id, as a DataResponse
 * whose validity depends only on the two optional relative offsets.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AutoSkipUserEmbyConfig(
    @Json(name = "item_id") val tmdbId: String,
    @Json(name = "media_type") val mediaType: Int,
    @Json(name = "intro_start") val introStart: Long,
    @Json(name = "intro_end") val introEnd: Long,
    @Json(name = "outro_start") val outroStart: Long,
    @Json(name = "outro_end") val outroEnd: Long,
    @Json(name = "relative_begin") val relativeBegin: Long?,
    @Json(name = "relative_end") val relativeEnd: Long?
): DataResponse {
    /**
     * Intro and outro bounds are never range-checked here, so introStart greater than introEnd
     * still passes.
     */
    override fun isValid(): Boolean {// relative offsets, when present, must not be negative
            return (relativeBegin ?: 0L) >= 0 && (relativeEnd ?: 0L) >= 0
        }
}

/*
 * Holds auto-skip timing data for a title, mapped by Moshi from snake_case keys; seasonTmdbId
 * defaults to null when absent.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AutoSkipEmbyConfig(
        @Json(name = "tmdb_id")
        val tmdbId: String,
        @Json(name = "season_tmdb_id")
        val seasonTmdbId: String? = null,
        @Json(name = "media_type")
        val mediaType: Int,
        @Json(name = "size")
        val size: Long,
        @Json(name = "intro_start")
        val introStart: Long,
        @Json(name = "intro_end")
        val introEnd: Long,
        @Json(name = "outro_start")
        val outroStart: Long,
        @Json(name = "outro_end")
        val outroEnd: Long,
        @Json(name = "relative_begin")
        val relativeBegin: Long?,
        @Json(name = "relative_end")
        val relativeEnd: Long?
) : DataResponse {
    /**
     * A missing relative bound counts as 0 and passes; either bound below zero, such as
     * relativeBegin = -5, makes the config invalid.
     */
    override fun isValid() = ((this.relativeBegin ?: 0L) >= 0L) && ((this.relativeEnd ?: 0L) >= 0L)
}

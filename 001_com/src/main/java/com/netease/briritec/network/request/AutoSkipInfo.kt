/*
 * Holds one auto-skip record: eight required fields (ids, media type, size and timing values) and
 * five nullable ones defaulting to null.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The five defaulted parameters are exactly the ones AutoSkipInfoJsonAdapter tracks in its mask,
 * so adding or reordering fields must be mirrored there.
 */
@JsonClass(generateAdapter = true)
data class AutoSkipInfo(
    @Json(name = "tmdb_id") val tmdbId: String,
    @Json(name = "season_tmdb_id") val seasonTmdbId: String? = null,
    @Json(name = "episode") val episode: Int? = null,
    @Json(name = "media_type") val mediaType: Int,

    // 文件大小
    @Json(name = "size") val size: Long,
    @Json(name = "file_id") val fileId: String? = null,
    @Json(name = "intro_start") val introStart: Long,
    @Json(name = "intro_end") val introEnd: Long,
    @Json(name = "outro_start") val outroStart: Long,
    @Json(name = "outro_end") val outroEnd: Long,
    @Json(name = "total_duration") val totalDuration: Long,

    @Json(name = "relative_begin") val relativeBegin: Long? = null,
    @Json(name = "relative_end") val relativeEnd: Long? = null
)

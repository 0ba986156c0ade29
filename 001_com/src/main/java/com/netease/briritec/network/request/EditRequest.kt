/*
 * Carries one edit entry as a JSON object. file_id and media_type are required, while the three
 * TMDB ids and the season and episode numbers default to null when absent.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class EditRequest(
    @Json(name = "file_id")
    val fileId: String,
    @Json(name = "media_type")
    val mediaType: Int,
    @Json(name = "movie_tmdb_id")
    val movieTmdbId: String? = null,
    @Json(name = "series_tmdb_id")
    val seriesTmdbId: String? = null,
    @Json(name = "season_tmdb_id")
    val seasonTmdbId: String? = null,
    @Json(name = "season_number")
    val seasonNumber: Int? = null,
    @Json(name = "episode_number")
    val episodeNumber: Int? = null,
)

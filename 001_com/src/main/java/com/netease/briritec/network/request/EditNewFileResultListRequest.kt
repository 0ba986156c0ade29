/*
 * Pairs a file result with its media type and optional movie, series, season and episode
 * identifiers. Only file and mediaType are required; the five others default to null when absent.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class EditNewFileResultListRequest(
    @Json(name = "file")
    val file: EditNewFileResultFileRequest,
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

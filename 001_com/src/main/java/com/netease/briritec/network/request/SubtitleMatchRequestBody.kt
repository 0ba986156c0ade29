/*
 * Request body naming a video path and its candidate subtitle entries, plus optional mediaType,
 * tmdbId, season and episode indexes that default to null. The generated adapter serializes it
 * under snake_case keys.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubtitleMatchRequestBody(
    @Json(name = "video_path")
    val videoPath: String,
    @Json(name = "subtitle_path_list")
    val subtitlePathList: List<SubtitlePathEntry>,
    @Json(name = "media_type")
    val mediaType: Int? = null,
    @Json(name = "tmdb_id")
    val tmdbId: String? = null,
    @Json(name = "season_index")
    val seasonIndex: Int? = null,
    @Json(name = "episode_index")
    val episodeIndex: Int? = null,
)

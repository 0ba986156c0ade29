/*
 * Describes one season in a snake_case JSON shape, with optional artwork, crew and episode lists.
 * Only release_date and name lack defaults, so Moshi's generated adapter requires just those two
 * keys.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmbySeasonData(
    @Json(name = "release_date") val releaseDate: String,
    @Json(name = "name") val name: String,
    @Json(name = "desc") val desc: String = "",
    @Json(name = "season_number") val seasonNumber: Int = 0,
    @Json(name = "vote") val vote: String = "",
    @Json(name = "poster_image") val posterImage: String? = null,
    @Json(name = "background_image") val backgroundImage: String? = null,
    @Json(name = "crew") val crew: List<EmbyCrewData>? = null,
    @Json(name = "episodes") val episodes: List<EmbyEpisodeData>? = null,
)

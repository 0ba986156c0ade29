/*
 * Holds one movie record for JSON output with snake_case keys. Media type, background image, name,
 * vote and description have defaults when omitted, and the cover and tmdb ids default to null.
 */
package com.netease.libclouddisk.request.emby

import com.netease.briritec.model.MediaType
import com.netease.briritec.source.Source
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The credential must be a Source, because sourceType casts it during construction; any other
 * value throws ClassCastException.
 */
@JsonClass(generateAdapter = true)
data class EmbyMovieData(
    @Json(name = "media_type") val mediaType: Int = MediaType.MOVIE,
    @Json(name = "credential") val credential: Any,
    @Json(name = "credential_id") val credentialId: String,
    @Json(name = "item_id") val itemId: String,
    @Json(name = "poster_image") val posterImage: String,
    @Json(name = "background_image") val backgroundImage: String = "",
    @Json(name = "name") val name: String = "",
    @Json(name = "release_date") val releaseDate: String,
    @Json(name = "vote") val vote: String = "",
    @Json(name = "desc") val desc: String = "",
    @Json(name = "origin_country") val originCountry: List<String>?,
    @Json(name = "crew") val crew: List<EmbyCrewData>?,
    @Json(name = "keywords") val keywords: List<String>,
    @Json(name = "cover_id") val coverId: String? = null,
    @Json(name = "tmdb_id") val tmdbId: String? = null,
) {
    // Numeric source kind derived from the credential's source type
    @Json(name = "source")
    var sourceType: Int = when ((credential as Source).type()) {
        "emby" -> 1
        "jellyfin" -> 2
        "fnos" -> 3
        "zspace" -> 5
        else -> 4
    }

    /**
     * Starts null and, like sourceType, is declared in the body rather than the constructor, so
     * equals, hashCode, toString and copy ignore it; callers set it after construction.
     */
    @Json(name = "scene")
    var sceneIndex: Int? = null
}

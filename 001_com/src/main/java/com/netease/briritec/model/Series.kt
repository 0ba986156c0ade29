/*
 * Holds a series summary whose id, images, name and last played season Moshi maps from snake_case
 * JSON keys.
 */
package com.netease.briritec.model

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class Series(
    @Json(name = "id")
    var id: String,
    @Json(name = "poster_image")
    var posterImage: String? = null,
    @Json(name = "tmdb_id")
    var tmdbId: String? = null,
    @Json(name = "name")
    var name: String,
    @Json(name = "last_played_season")
    var lastPlayedSeason: Int = 1,
) : DataResponse {

    /**
     * Only id and name are checked, and both must be non-empty.
     */
    override fun isValid(): Boolean {
        return id.isNotEmpty() && name.isNotEmpty()
    }
}

/*
 * One query result entry linking an item id to a media id and a tmdb id; all three must be
 * strings.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CustomMediaServerQueryResponseData (
    @Json(name = "item_id") val itemId: String,
    @Json(name = "media_id") val mediaId: String,
    @Json(name = "tmdb_id") val tmdbId: String
)

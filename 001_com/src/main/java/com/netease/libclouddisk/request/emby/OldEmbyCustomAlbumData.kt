/*
 * Holds one old custom album's tmdb id, credential id and item id under snake_case JSON keys.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OldEmbyCustomAlbumData(
    @Json(name = "tmdb_id")
    val tmdbId: String,
    @Json(name = "credentials_id")
    val credentialId: String,
    @Json(name = "item_id")
    val itemId: String,
)

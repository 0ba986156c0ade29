/*
 * Defines a request body that can be passed as a Parcelable and read or written as JSON with
 * snake_case keys through a Moshi-generated adapter.
 */
package com.netease.briritec.network.request

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * When a key is missing from the JSON, the field keeps its default: null for the ids and 0 for the
 * media type.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class CustomizeUploadData(
    @Json(name = "media_id") val mediaId: String? = null,
    @Json(name = "media_type") val mediaType: Int = 0,
    @Json(name = "tmdb_id") val tmdbId: String? = null,
) : Parcelable

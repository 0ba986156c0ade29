/*
 * Holds one edited item's media type and optional TMDB id. isValid always returns true, so no
 * parsed entry is filtered out.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class EditResult(
    @Json(name = "media_type")
    val mediaType: Int,
    @Json(name = "tmdb_id")
    val tmdbId: String?,
) : DataResponse {
    override fun isValid(): Boolean {
        return true
    }
}

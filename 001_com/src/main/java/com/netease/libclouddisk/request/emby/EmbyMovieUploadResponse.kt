/*
 * Parses the upload reply's movie_id field and treats the reply as valid only when that id is
 * non-empty.
 */
package com.netease.libclouddisk.request.emby

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmbyMovieUploadResponse(
    @Json(name = "movie_id")
    val movieId: String
) : DataResponse {

    override fun isValid(): Boolean {
        return movieId.isNotEmpty()
    }
}

/*
 * A response to an album query: an album id, a credentials id and a list of item entries; isValid
 * checks only that both ids are non-empty and ignores the list.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CustomMediaServerQueryResponse(
    @Json(name = "album_id") val albumId: String,
    @Json(name = "credentials_id") val credentialsId: String,
    @Json(name = "list") val list: List<CustomMediaServerQueryResponseData>
) : DataResponse {
    override fun isValid(): Boolean {
        return albumId.isNotEmpty() && credentialsId.isNotEmpty()
    }
}

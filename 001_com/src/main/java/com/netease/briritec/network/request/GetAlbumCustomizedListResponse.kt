/*
 * Moshi-parsed reply holding an optional user_list of CustomizedAlbumData; isValid always returns
 * true, so any parsed body passes.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class GetAlbumCustomizedListResponse(
    @Json(name = "user_list") val userList: List<CustomizedAlbumData>? = null
) : DataResponse {
    override fun isValid(): Boolean {
        return true
    }
}

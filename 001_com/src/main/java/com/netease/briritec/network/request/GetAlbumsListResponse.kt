package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class GetAlbumsListResponse(
    @Json(name = "user_list") val userList: List<AlbumData>? = null,
    @Json(name = "pool_list") val poolList: List<AlbumData>? = null
) : DataResponse {
    /** The names the album screen reads: the user's albums and the pool's (special) albums. */
    val albums: List<AlbumData>? get() = userList
    val specialAlbums: List<AlbumData>? get() = poolList

    /**
     * Always valid; either list may be absent and then stays null.
     */
    override fun isValid(): Boolean {
        return true
    }
}

/*
 * Carries the home page's general album list, which is null when absent; isValid accepts every
 * instance, including one with no albums.
 */
package com.netease.briritec.network.request

import com.netease.briritec.model.album.GeneralAlbum
import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class GetHomePageV2Response(
    @Json(name = "general_albums") val generalAlbumList: List<GeneralAlbum>? = null
) : DataResponse {
    override fun isValid(): Boolean {
        return true
    }
}

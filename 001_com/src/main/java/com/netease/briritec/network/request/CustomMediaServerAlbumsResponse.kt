/*
 * A response holding an item id, a credentials id and a list of album ids; isValid requires both
 * ids to be non-empty but accepts an empty album list.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CustomMediaServerAlbumsResponse(
    @Json(name = "item_id") val itemId: String,
    @Json(name = "credentials_id") val credentialsId: String,
    @Json(name = "album_ids") val albumIds: List<String>
) : DataResponse {
    override fun isValid(): Boolean {
        return itemId.isNotEmpty() && credentialsId.isNotEmpty()
    }
}

/*
 * Describes one page of album contents from the server: a count, the album's id and type, a file
 * timestamp and the raw list entries as JSONObjects.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.json.JSONObject

@JsonClass(generateAdapter = true)
class AlbumDataV2Response(
    @Json(name = "count")
    val count: Int = 0,
    @Json(name = "album_id")
    val albumId: String,
    @Json(name = "album_type")
    val albumType: String,
    @Json(name = "file_timestamp")
    val fileTimestamp: Long = 0,
    @Json(name = "list")
    val rawCoverList: List<JSONObject> = emptyList(),
) : DataResponse {
    /**
     * Accepts every response without checks.
     */
    override fun isValid(): Boolean {
        return true
    }
}

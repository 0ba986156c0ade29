/*
 * Builds a request for one page of an album's contents, serializing the album fields into a JSON
 * body with a fixed page size of 100.
 */
package com.netease.briritec.network.request

import com.netease.briritec.api.ApiConfig
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import org.json.JSONObject

class AlbumDataV2Request(
    albumData: AlbumData,
    page: Int,
    listener: BaseNetworkListener<AlbumDataV2Response>
) : BaseNetworkRequest<AlbumDataV2Response>(
    1,
    ApiConfig.Url.albumsAllDataUrl,
    null,
    JSONObject().apply {
        /**
         * org.json's put removes the key when the value is null, so a null albumId or albumName is
         * left out of the body.
         */
        put("album_id", albumData.albumId)
        put("album_name", albumData.albumName)
        put("album_type", albumData.albumType)
        put("page", page)
        put("page_size", 100)
        put(
            "sort_type",
            albumData.sortType ?: "added_timestamp"
        )
        put("is_ascending", albumData.isAscending)
    }.toString(),
    listener
)

/*
 * Adds one media item to a customized album. The constructor fixes method 2, the
 * customizedAlbumsMediaAddUrl endpoint and no params. The JSON body is built in the companion from
 * the arguments before the superclass receives it.
 */
package com.netease.briritec.network.request

import com.netease.briritec.activity.MainTabConfigurator
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import org.json.JSONArray
import org.json.JSONObject

/**
 * 自定义盒子添加影片
 */
class AddCustomizedMediaRequest(
    albumId: String,
    albumType: String,
    mediaId: String,
    mediaType: Int,
    tmdbId: String?,
    listener: BaseNetworkListener<AddCustomizedMediaResponse>
) : BaseNetworkRequest<AddCustomizedMediaResponse>(
    2,
    ApiConfig.Url.customizedAlbumsMediaAddUrl,
    null,
    buildPostMediaToCustomizedAlbumBody(albumId, albumType, mediaId, mediaType, tmdbId),
    listener
) {
    companion object {
        /**
         * Produces a body such as
         * {"album_id":"a1","album_type":"t","media_list":[{"media_id":"m1","media_type":1}]},
         * always with exactly one entry in media_list.
         */
        private fun buildPostMediaToCustomizedAlbumBody(
            albumId: String,
            albumType: String,
            mediaId: String,
            mediaType: Int,
            tmdbId: String?
        ): String {
            val json = MainTabConfigurator.buildJsonPair(
                "album_id", albumId,
                "album_type", albumType
            )
            val mediaList = JSONArray()
            val mediaPair = JSONObject()
            mediaPair.put("media_id", mediaId)
            mediaPair.put("media_type", mediaType)
            // Null and empty tmdbId both leave tmdb_id out of the entry instead of sending an
            // empty value.
            if (!tmdbId.isNullOrEmpty()) {
                mediaPair.put("tmdb_id", tmdbId)
            }
            mediaList.put(mediaPair)
            json.put("media_list", mediaList)
            return json.toString()
        }
    }
}

/*
 * Request that commits an album's id, type, name and sort settings, sent as a JSON object body
 * with no query params.
 */
package com.netease.briritec.network.request

import com.netease.briritec.api.ApiConfig
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.netease.briritec.network.core.SimpleResponse
import org.json.JSONObject

class AlbumsCommitRequest(
  albumId: String,
  albumType: String,
  albumName: String,
  sortType: String,
  isAscending: Boolean,
  listener: BaseNetworkListener<SimpleResponse>,
) : BaseNetworkRequest<SimpleResponse>(1, ApiConfig.Url.commitAlbumUrl, null, run {
  /**
   * This runs every time the request is constructed, before the body JSON is assembled.
   * isAscending is written as a JSON boolean, not a string.
   */
  ApiConfig.Url.verifySeparateConfig()
  JSONObject().apply {
    put("album_id", albumId)
    put("album_type", albumType)
    put("album_name", albumName)
    put("sort_type", sortType)
    put("is_ascending", isAscending)
  }.toString()
}, listener)

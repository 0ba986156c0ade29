/*
 * Builds a request for deleting media from a customized album. The constructor turns the album id,
 * album type and media list into a JSON body and sends it with method code 3 to the configured
 * delete URL, with no query parameters.
 */
package com.netease.briritec.network.request

import com.netease.briritec.api.ApiConfig
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.netease.briritec.utils.JsonHelper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class DeleteCustomizedMediaRequest @Throws(JSONException::class) constructor(
    albumId: String,
    albumType: String,
    media: List<CustomizeUploadData>,
    listener: BaseNetworkListener<DeleteCustomizedMediaResponse>
) : BaseNetworkRequest<DeleteCustomizedMediaResponse>(
    3,
    ApiConfig.Url.customizedAlbumsMediaDeleteUrl,
    null,
    JSONObject().apply {
        put("album_id", albumId)
        put("album_type", albumType)
        /**
         * The media list is serialized by JsonHelper and parsed back into a JSONArray so it nests
         * as an array rather than a quoted string; a parse failure surfaces as the declared
         * JSONException.
         */
        put("media_list", JSONArray(JsonHelper.toJson(media)))
    }.toString(),
    listener
)

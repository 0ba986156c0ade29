/*
 * Builds the request that commits two album lists, a user list and a pool list, to a fixed URL and
 * reports a SimpleResponse to the listener. The JSON body is built in a companion function because
 * it has to exist before the BaseNetworkRequest constructor runs. Each list becomes its own array,
 * so the server always receives both keys.
 */
package com.netease.briritec.network.request

import com.netease.briritec.api.ApiConfig
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.netease.briritec.network.core.SimpleResponse
import com.netease.briritec.utils.JsonHelper
import org.json.JSONArray
import org.json.JSONObject

class UploadAlbumsListRequest(
    userList: List<AlbumData>?,
    poolList: List<AlbumData>?,
    listener: BaseNetworkListener<SimpleResponse>
) : BaseNetworkRequest<SimpleResponse>(
    1,
    "https://api.streaming.example/a/v3/albums/list/commit",
    null,
    buildBody(userList, poolList),
    listener
) {
    private companion object {
        fun buildBody(userList: List<AlbumData>?, poolList: List<AlbumData>?): String {
            // ApiConfig.Url.verifySeparateConfig runs every time a request is constructed, before
            // any serialization.
            ApiConfig.Url.verifySeparateConfig()

            val body = JSONObject()
            // A null or empty list becomes an empty array instead of being left out. For example,
            // userList = null and a one-item poolList give {"user_list":[],"pool_list":[{...}]}.
            val userJsonArray = if (userList.isNullOrEmpty()) JSONArray() else JSONArray(JsonHelper.toJsonList(userList))
            val poolJsonArray = if (poolList.isNullOrEmpty()) JSONArray() else JSONArray(JsonHelper.toJsonList(poolList))

            body.put("user_list", userJsonArray)
            body.put("pool_list", poolJsonArray)

            return body.toString()
        }
    }
}

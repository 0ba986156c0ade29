/*
 * Builds a request to the custom media server query URL with no params and a method code fixed at
 * 1. Its body is a JSON object holding credentials_id, album_id and item_ids, where item_ids is
 * made from list as a JSON array.
 */
package com.netease.briritec.network.request

import com.netease.briritec.activity.MainTabConfigurator
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import org.json.JSONArray
import java.util.ArrayList

class CustomMediaServerQueryRequest(
    credentialsId: String,
    albumId: String,
    list: List<*>?,
    listener: BaseNetworkListener<CustomMediaServerQueryResponse>?
) : BaseNetworkRequest<CustomMediaServerQueryResponse>(
    1,
    ApiConfig.Url.customMediaServerQueryUrl,
    null,
    MainTabConfigurator.buildJsonPair("credentials_id", credentialsId, "album_id", albumId).put("item_ids", JSONArray(
        list)).toString(),
    listener
)

/*
 * Builds the commit body once, at construction, from the given configs and hands it to
 * BaseNetworkRequest with the commit URL and the listener.
 */
package com.netease.briritec.network.request

import com.netease.briritec.api.ApiConfig
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.netease.briritec.utils.JsonHelper
import org.json.JSONArray
import org.json.JSONObject

/**
 * body: { "auto_skip_config_list": [ ... ] }
 * */
class AutoSkipUserEmbyCommitRequest(
    configs: List<AutoSkipUserEmbyInfo>,
    listener: BaseNetworkListener<AutoSkipUserEmbyCommitResponse>
) : BaseNetworkRequest<AutoSkipUserEmbyCommitResponse>(
    method = 1,
    url = ApiConfig.Url.autoSkipEmbyUserCommitUrl,
    parts = null,
    content = buildBody(configs).toString(),
    listener = listener
) {
    companion object {
        /**
         * This is in the companion because it runs while the superclass arguments are evaluated,
         * before the instance exists. Each item is serialized to a string and reparsed so it nests
         * as an object rather than a quoted string; an empty list yields an empty array.
         */
        private fun buildBody(configs: List<AutoSkipUserEmbyInfo>): JSONObject {
            val root = JSONObject()
            val array = JSONArray()
            for (item in configs) {
                array.put(JSONObject(JsonHelper.toJson2(item)))
            }
            root.put("auto_skip_config_list", array)
            return root
        }
    }
}

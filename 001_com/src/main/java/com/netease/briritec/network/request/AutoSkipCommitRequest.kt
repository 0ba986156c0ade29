/*
 * Sends a list of AutoSkipInfo entries with method code 1, the code ApiBridgeRequest uses for
 * POST, and with no query parameters.
 */
package com.netease.briritec.network.request

import com.netease.briritec.api.ApiConfig
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.netease.briritec.utils.JsonHelper
import org.json.JSONArray
import org.json.JSONObject

class AutoSkipCommitRequest(
    configs: List<AutoSkipInfo>,
    listener: BaseNetworkListener<AutoSkipCommitResponse>
) : BaseNetworkRequest<AutoSkipCommitResponse>(
    1,
    ApiConfig.Url.autoSkipCommitUrl,
    null,
    buildBody(configs),
    listener
) {
    companion object {

        private fun buildBody(configs: List<AutoSkipInfo>): String {
            return JSONObject().apply {
                // Each entry is turned into a JSON string by JsonHelper.toJson2 and parsed back
                // into a JSONObject, so the array holds objects; an empty list yields an empty
                // array.
                put(
                    "auto_skip_config_list", JSONArray(configs.map { JSONObject(
                        JsonHelper.toJson2(
                        it
                    )
                    ) })
                )
            }.toString()
        }
    }
}

/*
 * Sends many watch records in one request, under a single "record_list" key. The URL is read from
 * ApiConfig.Url.recordWatchedDelayUrl when each request is constructed, and the response is parsed
 * as UploadWatchProgressBatchResponse.
 */
package com.netease.briritec.network.request

import com.netease.briritec.api.ApiConfig
import com.netease.briritec.model.WatchRecord
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.netease.briritec.utils.JsonHelper
import org.json.JSONArray
import org.json.JSONObject

class UploadWatchProgressBatchRequest(
    records: ArrayList<WatchRecord>,
    listener: BaseNetworkListener<UploadWatchProgressBatchResponse>
) : BaseNetworkRequest<UploadWatchProgressBatchResponse>(
    1,
    ApiConfig.Url.recordWatchedDelayUrl,
    null,
    buildBody(records),
    listener
) {
    private companion object {
        fun buildBody(records: ArrayList<WatchRecord>): String {
            val body = JSONObject()

            // Each record is serialized with JsonHelper.toJson2, parsed back into a JSONObject,
            // and has its session title and subtitle keys removed before it is added. An empty
            // list gives "record_list":[].
            body.put("record_list", JSONArray(records.map { JSONObject(JsonHelper.toJson2(it)).apply {
                remove("session_title")
                remove("session_subtitle")
            } }))
            return body.toString()
        }
    }
}

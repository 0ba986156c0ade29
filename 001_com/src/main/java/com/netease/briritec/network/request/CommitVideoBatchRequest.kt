/*
 * Builds a network request that reports a batch of added and removed video paths. The JSON body is
 * assembled in buildBody before the base constructor runs, so it must be a companion function. The
 * request is sent to the media path batch URL and its result is parsed as
 * CommitVideoBatchResponse.
 */
package com.netease.briritec.network.request

import com.netease.briritec.api.ApiConfig
import com.netease.briritec.database.dao.ScrapeVideo
import com.netease.briritec.model.DeleteDrivePath
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.netease.briritec.utils.JsonHelper

class CommitVideoBatchRequest constructor(
    status: Int,
    scrapeTaskId: String?,
    provider: String?,
    totalFileCount: Int,
    appendList: List<ScrapeVideo>,
    deleteList: List<DeleteDrivePath>,
    listener: BaseNetworkListener<CommitVideoBatchResponse>
) : BaseNetworkRequest<CommitVideoBatchResponse>(
    1,
    ApiConfig.Url.mediaPathBatchUrl,
    null,
    JsonHelper.toJsonWithType(
        buildBody(status, scrapeTaskId, provider, totalFileCount, appendList, deleteList),
        Map::class.java
    ),
    listener
) {
    companion object {
        /**
         * status, total_file_count, append_list and delete_list are always sent; provider and
         * scrape_task_id are included only when non-null.
         */
        private fun buildBody(
            status: Int,
            scrapeTaskId: String?,
            provider: String?,
            totalFileCount: Int,
            appendList: List<ScrapeVideo>,
            deleteList: List<DeleteDrivePath>
        ): MutableMap<String, Any> {
            val body = mutableMapOf(
                "status" to status,
                "total_file_count" to totalFileCount,
                "append_list" to appendList,
                "delete_list" to deleteList.map {
                    // Each delete entry is wrapped in its own object, e.g. two paths become
                    // [{"drive_path_info": p1}, {"drive_path_info": p2}].
                    mapOf("drive_path_info" to it)
                }
            )
            if (provider != null) {
                body["provider"] = provider
            }
            if (scrapeTaskId != null) {
                body["scrape_task_id"] = scrapeTaskId
            }
            return body
        }
    }
}

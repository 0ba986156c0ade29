/*
 * Holds the task id from a batch commit response, plus an optional previous task id.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CommitVideoBatchResponse(
    @Json(name = "scrape_task_id") val taskId: String,
    @Json(name = "last_scrape_task_id") val lastTaskId: String?,
) : DataResponse {
    /**
     * lastTaskId is not checked here.
     */
    override fun isValid(): Boolean {
        return ValidateUtils.isNotEmpty(taskId)
    }
}

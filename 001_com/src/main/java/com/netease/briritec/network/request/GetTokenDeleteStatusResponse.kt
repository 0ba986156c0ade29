/*
 * Holds the task_status number read by a Moshi-generated adapter; isValid accepts only 0, 1 or 2,
 * so a value like 3 or -1 fails.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class GetTokenDeleteStatusResponse(
    @Json(name = "task_status")
    val taskStatus: Int
) : DataResponse {

    override fun isValid(): Boolean {
        return taskStatus == 0 || taskStatus == 1 || taskStatus == 2
    }

    companion object

}

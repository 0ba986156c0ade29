/*
 * Carries a wait time and a task key, read from the wait_time and task_key keys.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RemoveCredentialsResponse(
    @Json(name = "wait_time")
    val waitTime: Long,
    @Json(name = "task_key")
    val taskKey: String
) : DataResponse {
    /**
     * A waitTime of 0 passes while -1 fails, and an empty taskKey fails regardless.
     */
    override fun isValid(): Boolean {
        return waitTime >= 0 && ValidateUtils.isNotEmpty(taskKey)
    }

}

/*
 * Carries a single status code that counts as valid only when it is 1, 2 or 3; 0 or 4 make isValid
 * false.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MediaMergeResponse(
    @Json(name = "status") val status: Int
) : DataResponse {
    override fun isValid(): Boolean = status in listOf(3, 1, 2)
}

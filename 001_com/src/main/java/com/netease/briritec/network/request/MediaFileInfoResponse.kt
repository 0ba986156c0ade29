/*
 * Carries the file_info_list array and is valid only when it holds at least one entry.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MediaFileInfoResponse(
    @Json(name = "file_info_list")
    val list: List<MediaFileInfoResult>
) : DataResponse {
    override fun isValid(): Boolean = list.isNotEmpty()
}

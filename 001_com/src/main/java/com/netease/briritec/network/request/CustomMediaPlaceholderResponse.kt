/*
 * A response carrying one media_id; isValid counts it as valid only when that id is non-empty.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CustomMediaPlaceholderResponse(
    @Json(name = "media_id") val mediaId: String
) : DataResponse {
    override fun isValid(): Boolean {
        return mediaId.isNotEmpty()
    }
}

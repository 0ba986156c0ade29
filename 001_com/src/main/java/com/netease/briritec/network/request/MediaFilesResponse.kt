/*
 * Wraps a JSON list of raw JSONObject entries; isValid returns true unconditionally, so any list
 * that parses passes, even an empty one.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.json.JSONObject

@JsonClass(generateAdapter = true)
class MediaFilesResponse(
    @Json(name = "list")
    val list: List<JSONObject>
) : DataResponse {
    override fun isValid(): Boolean = true
}

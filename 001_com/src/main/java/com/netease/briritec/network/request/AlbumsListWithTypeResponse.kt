/*
 * Album list response holding a count and raw JSONObject entries. isValid accepts any instance and
 * never compares count with the list size.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.json.JSONObject

@JsonClass(generateAdapter = true)
class AlbumsListWithTypeResponse(
  @Json(name = "count") val count: Int,
  @Json(name = "list") val list: List<JSONObject>,
) : DataResponse {
  override fun isValid(): Boolean {
    return true
  }
}

/*
 * Holds the reply to a video M3U8 request: error code, request id and ad timing fields mapped from
 * JSON, plus a raw string that the JSON mapping skips.
 */
package com.netease.libclouddisk.request.baidu

import com.netease.libclouddisk.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BaiduPanVideoM3U8Response(
  @Transient var raw: String = "",
  @Json(name = "errno") val errno: Int = 0,
  @Json(name = "request_id") val requestId: String = "",
  @Json(name = "adTime") val adTime: Int = 0,
  @Json(name = "adToken") val adToken: String = "",
  @Json(name = "ltime") val ltime: Int = 0
) : BaseResponse

/*
 * Holds the merge status code and wait time parsed from JSON, plus a validity check.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MediaMergeStatusResponse(
  @Json(name = "status")
  val status: Int,
  @Json(name = "wait_time")
  val waitTime: Long,
) : DataResponse {
  override fun isValid(): Boolean {
    // status 1 with wait_time 0 fails; status 2 with wait_time 5 passes.
    if (waitTime > 0 && (status == 2 || status == 1 || status == 0)) {
      return true
    }
    return false
  }

  companion object
}

/*
 * Holds the link read from the JSON key downloadUrl, or null when the key is absent.
 */
package com.netease.libclouddisk.request.m123

import com.netease.libclouddisk.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class M123PanDownloadInfoResponse(
  @Json(name = "downloadUrl")
  val url: String? = null
) : BaseResponse

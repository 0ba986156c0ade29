/*
 * Carries the FileInfo entries from the JSON key fileList, or null when that key is missing.
 */
package com.netease.libclouddisk.request.m123

import com.netease.libclouddisk.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class M123PanFileInfoResponse(
  @Json(name = "fileList")
  val fileList: List<FileInfo>? = null
) : BaseResponse

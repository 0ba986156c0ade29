/*
 * Holds one page of a listing: the FileInfo entries and lastFileId, which is -1 when the key is
 * absent.
 */
package com.netease.libclouddisk.request.m123

import com.netease.libclouddisk.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class M123PanListFileResponse(
  @Json(name = "lastFileId")
  val lastFileId: Long = -1,
  @Json(name = "fileList")
  val fileList: List<FileInfo>? = null
) : BaseResponse

/*
 * Models one folder listing page: two counts defaulting to 0, plus nullable lists of M189Folder
 * and FileInfo entries.
 */
package com.netease.libclouddisk.request.m189

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FileListAO(
    @Json(name = "count") val count: Int = 0,
    @Json(name = "fileListSize") val fileListSize: Int = 0,
    @Json(name = "folderList") val folderList: List<M189Folder>? = null,
    @Json(name = "fileList") val fileList: List<FileInfo>? = null,
)

/*
 * Holds one file's id and download URL, both nullable and defaulting to null, as read from JSON by
 * Moshi.
 */
package com.netease.libclouddisk.request.wopan

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DownloadInfo(
    @Json(name = "fid") val fid: String? = null,
    @Json(name = "downloadUrl") val downloadUrl: String? = null,
)

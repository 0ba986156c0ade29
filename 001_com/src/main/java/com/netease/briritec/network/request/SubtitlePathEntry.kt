/*
 * A subtitle file path with an optional download URL, which is null when download_url is absent.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubtitlePathEntry(
    @Json(name = "file_path")
    val filePath: String,
    @Json(name = "download_url")
    val downloadUrl: String? = null
)

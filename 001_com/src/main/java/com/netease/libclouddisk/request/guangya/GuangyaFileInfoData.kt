/*
 * Pairs one file record with its video resources, and either field is null when its key is missing
 * from the JSON.
 */
package com.netease.libclouddisk.request.guangya

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GuangyaFileInfoData(
    @Json(name = "fileInfo")
    val fileInfo: GuangyaFileInfo? = null,
    @Json(name = "videoResource")
    val videoResource: List<GuangyaVideoResource>? = null
)

/*
 * Holds one page of files read from the JSON key "files", plus the meta block that overrides
 * WoPanBaseResponse's.
 */
package com.netease.libclouddisk.request.wopan

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WoPanFilesResponse(
    @Json(name = "files")
    val fileInfoList: List<WoPanFileInfo>? = null,
    @Json(name = "meta")
    override val meta: WoPanResponseMeta? = null,
) : WoPanBaseResponse

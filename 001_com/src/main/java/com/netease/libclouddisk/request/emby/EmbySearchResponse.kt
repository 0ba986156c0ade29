/*
 * Moshi-decodable wrapper that holds the list found under a search result's "Items" key.
 */
package com.netease.libclouddisk.request.emby

import com.netease.briritec.source.EmbyItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmbySearchResponse(
    @Json(name = "Items")
    val items: List<EmbyItem>,
)

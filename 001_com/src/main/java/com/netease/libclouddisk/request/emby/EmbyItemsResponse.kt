/*
 * Holds one page of items and the server's total count. originCount defaults to the list's size
 * when the object is built.
 */
package com.netease.libclouddisk.request.emby

import com.netease.briritec.source.EmbyItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmbyItemsResponse(
    @Json(name = "Items")
    val items: MutableList<EmbyItem>,
    @Json(name = "TotalRecordCount")
    val totalRecordCount: Int,
    val originCount: Int = items.size,
)

package com.netease.libclouddisk.request.emby

import com.netease.briritec.model.Filter
import com.netease.briritec.model.FilterItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * "TotalRecordCount" may be absent, and then count is 0. "Items" is always required.
 */
@JsonClass(generateAdapter = true)
data class EmbyGenresResponse(
    @Json(name = "Items") val items: List<EmbyGenresItem>,
    @Json(name = "TotalRecordCount") val count: Int = 0
) {
    /** The server's genres as the optional "emby_genres" filter row; each item's key is the genre id the Items query takes. */
    fun toFilter(): Filter = Filter("Genre", "emby_genres", false, items.map { FilterItem(it.name, it.id) })
}

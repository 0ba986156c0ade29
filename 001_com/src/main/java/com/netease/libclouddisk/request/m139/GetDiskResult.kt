/*
 * Holds a disk listing result: parent catalog ID, node count and completion flag as strings, plus
 * catalog and content lists.
 */
package com.netease.libclouddisk.request.m139

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import android.os.Parcelable

/**
 * Moshi uses these defaults only for keys missing from the JSON; an explicit JSON null still
 * yields null.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class GetDiskResult(
    @Json(name = "parentCatalogID")
    val parentCatalogID: String? = "",
    @Json(name = "nodeCount")
    val nodeCount: String? = null,
    @Json(name = "isCompleted")
    val isCompleted: String? = "",
    @Json(name = "catalogList")
    val catalogList: CatalogList? = null,
    @Json(name = "contentList")
    val contentList: ContentList? = null
) : Parcelable

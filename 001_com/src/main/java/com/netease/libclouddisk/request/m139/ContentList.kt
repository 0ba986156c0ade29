/*
 * Holds the parsed "contentInfo" array as a Parcelable that Moshi builds through its generated
 * adapter.
 */
package com.netease.libclouddisk.request.m139

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class ContentList(
    @Json(name = "contentInfo")
    val contentInfo: List<ContentInfo>? = null
) : Parcelable

/*
 * Holds a file-info reply's result code, description and content info, read by Moshi from
 * "@resultCode", "@desc" and "contentInfo"; a missing key leaves null.
 */
package com.netease.libclouddisk.request.m139

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class M139PanFileInfoResult(
    @Json(name = "@resultCode")
    val resultCode: String? = null,
    @Json(name = "@desc")
    val desc: String? = null,
    @Json(name = "contentInfo")
    val contentInfo: ContentInfo? = null
) : Parcelable

/*
 * Wraps the "result" object holding a 139 disk reply's code, description and content IDs; an
 * absent key leaves it null.
 */
package com.netease.libclouddisk.request.m139

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class M139PanContentSizeData(
    @Json(name = "result")
    val result: M139PanContentSizeResult? = null
) : Parcelable

package com.netease.libclouddisk.request.m139

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * Holds the "result" object; an absent key leaves result null.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class M139PanDownloadData(
    @Json(name = "result") val result: M139PanDownloadResult? = null
) : Parcelable

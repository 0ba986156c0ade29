package com.netease.libclouddisk.request.m139

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * An absent "result" key leaves result null.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class M139PanFileInfoData(
    @Json(name = "result")
    val result: M139PanFileInfoResult? = null
) : Parcelable

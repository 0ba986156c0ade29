package com.netease.libclouddisk.request.m139

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class M139PanContentSizeResponseWrap1(
    @Json(name = "result")
    val wrap2: M139PanContentSizeResponseWrap2? = null
) : Parcelable

/*
 * Carries the optional createTime string, read from JSON by Moshi and passable between Android
 * components as a Parcelable.
 */
package com.netease.libclouddisk.request.m139

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class ExIf(
        @Json(name = "createTime")
        val createTime: String? = null
) : Parcelable

/*
 * Moshi model and Parcelable holding one nullable string read from the JSON key "String".
 */
package com.netease.libclouddisk.request.m139

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class M139PanDownloadResult(
    @Json(name = "String") val downloadURL: String? = ""
) : Parcelable

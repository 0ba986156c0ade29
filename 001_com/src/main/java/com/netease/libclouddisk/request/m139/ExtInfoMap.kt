/*
 * One key/value string pair inside ExtInfo's item list; each member defaults to an empty string
 * when missing from the JSON.
 */
package com.netease.libclouddisk.request.m139

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class ExtInfoMap(
        @Json(name = "key")
        val key: String? = "",
        @Json(name = "value")
        val value: String? = ""
) : Parcelable

/*
 * Wraps the "item" list of key/value entries, null when the key is absent; Moshi parses it and
 * Parcelize makes it Parcelable.
 */
package com.netease.libclouddisk.request.m139

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class ExtInfo
constructor(
        @Json(name = "item")
        val item: List<ExtInfoMap>? = null
) : Parcelable

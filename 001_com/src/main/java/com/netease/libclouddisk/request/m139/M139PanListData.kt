/*
 * Parcelable holder for an optional M139PanListResult that defaults to null and is read by Moshi
 * from the JSON key "result".
 */
package com.netease.libclouddisk.request.m139

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
public data class M139PanListData public constructor(
    @Json(name = "result") public val result: M139PanListResult? = null
) : Parcelable

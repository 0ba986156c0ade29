/*
 * Holds a list reply's result code, description and disk result, mapped from "@resultCode",
 * "@desc" and "getDiskResult"; every field defaults to null, so missing keys still parse.
 */
package com.netease.libclouddisk.request.m139

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
public data class M139PanListResult public constructor(
    @Json(name = "@resultCode") public val resultCode: String? = null,
    @Json(name = "@desc") public val desc: String? = null,
    @Json(name = "getDiskResult") public val getDiskResult: GetDiskResult? = null
) : Parcelable

/*
 * Holds one path entry read from the JSON keys name, file_id, cid and file_name. It is Parcelable,
 * and any absent key takes an empty-string default.
 */
package com.netease.libclouddisk.request.m115

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class PathObject(
    @Json(name = "name") val name: String? = "",
    @Json(name = "file_id") val fileId: String? = "",
    @Json(name = "cid") val cid: String? = "",
    @Json(name = "file_name") val fileName: String = "",
) : Parcelable

/*
 * Holds a genre's name and id, read from the JSON keys Name and Id, and can be parceled.
 */
package com.netease.libclouddisk.request.emby

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class EmbyGenre(
	@Json(name = "Name") val name: String,
	@Json(name = "Id") val id: String,
) : Parcelable

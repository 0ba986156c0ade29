/*
 * Parcelable holder of an optional Tmdb id, read from the JSON key "Tmdb" and null when that key
 * is absent.
 */
package com.netease.libclouddisk.request.emby

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class ProviderIds(
	@Json(name = "Tmdb")
	val tmdb: String? = null
) : Parcelable

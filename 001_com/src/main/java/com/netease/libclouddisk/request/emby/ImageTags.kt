/*
 * Holds optional Primary and Backdrop image tags, each null by default, for Moshi JSON and for
 * passing in a Parcel.
 */
package com.netease.libclouddisk.request.emby

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class ImageTags(
    @Json(name = "Primary") val primary: String? = null,
    @Json(name = "Backdrop") val backdrop: String? = null,
) : Parcelable

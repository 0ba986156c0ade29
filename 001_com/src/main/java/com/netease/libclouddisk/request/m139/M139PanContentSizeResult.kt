/*
 * Models a JSON reply with a result code, a description and nested content-ID site data, and each
 * field stays null when its JSON key is missing.
 */
package com.netease.libclouddisk.request.m139

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class M139PanContentSizeResult(
    @Json(name = "@resultCode") val resultCode: String? = null,
    @Json(name = "@desc") val desc: String? = null,
    @Json(name = "getContentIDSiteRes") val getContentIDSiteRes: GetContentIDSiteRes? = null,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }
}

package com.netease.libclouddisk.request.m139

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * The property contentIDList reads the "contentIDList" key and stays null when that key is absent.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class GetContentIDSiteRes(
    @Json(name = "contentIDList") val contentIDList: ContentIdList? = null,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }
}

package com.netease.libclouddisk.request.m139

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * The list property reads the "contentIDInfo" key, not a key named contentIDList.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class ContentIdList(
    @Json(name = "contentIDInfo") val contentIDList: List<ContentIdInfo>? = null,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }
}

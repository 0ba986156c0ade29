/*
 * Carries the 139 disk content-ID entries that its generated Moshi adapter reads; Parcelize lets
 * it be written to a Parcel.
 */
package com.netease.libclouddisk.request.m139

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * An absent "contentIDInfo" leaves the list null.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class ContentIdList(
    @Json(name = "contentIDInfo") val contentIDInfo: List<ContentIdInfo>? = null,
) : Parcelable {
    /**
     * Zero flags no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}

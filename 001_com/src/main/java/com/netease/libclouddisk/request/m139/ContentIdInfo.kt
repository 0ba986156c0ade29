/*
 * Holds one content entry as seven nullable strings that Moshi maps from JSON keys of the same
 * names, and makes it Parcelable for Android. Its Parcel form is the seven strings in declaration
 * order with no count or flags, so the Parcel constructor and writeToParcel must keep the same
 * sequence.
 */
package com.netease.libclouddisk.request.m139

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContentIdInfo(
    @Json(name = "contentID") val contentID: String? = "",
    @Json(name = "parentCatalogID") val parentCatalogID: String? = "",
    @Json(name = "contentName") val contentName: String? = "",
    @Json(name = "presentURL") val presentURL: String? = "",
    @Json(name = "presentLURL") val presentLURL: String? = "",
    @Json(name = "presentHURL") val presentHURL: String? = "",
    @Json(name = "contentType") val contentType: String? = "",
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them, and nulls come back as null. If two
     * reads were swapped, their values would land in the wrong properties without any error.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contentID)
        parcel.writeString(parentCatalogID)
        parcel.writeString(contentName)
        parcel.writeString(presentURL)
        parcel.writeString(presentLURL)
        parcel.writeString(presentHURL)
        parcel.writeString(contentType)
    }

    companion object CREATOR : Parcelable.Creator<ContentIdInfo> {
        override fun createFromParcel(parcel: Parcel): ContentIdInfo {
            return ContentIdInfo(parcel)
        }

        override fun newArray(size: Int): Array<ContentIdInfo?> {
            return arrayOfNulls(size)
        }
    }
}

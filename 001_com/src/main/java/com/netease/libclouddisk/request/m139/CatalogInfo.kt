/*
 * Holds one catalog entry as eight nullable strings that Moshi fills from JSON keys of the same
 * names and that Android can pass between components as a Parcel. The Parcel form is just the
 * eight strings in declaration order, written by writeToParcel and read back by the Parcel
 * constructor, so both lists must change together.
 */
package com.netease.libclouddisk.request.m139

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CatalogInfo(
    @Json(name = "catalogID") val catalogID: String? = "",
    @Json(name = "catalogName") val catalogName: String? = "",
    @Json(name = "catalogType") val catalogType: String? = "",
    @Json(name = "createTime") val createTime: String? = "",
    @Json(name = "updateTime") val updateTime: String? = "",
    @Json(name = "catalogLevel") val catalogLevel: String? = "",
    @Json(name = "parentCatalogId") val parentCatalogId: String? = "",
    @Json(name = "path") val path: String? = "",
) : Parcelable {
    /**
     * Reads the strings in exactly the order writeToParcel writes them, and a null written there
     * comes back as null here rather than as the declared default.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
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
        parcel.writeString(catalogID)
        parcel.writeString(catalogName)
        parcel.writeString(catalogType)
        parcel.writeString(createTime)
        parcel.writeString(updateTime)
        parcel.writeString(catalogLevel)
        parcel.writeString(parentCatalogId)
        parcel.writeString(path)
    }

    /**
     * CatalogList also calls this directly to read each nested entry from the same Parcel.
     */
    companion object CREATOR : Parcelable.Creator<CatalogInfo> {
        override fun createFromParcel(parcel: Parcel): CatalogInfo {
            return CatalogInfo(parcel)
        }

        override fun newArray(size: Int): Array<CatalogInfo?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Wraps an optional list of CatalogInfo entries read from the "catalogInfo" JSON key and makes it
 * Parcelable. writeToParcel and createFromParcel share one layout, and each entry is handed to
 * CatalogInfo's own Parcel code.
 */
package com.netease.libclouddisk.request.m139

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.ArrayList

@JsonClass(generateAdapter = true)
data class CatalogList(
    @Json(name = "catalogInfo") val catalogInfo: List<CatalogInfo>? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    // Layout: a 0/1 presence flag, then the size and each entry.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val list = catalogInfo
        if (list == null) {
            parcel.writeInt(0)
            return
        }
        parcel.writeInt(1)
        parcel.writeInt(list.size)
        for (info in list) {
            info.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<CatalogList> {
        override fun createFromParcel(parcel: Parcel): CatalogList {
            val list: ArrayList<CatalogInfo>?
            if (parcel.readInt() == 0) {
                list = null
            } else {
                val size = parcel.readInt()
                list = ArrayList(size)
                for (i in 0 until size) {
                    list.add(CatalogInfo.createFromParcel(parcel))
                }
            }
            return CatalogList(list)
        }

        override fun newArray(size: Int): Array<CatalogList?> {
            return arrayOfNulls(size)
        }
    }
}

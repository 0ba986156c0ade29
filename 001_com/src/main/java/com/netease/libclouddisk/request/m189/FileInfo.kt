/*
 * Holds the fields of a cloud-disk JSON response (a result code and message plus file metadata and
 * a download URL) and lets that record be passed through an Android Parcel. Moshi fills it from
 * JSON with a generated adapter. Parcelling writes the fields in writeToParcel, and the private
 * constructor, reached through CREATOR, reads them back in exactly the same order.
 */
package com.netease.libclouddisk.request.m189

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.briritec.network.core.DataResponse

/**
 * Keys missing from the JSON keep the defaults below, so name, dates and md5 become "" rather than
 * null.
 */
@JsonClass(generateAdapter = true)
data class FileInfo(
    @Json(name = "res_code") val resCode: String? = null,
    @Json(name = "res_message") val resMessage: String? = null,
    @Json(name = "id") val id: String? = null,
    @Json(name = "name") val name: String? = "",
    @Json(name = "createDate") val createDate: String? = "",
    @Json(name = "lastOpTime") val lastOpTime: String? = "",
    @Json(name = "rev") val rev: Long? = 0,
    @Json(name = "parentId") val parentId: String? = null,
    @Json(name = "size") val size: Long? = 0,
    @Json(name = "md5") val md5: String? = "",
    @Json(name = "mediaType") val mediaType: Int? = 4,

    @Json(name = "fileDownloadUrl") var fileDownloadUrl: String? = null,
): DataResponse, Parcelable {

    /**
     * With the default name "" this returns false even when id is set.
     */
    fun hasIdAndName(): Boolean = id != null && !name.isNullOrEmpty()
    /**
     * Returns true for any content, whatever resCode holds.
     */
    override fun isValid() = true

    /**
     * Each nullable number reads its flag first. A flag of 0 yields null and reads nothing more,
     * so rev=null consumes one int and rev=5 consumes an int and a long.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readLong() },
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readLong() },
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readString(),
    )

    // Nullable numbers are written with a leading presence flag: 0 for null, 1 followed by the value.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(resCode)
        parcel.writeString(resMessage)
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(createDate)
        parcel.writeString(lastOpTime)
        // Fields must stay in the constructor's read order, or later fields shift and come back
        // wrong.
        rev?.let { parcel.writeInt(1); parcel.writeLong(it) } ?: run { parcel.writeInt(0) }
        parcel.writeString(parentId)
        size?.let { parcel.writeInt(1); parcel.writeLong(it) } ?: run { parcel.writeInt(0) }
        parcel.writeString(md5)
        mediaType?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: run { parcel.writeInt(0) }
        parcel.writeString(fileDownloadUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR is what lets Android find this creator.
     */
    companion object CREATOR : Parcelable.Creator<FileInfo> {
        override fun createFromParcel(parcel: Parcel): FileInfo = FileInfo(parcel)
        override fun newArray(size: Int): Array<FileInfo?> = arrayOfNulls(size)
    }
}

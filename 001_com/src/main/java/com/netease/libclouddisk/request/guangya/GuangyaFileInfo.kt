/*
 * Holds one cloud-disk file record that Moshi reads from JSON and that can be written to an
 * Android Parcel. The constructor properties go through both JSON and the parcel. The four mutable
 * body fields go through neither, so callers must set them again after parsing or after reading
 * the record from a parcel.
 */
package com.netease.libclouddisk.request.guangya

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class GuangyaFileInfo(
    @Json(name = "fileId")
    val fileId: String? = null,
    @Json(name = "fileName")
    val fileName: String? = null,
    @Json(name = "fileSize")
    val fileSize: Long? = 0,
    @Json(name = "bizId")
    val bizId: String? = null,
    @Json(name = "parentId")
    val parentId: String? = null,
    @Json(name = "depth")
    val depth: Int? = 0,
    @Json(name = "md5")
    val md5: String? = "",
    @Json(name = "mineType")
    val mineType: String? = null,
    @Json(name = "fileType")
    val fileType: Int? = 0,
    @Json(name = "resType")
    val resType: Int? = 0,
    @Json(name = "ext")
    val ext: String? = null,
    @Json(name = "ctime")
    val ctime: Long? = 0,
    @Json(name = "fullParentIds")
    val fullParentIds: String? = null,
    @Json(name = "thumbnail")
    val thumbnail: String? = null,


    ) : Parcelable {

    /**
     * Excluded from both the parcel and JSON, so a copy read back from a Parcel has this reset to
     * null.
     */
    @IgnoredOnParcel
    @Json(ignore = true)
    var downloadUrl: String? = null


    @IgnoredOnParcel
    @Json(ignore = true)
    var videoHeight: Int? = 0

    @IgnoredOnParcel
    @Json(ignore = true)
    var videoWidth: Int? = 0

    @IgnoredOnParcel
    @Json(ignore = true)
    var duration: Long? = 0

    /**
     * This is true only when both fields are non-null and non-empty; for example, fileId "" with
     * any fileName gives false.
     */
    fun isValid(): Boolean {
        return !fileId.isNullOrEmpty() && !fileName.isNullOrEmpty()
    }

}

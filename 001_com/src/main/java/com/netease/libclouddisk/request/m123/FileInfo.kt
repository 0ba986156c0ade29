/*
 * Holds one file entry parsed from JSON, with a Moshi-generated adapter and Parcelable support.
 * Only fileId has no default, and url is the only mutable field.
 */
package com.netease.libclouddisk.request.m123

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class FileInfo(

    @Json(name = "fileId")
    val fileId: String,

    @Json(name = "filename")
    val filename: String = "",

    @Json(name = "parentFileId")
    val parentFileId: Long = 0L,

    @Json(name = "type")
    val type: Int? = 0,

    @Json(name = "etag")
    val etag: String? = "",

    @Json(name = "size")
    val size: Long? = 0L,

    @Json(name = "category")
    val category: Long? = 0L,

    @Json(name = "status")
    val status: Int? = 0,

    @Json(name = "punishFlag")
    val punishFlag: Int? = 0,

    @Json(name = "s3KeyFlag")
    val s3KeyFlag: String? = "",

    @Json(name = "storageNode")
    val storageNode: String? = "",

    @Json(name = "trashed")
    val trashed: Int? = 0,

    @Json(name = "createAt")
    val createAt: String? = "",

    @Json(name = "updateAt")
    val updateAt: String? = "",

    @Json(name = "url")
    var url: String? = ""
) : Parcelable {

    /**
     * A null trashed counts as not trashed. Only the exact value 1 means trashed, so 0 or 2 both
     * return true.
     */
    fun isNotTrashed(): Boolean = if (trashed != null) {
        trashed != 1
    } else {
        true
    }
}

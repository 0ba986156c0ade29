/*
 * Describes one file entry parsed from JSON, with short keys mapped to readable properties and the
 * class parcelable between Android components; downloadUrl and paths are its only mutable fields.
 */
package com.netease.libclouddisk.request.m115

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class FileInfo(
    @Json(name = "fid") val fileId: String = "",
    @Json(name = "aid") val aid: String = "1",
    @Json(name = "pid") val parentId: String = "",
    @Json(name = "fc") val type: String = "",
    @Json(name = "fn") val filename: String = "",
    @Json(name = "sha1") val sha1: String? = "",
    @Json(name = "fs") val size: Long? = 0,
    @Json(name = "fta") val fta: Long? = 0,
    @Json(name = "uppt") val uppt: String? = "",
    @Json(name = "uet") val uet: String? = "",
    @Json(name = "pc") val pickCode: String? = "",
    @Json(name = "def2") val resolution: Int = 0,
    @Json(name = "size") val sizeText: String? = "",
    @Json(name = "downloadUrl") var downloadUrl: String? = "",
    @Json(name = "paths") var paths: List<PathObject>?
) : Parcelable {
    /**
     * Valid only with a non-empty fileId and aid exactly "1"; since aid defaults to "1", JSON
     * without aid passes when fid is set, while aid "0" fails.
     */
    fun isValid(): Boolean = fileId.isNotEmpty() && aid == "1"
}

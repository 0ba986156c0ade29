/*
 * Holds one content item's metadata as nullable strings plus optional ExtInfo and ExIf objects; it
 * can be parcelled between Android components and is parsed by the generated
 * ContentInfoJsonAdapter, whose key list follows the @Json names here.
 */
package com.netease.libclouddisk.request.m139

import android.os.Parcelable
import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * Two JSON keys differ from their property names: transferstate maps to transferState and digest
 * to md5; absent string keys default to an empty string and absent objects to null.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class ContentInfo(
    @Json(name = "contentID")
    val contentID: String? = "",
    @Json(name = "contentName")
    val contentName: String? = "",
    @Json(name = "contentSuffix")
    val contentSuffix: String? = "",
    @Json(name = "contentSize")
    val contentSize: String? = "",
    @Json(name = "contentDesc")
    val contentDesc: String? = "",
    @Json(name = "contentType")
    val contentType: String? = "",
    @Json(name = "updateTime")
    val updateTime: String? = "",
    @Json(name = "presentURL")
    var presentURL: String? = "",
    @Json(name = "presentLURL")
    val presentLURL: String? = "",
    @Json(name = "presentHURL")
    val presentHURL: String? = "",
    @Json(name = "transferstate")
    val transferState: String? = "",
    @Json(name = "uploadTime")
    val uploadTime: String? = "",
    @Json(name = "parentCatalogId")
    val parentCatalogId: String? = "",
    @Json(name = "owner")
    val owner: String? = "",
    @Json(name = "modifier")
    val modifier: String? = "",
    @Json(name = "extInfo")
    val extInfo: ExtInfo? = null,
    @Json(name = "exif")
    val exif: ExIf? = null,
    @Json(name = "digest")
    val md5: String? = "",
) : Parcelable, DataResponse {
    /**
     * Every instance reports itself valid, whatever its fields hold.
     */
    override fun isValid() = true
}

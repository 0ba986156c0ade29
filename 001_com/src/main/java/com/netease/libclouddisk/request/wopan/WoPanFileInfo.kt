/*
 * Holds one WoPan file entry. Moshi maps each JSON key to the matching constructor property, and
 * Parcelize lets the object pass between Android components. size, familyId and isCollected fall
 * back to 0 when the key is absent.
 */
package com.netease.libclouddisk.request.wopan

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class WoPanFileInfo(
    @Json(name = "id")
    val id: String? = null,
    @Json(name = "fid")
    val fid: String? = null,
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "size")
    val size: Long = 0L,
    @Json(name = "fileType")
    val fileType: String? = null,
    @Json(name = "type")
    val type: Int? = null,
    @Json(name = "createTime")
    val createTime: String? = null,
    @Json(name = "shootingTime")
    val shootingTime: String? = null,
    @Json(name = "thumbUrl")
    val thumbUrl: String? = null,
    @Json(name = "fileVersion")
    val fileVersion: String? = null,
    @Json(name = "creator")
    val creator: String? = null,
    @Json(name = "spaceType")
    val spaceType: String? = null,
    @Json(name = "familyId")
    val familyId: Long = 0L,
    @Json(name = "syncMark")
    val syncMark: String? = null,
    @Json(name = "lockMark")
    val lockMark: String? = null,
    @Json(name = "isCollected")
    val isCollected: Int = 0,
) : Parcelable {

    /**
     * This property sits outside the primary constructor, so it is set after parsing and is never
     * read or written as JSON. It is also left out of equals, hashCode, copy and toString, and
     * Parcelize does not carry it.
     */
    @Json(ignore = true)
    var downloadUrl: String? = null

}

/*
 * Describes a video with an id, a file name, a nested File and optional album ids. A generated
 * adapter reads it from JSON, and it can be passed in a Parcel.
 */
package com.netease.briritec.model

import android.os.Parcelable
import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
open class Video(
    @Json(name = "id")
    var id: String,
    @Json(name = "file_name")
    var fileName: String,
    @Json(name = "file")
    var file: File,
    @Json(name = "album_ids")
    var albumIds: List<String>? = mutableListOf()
) : DataResponse, IDetail, Parcelable {
    /**
     * Also requires the nested File to pass its own check.
     */
    override fun isValid(): Boolean = id.isNotEmpty() && fileName.isNotEmpty() && file.isValid()
}

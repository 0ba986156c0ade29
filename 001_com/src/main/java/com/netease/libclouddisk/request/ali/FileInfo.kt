/*
 * Describes one cloud-disk file entry: Moshi fills it from snake_case JSON keys, and Android
 * Parcelable support lets it travel between components. The parcel constructor and writeToParcel
 * must read and write the same fifteen values in the same order. Nullable non-String values are
 * preceded by an int flag, 0 for null and 1 for present. VideoMeta and VideoPreviewMeta are nested
 * by calling their own writeToParcel and reading them back through their parcelize creators.
 */
package com.netease.libclouddisk.request.ali

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class FileInfo(
    @Json(name = "drive_id") var driveId: String? = null,

    @Json(name = "file_id") var fileId: String? = null,

    @Json(name = "parent_file_id") var parentFileId: String? = null,

    @Json(name = "name") var name: String? = null,

    @Json(name = "size") var size: Long? = 0,

    @Json(name = "file_extension") var fileExtension: String? = null,

    @Json(name = "content_hash") var contentHash: String? = null,

    @Json(name = "type") var type: String? = null,

    @Json(name = "thumbnail") var thumbnail: String? = null,

    @Json(name = "url") var url: String? = null,

    @Json(name = "created_at") var createdAt: String? = null,

    @Json(name = "updated_at") var updatedAt: String? = null,

    @Json(name = "play_cursor") var playCursor: String? = null,

    @Json(name = "video_media_metadata") var videoMediaMetadata: VideoMeta? = null,

    @Json(name = "video_preview_metadata") var videoPreviewMetadata: VideoPreviewMeta? = null
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them; one misplaced read shifts every
     * later value. readString already yields null for a written null, so strings need no flag.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcelableCreator<VideoMeta>().createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcelableCreator<VideoPreviewMeta>().createFromParcel(parcel)
    )

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    final override fun describeContents(): Int {
        return 0
    }

    final override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(driveId)
        parcel.writeString(fileId)
        parcel.writeString(parentFileId)
        parcel.writeString(name)
        // A long has no null form in a Parcel, so the flag written first tells the reader whether
        // a value follows.
        if (size == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(size!!)
        }
        parcel.writeString(fileExtension)
        parcel.writeString(contentHash)
        parcel.writeString(type)
        parcel.writeString(thumbnail)
        parcel.writeString(url)
        parcel.writeString(createdAt)
        parcel.writeString(updatedAt)
        parcel.writeString(playCursor)
        // The flag is written before the nested object so that the reader knows whether to call
        // VideoMeta's creator or to return null.
        if (videoMediaMetadata == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            videoMediaMetadata?.writeToParcel(parcel, flags)
        }
        if (videoPreviewMetadata == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            videoPreviewMetadata?.writeToParcel(parcel, flags)
        }
    }

    /**
     * Example: name "a.mp4" with fileId null gives "a.mp4/null".
     */
    final override fun toString(): String {
        return "$name/$fileId"
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up
     * when unparceling this type.
     */
    companion object CREATOR : Parcelable.Creator<FileInfo> {
        override fun createFromParcel(parcel: Parcel): FileInfo {
            return FileInfo(parcel)
        }

        /**
         * The array starts with every slot set to null, and the caller fills it.
         */
        override fun newArray(size: Int): Array<FileInfo?> {
            return arrayOfNulls(size)
        }
    }
}

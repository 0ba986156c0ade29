/*
 * Wraps a FileInfo record as a MediaFile that can be stored as JSON or passed through a Parcel.
 * The Factory copies the identifying fields out of a FileInfo and keeps the record itself as
 * detail. Size, video dimensions, duration, md5 and the play URL are read from detail, and fall
 * back to 0 or null when detail is absent. JSON keeps only the flat fields, so a parsed copy has
 * no detail until rawInfo is assigned, while the Parcel form carries detail behind a presence
 * flag.
 */
package com.netease.briritec

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.netease.briritec.utils.JsonHelper
import com.netease.libclouddisk.request.baidu.FileInfo
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.net.URLDecoder
import java.util.Objects

/**
 * Moshi generates an adapter for the constructor fields; detail is excluded on both the parameter
 * and the property, so it is never read from or written to JSON.
 */
@JsonClass(generateAdapter = true)
data class BaiduMediaFile(
    @Json(name = "drive_user_id")
    override val driveUserId: String,
    @Json(name = "type")
    override val sourceType: String,
    @Json(name = "file_id")
    override val fileId: String,
    @Json(name = "drive_id")
    override val driveId: String = "",
    @Json(name = "file_name")
    val fileName: String = "",
    @Json(name = "file_path")
    val filePath: String = "",
    @Json(name = "file_type")
    val fileType: String = "others", //folder, video, others
    @Json(name = "collection_name")
    val collectionName: String = "",
    @Json(name = "create_time")
    val createTime: Long = 0,
    @Json(name = "update_time")
    val updateTime: Long = 0,
    @Json(ignore = true)
    @property:Json(ignore = true)
    var detail: FileInfo? = null
) : MediaFile, Parcelable {
    override val posterUrl: String? get() = null

    /**
     * This follows mediaType while detail is set. With detail null, such as after JSON parsing,
     * it follows the stored fileType.
     */
    override val isFolder: Boolean
        get() = (if (detail == null) fileType else mediaType) == "folder"
    override val isVideo: Boolean
        get() = (if (detail == null) fileType else mediaType) == "video"

    override val isEncrypted: Boolean get() = false

    /**
     * Falls back to fileId when fileName is empty.
     */
    override val displayName: String
        get() = fileName.ifEmpty { fileId }

    override val displayPath: String
        get() = filePath.ifEmpty { fileName }

    /**
     * Zero whenever detail is absent, which includes every copy parsed from JSON; the three media
     * getters below also give 0 when mediaInfo is missing.
     */
    override val fileSize: Long
        get() = detail?.size ?: 0

    override val videoWidth: Int get() = detail?.mediaInfo?.width ?: 0
    override val videoHeight: Int get() = detail?.mediaInfo?.height ?: 0
    override val duration: Long get() = detail?.mediaInfo?.duration ?: 0

    // 类型取自 detail，没有 detail 时按文件夹处理
    override val mediaType: String
        get() = if (detail?.category == 1) {
            "video"
        } else if (detail?.isDir == 0) {
            "others"
        } else {
            "folder"
        }

    /**
     * The path is encoded twice and the whole string is then decoded once, so slashes and spaces
     * stay escaped within a single segment: for displayPath "/a b" the builder yields %252Fa%2520b
     * and the result shows %2Fa%20b. The decode also unescapes the query values.
     */
    override val uri get() = URLDecoder.decode(Uri.Builder().apply {
        scheme(sourceType)
        encodedAuthority("${driveUserId}@${driveId}")
        appendPath(Uri.encode(displayPath))
        appendQueryParameter("file_id", fileId)
        appendQueryParameter("md5", detail?.md5)
    }.build().toString(), "UTF-8")

    /**
     * Ignores source and returns null until detail is set, for example through rawInfo after JSON
     * parsing.
     */
    override fun getUrl(source: Source): String? {
        return detail?.url
    }

    override fun toString(): String {
        return "${sourceType}@${driveUserId}/[${fileName}]"
    }

    override fun toJson(): String {
        return JsonHelper.toJson(this)
    }

    override val md5: String? get() = detail?.md5

    override var rawInfo: Any?
        get() = detail
        set(value) {
            // Any non-null value that is not a FileInfo makes this cast throw ClassCastException;
            // null clears detail, so isFolder and isVideo fall back to fileType.
            detail = value as FileInfo?
        }

    override val extraInfo: String
        get() = ""

    /**
     * Compares only fileId, sourceType, driveUserId and displayPath, and ignores driveId, the
     * timestamps and detail; hashCode hashes the same four values, so equal instances hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BaiduMediaFile) return false
        if (fileId != other.fileId) return false
        if (sourceType != other.sourceType) return false
        if (driveUserId != other.driveUserId) return false
        if (displayPath != other.displayPath) return false
        return true
    }

    override fun hashCode(): Int {
        return Objects.hash(driveUserId, fileId, sourceType, displayPath)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must write in the same order that CREATOR reads; the int before detail is a presence flag, 0
     * for null, or 1 followed by the FileInfo's own parcel data.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(driveUserId)
        out.writeString(sourceType)
        out.writeString(fileId)
        out.writeString(driveId)
        out.writeString(fileName)
        out.writeString(filePath)
        out.writeString(fileType)
        out.writeString(collectionName)
        out.writeLong(createTime)
        out.writeLong(updateTime)
        if (detail == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            detail!!.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BaiduMediaFile> = object : Parcelable.Creator<BaiduMediaFile> {
            override fun createFromParcel(parcel: Parcel): BaiduMediaFile {
                // Reads in the exact order that writeToParcel wrote; the !! calls hold because
                // every string property is non-null when written.
                return BaiduMediaFile(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readLong(),
                    if (parcel.readInt() == 0) null else FileInfo.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<BaiduMediaFile?> {
                return arrayOfNulls(size)
            }
        }
    }

    object Factory {
        /**
         * driveId keeps its empty default. fileType uses the same rule as mediaType, so isFolder
         * and isVideo give the same answer after JSON drops detail.
         */
        fun fromFileInfo(baiduDiskSource: BaiduDiskSource, fileInfo: FileInfo): BaiduMediaFile {
            val fileName = fileInfo.fileName.ifEmpty { fileInfo.altFileName }
            val fileType = if (fileInfo.category == 1) {
                "video"
            } else if (fileInfo.isDir == 0) {
                "others"
            } else {
                "folder"
            }
            // The stored values are 1000 times the FileInfo values, so a createTime of 1700
            // becomes 1700000.
            val createTime = 1000L * fileInfo.createTime
            val updateTime = 1000L * fileInfo.updateTime
            return BaiduMediaFile(
                driveUserId = baiduDiskSource.userId,
                sourceType = baiduDiskSource.type,
                fileId = fileInfo.fileId,
                fileName = fileName,
                filePath = fileInfo.path,
                fileType = fileType,
                createTime = createTime,
                updateTime = updateTime,
                detail = fileInfo
            )
        }
    }
}

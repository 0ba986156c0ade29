/*
 * Represents one file or folder in a cloud drive source as a MediaFile, keeping its identity and
 * path fields in a form that can be saved and restored. Those fields go to JSON through Moshi and
 * into a Parcel. Size, URL, hash, media metadata and type are all derived from the optional
 * detail, a FileInfo. Detail is kept in Parcels but left out of JSON, so after a JSON round trip
 * those derived values fall back to their empty cases. The create factory builds an instance from
 * a drive source plus a FileInfo and parses its timestamps.
 */
package com.netease.briritec

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import com.netease.briritec.utils.JsonHelper
import com.netease.libclouddisk.request.ali.FileInfo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Objects
import java.util.TimeZone

/**
 * detail is ignored for both the constructor parameter and the property, so it never appears in
 * JSON and is null after reading from JSON.
 */
@JsonClass(generateAdapter = true)
data class AliMediaFile(
    @Json(name = "drive_user_id") override val driveUserId: String,
    @Json(name = "type") override val sourceType: String,

    @Json(name = "file_id") override val fileId: String,

    @Json(name = "drive_id") override val driveId: String = "",

    @Json(name = "file_name")
    val fileName: String = "",
    @Json(name = "file_path")
    val filePath: String = "",
    @Json(name = "file_type")
    val fileType: String = "others",
    @Json(name = "collection_name")
    val collectionName: String = "",

    @Json(name = "create_time")
    val createTime: Long = 0,
    @Json(name = "update_time")
    val updateTime: Long = 0,

    @param:Json(ignore = true) @property:Json(ignore = true)
    var detail: FileInfo? = null
) :
    MediaFile {
    /**
     * An empty fileName falls back to fileId.
     */
    override val displayName: String
        get() = fileName.ifEmpty { fileId }

    /**
     * An empty filePath becomes "/" plus displayName, e.g. fileName "a.mp4" gives "/a.mp4".
     */
    override val displayPath: String
        get() = filePath.ifEmpty { "/${displayName}" }

    override val isVideo: Boolean
        get() {
            return mediaType == "video"
        }

    override val isFolder: Boolean
        get() {
            return mediaType == "folder"
        }

    /**
     * Recomputed on each access from detail, so with no detail the entry reports "folder":
     * isFolder is true and isVideo is false.
     */
    override val mediaType: String
        get() {
            return getMediaType(detail)
        }

    override fun getUrl(source: Source): String? {
        return detail?.url
    }

    override val md5: String?
        get() = detail?.contentHash

    /**
     * Only a file whose extension is exactly "nfo" counts as encrypted.
     */
    override val isEncrypted: Boolean
        get() {
            if (detail == null) return false
            return detail?.fileExtension == "nfo"
        }

    override val duration: Long
        get() = detail?.videoMediaMetadata?.duration?.toLong() ?: 0

    override val videoWidth: Int
        get() = detail?.videoMediaMetadata?.width ?: 0

    override val videoHeight: Int
        get() = detail?.videoMediaMetadata?.height ?: 0

    override val posterUrl: String?
        get() = null

    override val extraInfo: String
        get() = detail?.parentFileId ?: ""

    /**
     * Values that are not a FileInfo are ignored and the current detail is kept.
     */
    override var rawInfo: Any?
        get() = detail
        set(value) {
            if (value is FileInfo) detail = value
        }

    override val uri: String
        get() {
            val builder = Uri.Builder()
                .scheme(sourceType)
                .encodedAuthority("${driveUserId}@${driveId}")
                .appendPath(fileId)
                .appendQueryParameter("parent_file_id", extraInfo)
                .appendQueryParameter("file_path", Uri.encode(filePath))
                .appendQueryParameter("md5", md5 ?: "")
            return URLDecoder.decode(builder.build().toString(), "UTF-8")
        }

    override fun toJson(): String {
        return JsonHelper.toJson(this)
    }

    override val fileSize: Long
        get() = detail?.size ?: 0

    override fun toString(): String {
        return "$sourceType@$driveUserId/$driveId/[$fileName]($fileId)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares the same five values that hashCode hashes. fileName matters only through
     * displayPath, and the times and detail are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AliMediaFile) return false

        return this.fileId == other.fileId &&
                this.sourceType == other.sourceType &&
                this.driveUserId == other.driveUserId &&
                this.driveId == other.driveId &&
                this.displayPath == other.displayPath
    }

    override fun hashCode(): Int {
        return Objects.hash(driveUserId, driveId, fileId, sourceType, displayPath)
    }

    /**
     * FileInfo must be Parcelable for writeParcelable to accept it. A null detail is written as
     * null and read back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(driveUserId)
        dest.writeString(sourceType)
        dest.writeString(fileId)
        dest.writeString(driveId)
        dest.writeString(fileName)
        dest.writeString(filePath)
        dest.writeString(fileType)
        dest.writeString(collectionName)
        dest.writeLong(createTime)
        dest.writeLong(updateTime)
        dest.writeParcelable(detail, flags)
    }

    companion object Factory {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AliMediaFile> {
            override fun createFromParcel(source: Parcel): AliMediaFile {
                return AliMediaFile(
                    // 必须和 writeToParcel 的写入顺序保持一致
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readLong(),
                    source.readLong(),
                    source.readParcelable(AliMediaFile::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<AliMediaFile?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The order of the checks matters. A category of "video" wins over any type, so a "file"
         * whose category is video gives "video". A null FileInfo, or any type other than "folder"
         * or "file", gives "folder".
         */
        fun getMediaType(fileInfo: FileInfo?): String {
            if (fileInfo == null) return "folder"
            if (fileInfo.category == "video") return "video"
            if (fileInfo.type == "folder") return "folder"
            if (fileInfo.type == "file") return "others"
            return "folder"
        }

        /**
         * When featurePath is null, the path is the parent's displayPath plus "/" plus the name:
         * parent "/movies" and "a.mp4" give "/movies/a.mp4", and with no parent the result is
         * "/a.mp4". Missing ids, drive id and name become empty strings.
         */
        fun create(
            aliDiskSource: AliDiskSource,
            fileInfo: FileInfo,
            parent: AliMediaFile? = null,
            featurePath: String? = null
        ): AliMediaFile {
            return AliMediaFile(
                aliDiskSource.userId,
                aliDiskSource.type,
                fileInfo.fileId ?: "",
                fileInfo.driveId ?: "",
                fileInfo.name ?: "",
                featurePath ?: ("${parent?.displayPath ?: parent?.displayName ?: ""}/${fileInfo.name}"),
                fileType = getMediaType(fileInfo),
                createTime = fileInfo.createdAt?.let {
                    // The Z is matched as literal text, so the formatter is set to read the time
                    // as UTC. An unparseable string throws instead of giving 0.
                    val sdf = SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        Locale.getDefault()
                    )
                    sdf.timeZone = TimeZone.getTimeZone("UTC")
                    sdf.parse(it)?.time ?: 0
                } ?: 0,
                updateTime = fileInfo.updatedAt?.let {
                    val sdf = SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        Locale.getDefault()
                    )
                    // updatedAt is parsed the same way as createdAt. A missing value gives 0.
                    sdf.timeZone = TimeZone.getTimeZone("UTC")
                    sdf.parse(it)?.time ?: 0
                } ?: 0,
                detail = fileInfo
            )
        }
    }
}

/*
 * Represents one file or folder of an M115DiskSource as a MediaFile. It is built from a FileInfo
 * record by fromFileInfo, or read back from JSON through Moshi using the @Json names, or from a
 * Parcel. Every type flag derives from displayName, which resolves fileType from fileInfo on
 * demand and stores the result back into fileType. Parcel reading and writing are hand-written and
 * must keep the same field order and null flags. Equality and hashing use only driveUserId,
 * driveId, fileId, sourceType and the resolved file path.
 */
package com.netease.briritec.source

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.netease.briritec.utils.md5OrHash
import com.netease.libclouddisk.request.m115.FileInfo
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Objects

@JsonClass(generateAdapter = true)
data class M115MediaFile(
    @Json(name = "drive_user_id") override val driveUserId: String,
    @Json(name = "pick_code") val pickCode: String = "",
    @Json(name = "type") val sourceType: String,
    @Json(name = "file_id") val fileId: String,
    @Json(name = "parent_file_id") override val parentFileId: String? = "",
    @Json(name = "drive_id") override val driveId: String = "",
    @Json(name = "file_name") val fileName: String = "",
    @Json(name = "file_path") val filePath: String = "",
    @Json(name = "file_type") override var fileType: String = "others",
    @Json(name = "collection_name") override val collectionName: String = "",
    @Json(name = "create_time") override val createTime: Long = 0,
    @Json(name = "update_time") override val updateTime: Long = 0,
    @Json(name = "file_size") val storedFileSize: Long? = null,
    @Json(name = "detail") var fileInfo: FileInfo? = null,
    @Json(name = "import_type") override val importType: String = "media_resource",
) : MediaFile,
    android.os.Parcelable {
    override val mediaKey: String
        get() = buildSourceKey()

    /**
     * These flags read displayName, so the first read can overwrite fileType as a side effect.
     */
    override val isNfo: Boolean
        get() = displayName == "nfo"

    override val isVideo: Boolean
        get() = displayName == "video"

    override val isLocal: Boolean
        get() = isStrmFile()

    override fun getDriveIdCount(): Int = 0

    companion object {
        /**
         * Reads fields in exactly the order writeToParcel writes them. Each nullable field is
         * preceded by an int flag, where 0 means null. The !! reads rely on writeToParcel writing
         * those strings from non-null properties.
         */
        @JvmField
        val CREATOR =
            object : Parcelable.Creator<M115MediaFile> {
                override fun createFromParcel(parcel: Parcel) =
                    M115MediaFile(
                        driveUserId = parcel.readString()!!,
                        pickCode = parcel.readString()!!,
                        sourceType = parcel.readString()!!,
                        fileId = parcel.readString()!!,
                        parentFileId = parcel.readString(),
                        driveId = parcel.readString()!!,
                        fileName = parcel.readString()!!,
                        filePath = parcel.readString()!!,
                        fileType = parcel.readString()!!,
                        collectionName = parcel.readString()!!,
                        createTime = parcel.readLong(),
                        updateTime = parcel.readLong(),
                        storedFileSize = if (parcel.readInt() == 0) null else parcel.readLong(),
                        fileInfo = if (parcel.readInt() == 0) null else parcelableCreator<FileInfo>().createFromParcel(parcel),
                        importType = parcel.readString()!!,
                    )

                override fun newArray(size: Int) = arrayOfNulls<M115MediaFile>(size)
            }

        /**
         * Maps type "0" to "folder" and type "1" to whatever MediaFile.classify returns for the
         * filename. A null record or any other type gives "others".
         */
        fun resolveFileType(fi: FileInfo?): String =
            when {
                fi == null -> "others"
                fi.type == "0" -> "folder"
                fi.type == "1" -> {
                    val name = fi.filename
                    MediaFile.classify(name)
                }

                else -> "others"
            }

        fun fromFileInfo(
            source: M115DiskSource,
            fileInfo: FileInfo,
        ): M115MediaFile {
            // Drops hierarchy entries whose id (cid, or fileId when cid is empty) is "0" and keeps
            // each entry's name, falling back to fileName when name is empty. Example: entries
            // with ids "0" and "12", named "root" and "Movies", plus filename "a.mkv", give
            // "/Movies/a.mkv".
            val hierarchyRaw =
                fileInfo.paths
                    ?.filter { hierarchy ->
                        val id = hierarchy.cid?.ifEmpty { hierarchy.fileId }
                        id != "0"
                    }
                    ?.map { hierarchy ->
                        hierarchy.name?.ifEmpty { hierarchy.fileName }
                    }
            val resolvedFilePath =
                if (!hierarchyRaw.isNullOrEmpty()) {
                    "/${hierarchyRaw.joinToString("/")}/${fileInfo.filename}"
                } else {
                    "/${fileInfo.filename}"
                }
            val resolvedFileType = resolveFileType(fileInfo)
            return M115MediaFile(
                driveUserId = source.userId,
                pickCode = fileInfo.pickCode.orEmpty(),
                sourceType = source.type,
                fileId = fileInfo.fileId,
                parentFileId = fileInfo.parentId,
                fileName = fileInfo.filename,
                filePath = resolvedFilePath,
                fileType = resolvedFileType,
                createTime = (fileInfo.uppt?.toLongOrNull() ?: 0L) * 1000,
                updateTime = (fileInfo.uppt?.toLongOrNull() ?: 0L) * 1000,
                storedFileSize = fileInfo.size ?: 0L,
                fileInfo = fileInfo,
            )
        }
    }

    override fun fileId(): String = fileId

    override fun fileName(): String = fileName.ifEmpty { fileId }

    /**
     * With an empty filePath, the result is built from fileName(), which itself falls back to
     * fileId; for example, fileId "abc" with both names empty gives "/abc".
     */
    override fun filePath(): String = filePath.ifEmpty { "/" + fileName() }

    override fun sourceType(): String = sourceType

    fun driveUserId(): String = driveUserId

    fun driveId(): String = driveId

    fun pickCode(): String = pickCode

    fun importType(): String = importType

    /**
     * A null parent yields "", and an empty parent falls back to fileInfo.parentId.
     */
    fun parentFileId(): String {
        val parent = parentFileId ?: return ""
        return parent.ifEmpty { fileInfo?.parentId ?: "" }
    }

    override fun getDisplayNameFor(source: Source): String = (source.key + "_" + fileId).md5OrHash()

    override val driveUserIdOrNull: String? get() = null

    override val isDirectory: Boolean get() = displayName == "folder"

    override val isMedia: Boolean get() = displayName == "video"

    override fun getPathFor(source: Source): String? = fileInfo?.downloadUrl

    /**
     * Only the value "others" triggers resolution, so a type that resolves to "others" is
     * recomputed on every read. Once a type is resolved, it is kept and is what writeToParcel
     * later writes.
     */
    override val displayName: String get() {
        if (fileType == "others") {
            fileType = resolveFileType(fileInfo)
        }
        return fileType
    }

    override val isSubtitle: Boolean
        get() = displayName == "subtitle"

    override val duration: Long get() = createTime

    fun modifiedTime(): Long = updateTime

    fun timestamp(): Long = 0L

    /**
     * Prefers the stored size, then the size on fileInfo, then 0.
     */
    override val fileSize: Long get() = storedFileSize ?: fileInfo?.size ?: 0L

    override val cloudType: Int? get() = null

    fun extraData(): String = fileInfo?.uet ?: ""

    /**
     * Resolution codes 1 to 5 pair with videoWidth, so code 3 gives 1280 by 720; any other code or
     * a missing fileInfo gives 0.
     */
    fun videoHeight(): Int =
        when (fileInfo?.resolution) {
            1 -> 360
            2 -> 480
            3 -> 720
            4 -> 1080
            5 -> 2160
            else -> 0
        }

    override val resolutionWidth: Int get() = videoWidth()

    override val resolutionHeight: Int get() = videoHeight()

    fun videoWidth(): Int =
        when (fileInfo?.resolution) {
            1 -> 640
            2 -> 854
            3 -> 1280
            4 -> 1920
            5 -> 3840
            else -> 0
        }

    @Json(ignore = true)
    override var detail: Any?
        get() = fileInfo
        set(value) {
            // A value that is neither null nor a FileInfo is ignored, and fileInfo stays
            // unchanged.
            if (value == null || value is FileInfo) {
                fileInfo = value as FileInfo?
            }
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is M115MediaFile) return false
        // Compares filePath() rather than the field, so an empty path equals the "/" plus name
        // fallback. hashCode hashes the same five values to keep equal objects hashing alike.
        return fileId == other.fileId &&
            sourceType == other.sourceType &&
            driveUserId == other.driveUserId &&
            driveId == other.driveId &&
            filePath() == other.filePath()
    }

    override fun hashCode(): Int = Objects.hash(driveUserId, driveId, fileId, sourceType, filePath())

    override fun toString(): String = "$sourceType@$driveUserId/$driveId/[${filePath()}]($fileId)"

    override fun describeContents(): Int = 0

    /**
     * The write order must stay in step with createFromParcel. fileInfo is written with its own
     * writeToParcel and read back through parcelableCreator.
     */
    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        dest.writeString(driveUserId)
        dest.writeString(pickCode)
        dest.writeString(sourceType)
        dest.writeString(fileId)
        dest.writeString(parentFileId)
        dest.writeString(driveId)
        dest.writeString(fileName)
        dest.writeString(filePath)
        dest.writeString(fileType)
        dest.writeString(collectionName)
        dest.writeLong(createTime)
        dest.writeLong(updateTime)
        storedFileSize?.let {
            dest.writeInt(1)
            dest.writeLong(it)
        } ?: dest.writeInt(0)
        fileInfo?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: dest.writeInt(0)
        dest.writeString(importType)
    }
}

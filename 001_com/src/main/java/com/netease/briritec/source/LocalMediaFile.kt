/*
 * Represents a file or folder reached through the Android storage access framework under a
 * LocalStorageSource, and fits it to the MediaFile contract. fromCursor builds instances from a
 * documents-provider cursor row and picks the type from the MIME type or the file name. The Moshi
 * adapter generated from the @JsonClass annotation stores the twelve constructor fields. At
 * playback time getPathFor turns the stored document id back into either a file URI or a raw
 * descriptor string. Equality and hashing rest only on filePath, sourceType and driveUserId, so
 * two rows for the same path and user compare equal whatever their size or id.
 */
package com.netease.briritec.source

import android.database.Cursor
import android.net.Uri
import android.provider.DocumentsContract
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.md5OrHash
import com.ps.framework.utils.getAppContext
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.File
import java.util.Objects
import kotlinx.parcelize.Parcelize

/**
 * driveUserId and deviceId have no default, so JSON that lacks either one fails to decode, while
 * every other field falls back to the default shown.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class LocalMediaFile(
    @Json(name = "type") val sourceType: String = SourceType.local.value,
    @Json(name = "drive_user_id") override val driveUserId: String,
    @Json(name = "device_id") val deviceId: String,
    @Json(name = "file_name") val fileName: String = "",
    @Json(name = "file_path") val filePath: String = "",
    @Json(name = "file_id") val fileId: String = "",
    @Json(name = "parent_file_id") override val parentFileId: String = "",
    @Json(name = "file_type") override val fileType: String = "others",
    @Json(name = "file_size") override val fileSize: Long = 0L,
    @Json(name = "create_time") override val createTime: Long = 0L,
    @Json(name = "update_time") override val updateTime: Long = 0L,
    @Json(name = "import_type") override val importType: String = "media_resource",
) : MediaFile {
    /**
     * These flags all read displayName, which returns fileType, so they test the value chosen in
     * fromCursor or read from JSON.
     */
    override val isVideo: Boolean get() = displayName == "video"
    override val isMedia: Boolean get() = displayName == "folder"
    override val isNfo: Boolean get() = displayName == "nfo"

    override fun sourceType(): String = sourceType
    fun driveUserId(): String = driveUserId
    override fun fileName(): String = fileName
    override fun filePath(): String = filePath
    override fun fileId(): String = fileId
    fun parentFileId(): String = parentFileId
    fun fileSize(): Long = fileSize
    fun createTime(): Long = createTime
    fun updateTime(): Long = updateTime
    fun importType(): String = importType

    /**
     * These accessors return fixed empty values whatever the file holds.
     */
    fun mediaIndex(): Int? = null
    fun width(): Int = 0
    fun height(): Int = 0
    fun thumbnail(): String? = ""
    fun contentHash(): String? = null
    fun category(): String? = null
    fun duration(): Long = 0L

    override val displayName: String get() {
        return fileType
    }

    /**
     * Returns null for any source that is not a LocalStorageSource, and when the provider yields
     * no row or neither a usable path nor a descriptor.
     */
    override fun getPathFor(source: Source): String? {
        val localSource = source as? LocalStorageSource ?: return null
        val contentResolver = getAppContext().contentResolver
        // fileId holds the document id read in fromCursor, so it is joined with the source's tree
        // URI to address the document.
        val uri = DocumentsContract.buildDocumentUriUsingTree(localSource.uri, fileId)
        val cursor = contentResolver.query(uri, arrayOf("_data"), null, null, null)
        cursor?.use {
            if (it.moveToFirst()) {
                // A provider need not expose _data; a missing column is logged and treated as
                // index -1, so the descriptor path is tried instead.
                val dataColIndex = try {
                    it.getColumnIndexOrThrow("_data")
                } catch (e: Throwable) {
                    ContextUtils.logException(e)
                    -1
                }
                val dataPath = if (dataColIndex >= 0) it.getString(dataColIndex) else null
                // Prefer a plain file URI when the provider exposes a readable path, else hand over a raw fd
                if (!dataPath.isNullOrEmpty()) {
                    val file = File(dataPath)
                    if (file.isFile) {
                        val url = Uri.fromFile(file).toString()
                        Ln.d("LocalMediaFile", "downloadUrl($filePath) = $url")
                        return url
                    }
                }
                val descriptor = contentResolver.openFileDescriptor(uri, "r")
                if (descriptor != null) {
                    descriptor.use { pfd ->
                        val url = "fd://" + pfd.detachFd()
                        Ln.d("LocalMediaFile", "downloadUrl($filePath) = $url")
                        return url
                    }
                }
            }
        }
        Ln.d("LocalMediaFile", "downloadUrl($filePath) NULL")
        return null
    }

    /**
     * Only filePath, sourceType and driveUserId decide equality; fileId, size and times are
     * ignored, and hashCode hashes the same three so equal objects hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocalMediaFile) return false
        if (filePath != other.filePath) return false
        if (sourceType != other.sourceType) return false
        if (driveUserId != other.driveUserId) return false
        return true
    }

    override fun toString(): String {
        return "$sourceType@$driveUserId/[$fileName]($filePath)"
    }

    override fun hashCode(): Int {
        return Objects.hash(driveUserId, sourceType, filePath)
    }

    /**
     * detail always reads as Unit, writes are dropped, and it is kept out of JSON.
     */
    @Json(ignore = true)
    override var detail: Any?
        get() = Unit
        set(value) {
        }

    /**
     * driveId reports the device id, not a user id.
     */
    override val driveId: String get() = deviceId

    /**
     * Hashes the source key, path and size joined by underscores, e.g. key k, path /a.mkv and size
     * 10 hash the string k_/a.mkv_10, so a size change gives a new name.
     */
    override fun getDisplayNameFor(source: Source): String {
        return (source.key + "_" + filePath + "_" + fileSize).md5OrHash()
    }

    override val duration: Long get() = 0L
    override val cloudType: Int? get() = null
    override val collectionName: String? get() = null
    override fun getDriveIdCount(): Int = 0
    override val mediaKey: String get() = this.buildSourceKey()
    override val isSubtitle: Boolean get() = displayName == "subtitle"
    override val isLocal: Boolean get() = this.isStrmFile()
    override val isDirectory: Boolean get() = displayName == "folder"
    override val driveUserIdOrNull: String? get() = driveUserId

    companion object {
        fun fromCursor(
            source: LocalStorageSource,
            cursor: Cursor,
            parentPath: String,
            parentFileId: String,
            importType: String
        ): LocalMediaFile {
            // Each column is optional: a missing one yields 0 for the size and an empty string for
            // the id, name and MIME type.
            val sizeColIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_SIZE)
            val fileSize = if (sizeColIndex >= 0) cursor.getLong(sizeColIndex) else 0L
            val idColIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DOCUMENT_ID)
            val uriPath: String = if (idColIndex >= 0) cursor.getString(idColIndex) else ""
            val nameColIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DISPLAY_NAME)
            val fileName: String = if (nameColIndex >= 0) cursor.getString(nameColIndex) else ""
            val typeColIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_MIME_TYPE)
            val mimeType: String = if (typeColIndex >= 0) cursor.getString(typeColIndex) else ""
            val deviceId = source.deviceId
            val userId = source.userId
            // Leading slashes collapse to one, e.g. parentPath / with name a.mkv gives //a.mkv,
            // stored as /a.mkv, and an empty parentPath also gives /a.mkv.
            val filePath = "$parentPath/$fileName".replace(Regex("^/+"), "/")
            // A directory MIME type wins, then any MIME type containing video; only other files
            // are classified by name.
            val fileType = when {
                mimeType == DocumentsContract.Document.MIME_TYPE_DIR -> "folder"
                mimeType.contains("video") -> "video"
                else -> MediaFile.classify(fileName)
            }
            // Cursor rows give no times here, so both timestamps are 0.
            return LocalMediaFile(
                driveUserId = userId,
                deviceId = deviceId,
                fileName = fileName,
                filePath = filePath,
                fileId = uriPath,
                parentFileId = parentFileId,
                fileType = fileType,
                fileSize = fileSize,
                createTime = 0L,
                updateTime = 0L,
                importType = importType
            )
        }
    }
}

/*
 * Describes one file on a storage source as a Parcelable value that Moshi maps to and from
 * snake_case JSON. It turns that value into identifiers: a colon-joined key from getUniqueKey and
 * an android Uri from toUri. In both, sourceType picks the branch and is compared with the
 * DriveType constants. isValid, from DataResponse, checks only the three identity fields.
 */
package com.netease.briritec.model

import android.net.Uri
import android.os.Parcelable
import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.File
import java.util.Objects
import kotlin.annotation.Retention
import kotlinx.parcelize.Parcelize

/**
 * driveId defaults to an empty string and the last three properties to null, so JSON may omit
 * them. parentFileId and md5 are nullable but have no default, so Kotlin callers must pass them.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class DrivePath(
    @Json(name = "drive_type") val sourceType: String,
    @Json(name = "drive_user_id") val sourceUserId: String,
    @Json(name = "file_path") val filePath: String,
    @Json(name = "file_id") val fileId: String,
    @Json(name = "drive_id") val driveId: String = "",
    @Json(name = "parent_file_id") val parentFileId: String?,
    @Json(name = "md5") val md5: String?,
    @Json(name = "public_service") var publicService: String? = null,
    @Json(name = "pick_code") var pickCode: String? = null,
    @Json(name = "m189_cloud_type") var m189CloudType: Int? = null,
) : DataResponse, Parcelable {
    /**
     * Takes the last name segment of filePath, so "/a/b.mp4" gives "b.mp4", whatever the
     * sourceType.
     */
    fun fileName() = File(filePath).name

    /**
     * For WEBDAV_DRIVER, fileId is left out but the trailing colon stays. So ("webdav", "u1",
     * "/a/b.mp4") gives "webdav:u1:/a/b.mp4:", while ("smb", "u1", "/a", "42") gives
     * "smb:u1:/a:42".
     */
    fun getUniqueKey(): String = if (sourceType == DriveType.WEBDAV_DRIVER) {
        sourceType + ":" + sourceUserId + ":" + filePath + ":"
    } else {
        sourceType + ":" + sourceUserId + ":" + filePath + ":" + fileId
    }

    /**
     * Hashes the same ten properties that the data-class equals compares. Because of this,
     * changing publicService, pickCode or m189CloudType after storing the object in a hash-based
     * collection changes its hash.
     */
    override fun hashCode(): Int = Objects.hash(
        sourceType, sourceUserId, filePath, fileId, driveId, parentFileId, md5, publicService,
        pickCode, m189CloudType
    )

    /**
     * Only sourceType, sourceUserId and filePath are checked; fileId, driveId and the nullable
     * fields play no part.
     */
    override fun isValid(): Boolean {
        return ValidateUtils.allNotEmpty(sourceType, sourceUserId, filePath)
    }

    /**
     * Uses sourceType as the scheme and "sourceUserId@driveId" as an authority that is not
     * re-escaped, so an empty driveId leaves "u1@". A sourceType matching no branch gets no path
     * or query. appendPath escapes its argument as one segment, so slashes in filePath are
     * encoded.
     */
    fun toUri() = Uri.Builder().scheme(sourceType).encodedAuthority("$sourceUserId@$driveId").apply {
        when (sourceType) {
            DriveType.LOCAL_DRIVER -> {
                appendPath(filePath)
                    .appendQueryParameter("file_id", fileId)
                    .appendQueryParameter("parent_file_id", parentFileId)
            }

            DriveType.WEBDAV_DRIVER -> {
                appendPath(filePath)
                    .appendQueryParameter("file_id", fileId)
                    .appendQueryParameter("md5", md5)
            }

            // Only this branch puts fileId in the path and moves filePath into a query parameter.
            DriveType.ALI_DRIVER -> {
                appendPath(fileId)
                    .appendQueryParameter("parent_file_id", parentFileId)
                    .appendQueryParameter("file_path", filePath)
                    .appendQueryParameter("md5", md5)
            }

            DriveType.SMB_DRIVER -> {
                appendPath(filePath)
                    .appendQueryParameter("file_id", fileId)
                    .appendQueryParameter("md5", md5)
            }

            // filePath itself serves as file_id. "/sdcard/x.mp4" gets parent "/sdcard", while a
            // bare "x.mp4" has no parent and gets "/".
            DriveType.LOCAL_DOWNLOAD -> {
                appendPath(filePath)
                    .appendQueryParameter("file_id", filePath)
                    .appendQueryParameter("parent_file_id", File(filePath).parentFile?.path ?: "/")
            }

            DriveType.M123_DRIVER -> {
                appendPath(filePath)
                    .appendQueryParameter("file_id", fileId)
                    .appendQueryParameter("md5", md5)
            }

            DriveType.M115_DRIVER -> {
                appendPath(filePath)
                    .appendQueryParameter("file_id", fileId)
                    .appendQueryParameter("md5", md5)
            }

            DriveType.M139_DRIVER -> {
                appendPath(filePath)
                    .appendQueryParameter("file_id", fileId)
                    .appendQueryParameter("md5", md5)
            }

            // A null m189CloudType becomes the text "null" through toString.
            DriveType.M189_DRIVER -> {
                appendPath(filePath)
                    .appendQueryParameter("file_id", fileId)
                    .appendQueryParameter("m189_cloud_type", m189CloudType.toString())
                    .appendQueryParameter("md5", md5)
            }

            DriveType.BAIDU_DRIVER -> {
                appendPath(filePath)
                    .appendQueryParameter("file_id", fileId)
                    .appendQueryParameter("md5", md5)
            }

            DriveType.WOPAN_DRIVER -> {
                appendPath(filePath)
                    .appendQueryParameter("file_id", fileId)
                    .appendQueryParameter("parent_file_id", parentFileId)
                    .appendQueryParameter("file_path", filePath)
                    .appendQueryParameter("md5", md5)
            }

            DriveType.GUANGYA_DRIVER -> {
                appendPath(filePath)
                    .appendQueryParameter("file_id", fileId)
                    .appendQueryParameter("parent_file_id", parentFileId)
                    .appendQueryParameter("md5", md5)
            }
        }
    }.build()

    /**
     * Groups the accepted sourceType strings; the properties are plain String, and nothing limits
     * them to these values.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class DriveType {
        companion object {
            const val LOCAL_DRIVER = "local"
            const val ALI_DRIVER = "alidrive"
            const val WEBDAV_DRIVER = "webdav"
            const val SMB_DRIVER = "smb"
            const val LOCAL_DOWNLOAD = "local_download"
            const val M139_DRIVER = "m139drive"
            const val M123_DRIVER = "m123drive"
            const val M189_DRIVER = "m189drive"
            const val M115_DRIVER = "m115drive"
            const val BAIDU_DRIVER = "baidudrive"
            const val WOPAN_DRIVER = "wopan"
            const val GUANGYA_DRIVER = "guangya"
            private val ALL = setOf(
                LOCAL_DRIVER,
                ALI_DRIVER,
                BAIDU_DRIVER,
                WEBDAV_DRIVER,
                SMB_DRIVER,
                LOCAL_DOWNLOAD,
                M139_DRIVER,
                M123_DRIVER,
                M189_DRIVER,
                M115_DRIVER,
                WOPAN_DRIVER,
                GUANGYA_DRIVER,
            )

            /**
             * Case-sensitive exact match against the twelve constants, so "webdav" is found but
             * "WebDAV" is not.
             */
            fun exists(name: String) = ALL.contains(name)
        }
    }
}

/*
 * Represents one file or folder on a WebDAV server as a MediaFile that can be written to JSON
 * through Moshi and passed between Android components as a Parcelable. The Factory turns one
 * parsed server response entry into an instance, removing the source's base URL from the href to
 * leave a drive-relative filePath and choosing folder, video or others as the type. getUrl and the
 * two companion builders then join that filePath back onto a WebDAVSource's address to produce a
 * request URL. Identity rests on sourceType, driveUserId and filePath alone.
 */
package com.netease.briritec

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.webkit.URLUtil

import c5.e0_2
import c5.t_2
import c5.u_2
import c5.w_2

import com.netease.briritec.utils.moshiToJson

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import config.Constants

import logging.AppLogger

import okhttp3.HttpUrl

import urlcodec.encodeURL

import java.util.Objects

@JsonClass(generateAdapter = true)
data class WebDAVMediaFile(
    @Json(name = "drive_user_id")
    override val driveUserId: String,
    @Json(name = "type")
    override val sourceType: String = "",
    @Json(name = "file_name")
    val fileName: String = "",
    @Json(name = "file_path")
    val filePath: String = "",
    @Json(name = "file_type")
    val fileType: String = "others",
    @Json(name = "public_service")
    val publicService: String? = null,
    @Json(name = "collection_name")
    val collectionName: String = "",
    @Json(name = "create_time")
    val createTime: Long = 0L,
    @Json(name = "update_time")
    val updateTime: Long = 0L,
) : MediaFile {

    /**
     * Declared outside the constructor, so Moshi skips it, writeToParcel leaves it out and a
     * parcelled copy reads back 0; Factory assigns it after construction.
     */
    @Json(ignore = true)
    override var fileSize: Long = 0L

    override fun getUrl(source: Source): String {
        // Only a WebDAVSource carries the connection fields; any other source is logged and yields
        // an empty string.
        if (source !is WebDAVSource) {
            AppLogger.d("WebDAVMediaFile", "error type: ${source::class.java}")
            return ""
        }
        val scheme = source.scheme
        val sb = StringBuilder().apply { append(scheme).append("://") }
        // Userinfo is added only when a username exists, and the password part only when it is
        // non-empty. Both are URL-encoded so characters such as '@' or ':' can't split the
        // authority.
        source.username?.let {
            sb.append(it.encodeURL())
            val credentials = source.credentials
            if (!credentials.isNullOrEmpty()) {
                sb.append(":${credentials.encodeURL()}")
            }
            sb.append('@')
        }
        sb.append(source.server)
        val port = source.port
        // The port is written only when it differs from the scheme default. For example, https on
        // 8443 gives host:8443, while https on 443 gives just host. For any scheme other than http
        // or https, the port is never written.
        if (scheme == "https" && port != 443) {
            sb.append(":$port")
        } else if (scheme == "http" && port != 80) {
            sb.append(":$port")
        }
        // Removing the trailing slash from the base path avoids a double slash before the first
        // file segment.
        sb.append(source.path.removeSuffix("/"))
        // Blank segments are dropped and each remaining one is encoded and prefixed with '/', so a
        // filePath of '/Movies//x.mkv' contributes '/Movies/x.mkv' with each part encoded.
        sb.append(filePath.split('/').filterNot { it.isBlank() }.joinToString("") { "/${it.encodeURL()}" })
        return sb.toString()
    }

    override val posterUrl: String?
        get() = publicService

    override val displayPath: String
        get() = filePath

    override val displayName: String
        get() = fileName

    override val extraInfo: String
        get() = ""

    override val isEncrypted: Boolean
        get() = fileName.endsWith("")

    override val mediaType: String
        get() = fileType

    override val duration: Long
        get() = 0

    override val fileId: String
        get() = ""

    /**
     * Both checks compare against the exact strings Factory assigns to fileType.
     */
    override val isFolder: Boolean
        get() = mediaType == "folder"

    override val isVideo: Boolean
        get() = mediaType == "video"

    @Json(ignore = true)
    override var detail: Any
        get() = Unit
        set(value) {}

    override val uri: String
        get() = Uri.Builder()
            .scheme(sourceType)
            .encodedAuthority("${driveUserId}@")
            .appendPath(Uri.encode(filePath))
            .build()
            .toString()
            .toByteArray()
            .let { URLUtil.decode(it) }
            .decodeToString()

    override fun toJson(): String = moshiToJson()

    override val driveId: String
        get() = ""

    override val parentFileId: String
        get() = ""

    override val videoHeight: Int
        get() = 0
    override val videoWidth: Int
        get() = 0

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match the read order in CREATOR.createFromParcel, or fields would
     * be read into the wrong properties.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(driveUserId)
        out.writeString(sourceType)
        out.writeString(fileName)
        out.writeString(filePath)
        out.writeString(fileType)
        out.writeString(publicService)
        out.writeString(collectionName)
        out.writeLong(createTime)
        out.writeLong(updateTime)
    }

    override fun toString(): String {
        return "$sourceType@$driveUserId/[$filePath]"
    }

    /**
     * Only sourceType, driveUserId and filePath are compared, matching hashCode, so two listings
     * of the same path with different names or times are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WebDAVMediaFile

        if (sourceType != other.sourceType) return false
        if (driveUserId != other.driveUserId) return false
        if (filePath != other.filePath) return false

        return true
    }

    override fun hashCode(): Int {
        return Objects.hash(driveUserId, sourceType, filePath)
    }


    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WebDAVMediaFile> {
            // Reads fields in writeToParcel order. Only publicService may be null; the other
            // strings are asserted non-null and throw if the parcel holds null.
            override fun createFromParcel(parcel: Parcel) = WebDAVMediaFile(
                driveUserId = parcel.readString()!!,
                sourceType = parcel.readString()!!,
                fileName = parcel.readString()!!,
                filePath = parcel.readString()!!,
                fileType = parcel.readString()!!,
                publicService = parcel.readString(),
                collectionName = parcel.readString()!!,
                createTime = parcel.readLong(),
                updateTime = parcel.readLong(),
            )

            override fun newArray(size: Int) = arrayOfNulls<WebDAVMediaFile>(size)

        }

        // Rebuilds the source URL and appends the file path segments after the leading one, already encoded.
        fun buildHttpUrl(file: WebDAVMediaFile, source: WebDAVSource): HttpUrl {
            // The source URL is parsed so its parts can be copied one by one; an unset port (-1)
            // falls back to HttpUrl.defaultPort for the scheme.
            val url = source.buildUrl(false)
            return HttpUrl.Builder().apply {
                scheme(url.scheme)
                username(url.username)
                password(url.password)
                host(url.host)
                port(if (url.port == -1) HttpUrl.defaultPort(url.scheme) else url.port)
                fragment(url.fragment)
                // Base segments go through addPathSegment, which encodes them itself. File
                // segments are encoded by encodeURL and then added as already encoded, so they are
                // not encoded twice.
                for (segment in url.pathSegments) {
                    addPathSegment(segment)
                }
                val segments = file.filePath.split('/')
                // Dropping the first piece skips the empty string before a leading slash: '/a/b'
                // splits into '', 'a' and 'b', and only a and b are added.
                if (segments.size > 1) {
                    for (segment in segments.drop(1)) {
                        addEncodedPathSegment(segment.encodeURL())
                    }
                }
                // Query parameters are copied after the path, keeping every value of a repeated
                // name.
                for (name in url.queryParameterNames) {
                    for (value in url.queryParameterValues(name)) {
                        addQueryParameter(name, value)
                    }
                }
            }.build()
        }


        // Same as buildHttpUrl, but appends every segment of the file path, including empty ones.
        fun buildHttpUrlFrom(file: WebDAVMediaFile, source: WebDAVSource): HttpUrl {
            val url = source.buildUrl(false)
            return HttpUrl.Builder().apply {
                scheme(url.scheme)
                username(url.username)
                password(url.password)
                host(url.host)
                port(if (url.port == -1) HttpUrl.defaultPort(url.scheme) else url.port)
                fragment(url.fragment)
                for (segment in url.pathSegments) {
                    addPathSegment(segment)
                }
                // Every piece of the split is added, so '/a/b' adds an empty segment followed by a
                // and b.
                for (segment in file.filePath.split('/')) {
                    addEncodedPathSegment(segment.encodeURL())
                }
                for (name in url.queryParameterNames) {
                    for (value in url.queryParameterValues(name)) {
                        addQueryParameter(name, value)
                    }
                }
            }.build()
        }
    }

    class Factory {
        /**
         * Turns one response entry into a WebDAVMediaFile, returning null when no name can be
         * found or when any step throws.
         */
        fun create(source: WebDAVSource, properties: a5.p_2): WebDAVMediaFile? {
            try {
                val propstat = properties.g
                val href = properties.b
                val getcontenttype = propstat.value.firstOrNull { it is c5.r_2 } as c5.r_2?
                var path = href.toString()
                // The name comes from the c5.r_2 value when one is present. Otherwise it is the
                // last non-empty href segment, decoded as UTF-8, with the raw segment kept if
                // decoding fails. For an href ending in 'a%20b.mkv/', the name is 'a b.mkv'.
                val name = getcontenttype?.a ?: path.split("/").lastOrNull {
                    it.isNotEmpty()
                }?.let {
                    try {
                        String(URLUtil.decode(it.toByteArray()), Charsets.UTF_8)
                    } catch (e: Throwable) {
                        it
                    }
                }
                val drivePath = source.buildUrl(false).toString().removeSuffix("/")
                val index = path.indexOf(drivePath, ignoreCase = true)
                if (index >= 0) {
                    path = path.replaceRange(index, index + drivePath.length, "")
                }
                // Folder status comes from the first check that yields a value: the e0_2 value
                // containing e0_2.c, then the u_2 value having an empty type and the subtype
                // unix-directory, and finally a trailing '/' on the href.
                val getetag = propstat.value.firstOrNull { it is w_2 } as w_2?
                val getcontentlength = propstat.value.firstOrNull { it is t_2 } as t_2?
                val getlastmodified = propstat.value.firstOrNull { it is e0_2 } as e0_2?
                val getcontentencoding = propstat.value.firstOrNull { it is u_2 } as u_2?
                val isFolder = getlastmodified?.a?.contains(e0_2.c)
                    ?: getcontentencoding?.a?.let {
                        it.type == "" && it.subtype == "unix-directory"
                    }
                    ?: href.toString().endsWith('/')
                // A folder takes precedence over extension matching. Otherwise, a name ending in
                // any entry of Constants.supportedVideoFormat, compared case-sensitively, becomes
                // video.
                val type = if (isFolder) {
                    "folder"
                } else if (Constants.supportedVideoFormat.any { f -> name != null && name.endsWith(f) }) {
                    "video"
                } else "others"
                // The stored filePath is the decoded remainder without a trailing slash, and
                // fileSize stays 0 when no t_2 value exists.
                return name?.let {
                    WebDAVMediaFile(
                        fileName = it,
                        fileType = type,
                        filePath = String(URLUtil.decode(path.toByteArray()), Charsets.UTF_8).removeSuffix("/"),
                        driveUserId = source.userId,
                        sourceType = "",
                        publicService = source.publicService,
                        createTime = getetag?.a ?: 0L,
                        updateTime = getetag?.a ?: 0L,
                    ).apply {
                        fileSize = getcontentlength?.a ?: 0L
                    }
                }
            } catch (e: Exception) {
                // Any failure during parsing is printed and reported as null rather than thrown to
                // the caller.
                e.printStackTrace()
                return null
            }
        }
    }
}

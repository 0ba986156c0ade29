/*
 * Models a file or folder on a WebDAV server as a MediaFile that can be serialized with Moshi and
 * passed as a Parcelable. fromResponse turns one dav4jvm PROPFIND Response into an instance,
 * taking the name, relative path, size, modification time and a folder guess from its properties.
 * getPathFor, buildPathUrl and buildFileUrl then rebuild a full server address by combining a
 * WebDAVSource with the stored filePath. Identity rests only on driveUserId, sourceType and
 * filePath, while the generated ids also mix in fileSize.
 */
package com.netease.briritec.source

import android.net.Uri
import at.bitfire.dav4jvm.Response
import at.bitfire.dav4jvm.property.DisplayName
import at.bitfire.dav4jvm.property.GetContentLength
import at.bitfire.dav4jvm.property.GetContentType
import at.bitfire.dav4jvm.property.GetLastModified
import at.bitfire.dav4jvm.property.ResourceType
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.StringUtils
import com.ps.framework.utils.MD5Utils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import okhttp3.HttpUrl
import java.util.Objects

/**
 * filePath is relative to the source's base path: URL-decoded, with a leading slash and no
 * trailing slash, or an empty string for the base folder itself.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class WebDAVMediaFile(
    @Json(name = "drive_user_id") override val driveUserId: String,
    @Json(name = "type") val sourceType: String = "webdav",
    @Json(name = "file_name") val fileName: String = "",
    @Json(name = "file_path") val filePath: String = "",
    @Json(name = "file_type") override val fileType: String = "others",
    @Json(name = "public_service") val publicService: String? = null,
    @Json(name = "create_time") override val createTime: Long = 0,
    @Json(name = "update_time") override val updateTime: Long = 0,
    @Json(name = "file_size") override var fileSize: Long = 0,
    @Json(name = "import_type") override val importType: String = "media_resource"
) : MediaFile {
    // WebDAV files carry no extra detail; writes are ignored.
    @Json(ignore = true)
    override var detail: Any?
        get() = Unit
        set(value) {}

    /**
     * JvmName keeps this property's generated getter from clashing with the explicit
     * getDriveIdCount override below.
     */
    @get:JvmName("driveIdCountValue") val driveIdCount: Int get() = 0
    override fun getDriveIdCount(): Int = driveIdCount
    override val driveId: String get() = ""
    override val collectionName: String get() = ""
    val childCount: Int get() = 0
    val fileTypeName: String get() = ""
    override val mediaKey: String get() = this.buildSourceKey()
    override val displayName: String get() = fileType
    override val isNfo: Boolean get() = fileType == "nfo"
    override val isLocal: Boolean get() = this.isStrmFile()
    override val isDirectory: Boolean get() = fileType == "folder"
    override val duration: Long get() = 0L
    override val driveUserIdOrNull: String? get() = driveUserId
    override val isMedia: Boolean get() = fileType == "folder"
    override val isVideo: Boolean get() = fileType == "video"
    override val isSubtitle: Boolean get() = fileType == "subtitle"

    override fun sourceType(): String = sourceType

    override fun fileName(): String = fileName

    override fun filePath(): String = filePath

    /**
     * Hashes the source key, filePath and fileSize joined by underscores; key "k", path "/a.mkv"
     * and size 10 hash "k_/a.mkv_10". Falls back to an empty string when md5 yields null.
     */
    override fun getDisplayNameFor(source: Source): String {
        val sourceType = source.key
        return MD5Utils.md5("${sourceType}_${filePath}_${fileSize}") ?: ""
    }

    /**
     * Builds a plain URL string with credentials embedded in the user-info part; a source that is
     * not a WebDAVSource is logged and yields an empty string.
     */
    override fun getPathFor(source: Source): String {
        if (source !is WebDAVSource) {
            val errorMsg = "error type: ${source.javaClass}"
            Ln.logInfo("WebDAVMediaFile", errorMsg)
            return ""
        }

        val port = source.port
        val password = source.password
        val protocol = source.scheme
        val urlBuilder = StringBuilder("$protocol://")

        val username = source.username
        // A null username skips user info entirely; an empty password gives the "user@" form with
        // no colon.
        if (username != null) {
            urlBuilder.append(StringUtils.urlEncode(username))
            if (!password.isNullOrEmpty()) {
                urlBuilder.append(":" + StringUtils.urlEncode(password))
            }
            urlBuilder.append("@")
        }

        urlBuilder.append(source.server)

        // A port is written only when it differs from the scheme default: https on 443 adds
        // nothing, http on 8080 adds ":8080". Other schemes never get a port.
        when {
            protocol == "https" && port != 443 -> urlBuilder.append(":$port")
            protocol == "http" && port != 80 -> urlBuilder.append(":$port")
        }

        // Every appended file segment begins with "/", so a trailing slash here would produce
        // "//".
        urlBuilder.append(source.path.removeSuffix("/"))

        // Blank segments are dropped and each remaining one is encoded separately, so "/Movies/a
        // b.mkv" becomes "/Movies/" followed by the encoded "a b.mkv".
        urlBuilder.append(
            this.filePath.split('/').filter { it.isNotBlank() }.joinToString("") {
                "/${StringUtils.urlEncode(it)}"
            }
        )

        return urlBuilder.toString()
    }

    fun getUpdateTimeValue(): Long = 0
    fun getFileSizeValue(): Long = fileSize
    override val cloudType: Int? get() = null
    override val parentFileId: String? get() = null

    /**
     * Unlike getDisplayNameFor, this leaves out the source, so the same path and size on two
     * sources give the same id.
     */
    override fun fileId(): String = MD5Utils.md5("${filePath}_${fileSize}") ?: ""

    /**
     * Uses exactly the three fields compared in equals, so equal objects hash alike.
     */
    override fun hashCode(): Int = Objects.hash(driveUserId, sourceType, filePath)

    /**
     * Size, name, type and times are ignored, so a re-listed file whose size changed still equals
     * the old one, even though its fileId differs.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebDAVMediaFile) return false
        if (sourceType != other.sourceType) return false
        if (driveUserId != other.driveUserId) return false
        if (filePath != other.filePath) return false
        return true
    }

    /**
     * Example: "webdav@u1/[/Movies/a.mkv]".
     */
    override fun toString(): String = "${sourceType}@${driveUserId}/[$filePath]"

    companion object {
        /**
         * Returns null when no name can be found or when any step throws; otherwise returns a
         * fully populated file.
         */
        fun fromResponse(source: WebDAVSource, response: Response): WebDAVMediaFile? {
            try {
                val href = response.href.toString()
                var displayName = response.properties.filterIsInstance<DisplayName>().firstOrNull()?.displayName
                if (displayName == null) {
                    // Falls back to the last non-empty href segment, URL-decoded:
                    // ".../Movies/a%20b.mkv" gives "a b.mkv". If decoding throws, the raw segment
                    // is kept.
                    displayName = href.split('/').findLast { it.isNotEmpty() }
                    displayName = try { displayName?.let { StringUtils.urlDecode(it) } } catch (e: Throwable) { displayName }
                }

                var fullUri = Uri.parse(href)
                // Strips the source's base path. With source.path "/dav" and href path
                // "/dav/Movies/x.mkv", the result is "/Movies/x.mkv". A missing path becomes "/",
                // and a leading slash is always ensured.
                var relativaPath = fullUri.path?.let { it.removePrefix(source.path) } ?: "/"
                if (relativaPath.startsWith("/").not()) { relativaPath = "/$relativaPath" }

                val getlastmodified = response.properties.filterIsInstance<GetLastModified>().firstOrNull()
                val fileSize = response.properties.filterIsInstance<GetContentLength>().firstOrNull()
                val resourceType = response.properties.filterIsInstance<ResourceType>().firstOrNull()
                val contentType = response.properties.filterIsInstance<GetContentType>().firstOrNull()

                // Resource type wins, then the content type, then a trailing slash on small entries.
                val detectIsDirectory = if (resourceType?.types?.isNotEmpty() == true) {
                    resourceType.types!!.contains(ResourceType.COLLECTION)
                } else if (contentType != null && contentType.type != null) {
                    val contentTypeWrapper = contentType.type!!
                    contentTypeWrapper.type == "" && contentTypeWrapper.subtype == "unix-directory"
                } else {
                    (fileSize?.contentLength ?: 0L) <= 1000000 && href.endsWith('/')
                }

                if (displayName != null) {
                    // Folders skip name-based classification; everything else is typed from its
                    // display name.
                    val fileType = if (detectIsDirectory) "folder" else MediaFile.classify(displayName)
                    // Both timestamps take the same last-modified value, or 0 when the server sent
                    // none.
                    val modifiedTime = getlastmodified?.lastModified ?: 0L
                    return WebDAVMediaFile(
                        driveUserId = source.userId,
                        sourceType = "webdav",
                        fileName = displayName,
                        filePath = StringUtils.urlDecode(relativaPath).removeSuffix("/"),
                        fileType = fileType,
                        publicService = source.publicService,
                        createTime = modifiedTime,
                        updateTime = modifiedTime,
                        fileSize = fileSize?.contentLength ?: 0L
                    )
                }
                return null
            }
            catch (ex: Exception) {
                // A failure ends the same way as a nameless entry, with null.
                ex.printStackTrace()
                return null
            }
        }

        /**
         * Appends every segment of filePath to the source's base URL, including the empty one
         * before the leading slash: "/Movies/a.mkv" splits into "", "Movies" and "a.mkv".
         */
        fun buildPathUrl(file: WebDAVMediaFile, source: WebDAVSource): HttpUrl {

            // Copies scheme, user info, host, port, fragment and decoded path segments into a
            // fresh builder with no query, which is re-encoded on add. A port of -1 is replaced by
            // the scheme's default.
            fun buildHttpUrl(httpUrl: HttpUrl): HttpUrl.Builder {
                val targetBuilder = HttpUrl.Builder()
                targetBuilder.scheme(httpUrl.scheme)
                targetBuilder.username(httpUrl.username)
                targetBuilder.password(httpUrl.password)
                targetBuilder.host(httpUrl.host)
                var masterPort = httpUrl.port
                if (masterPort == -1) { masterPort = HttpUrl.defaultPort(httpUrl.scheme) }
                targetBuilder.port(masterPort)
                targetBuilder.fragment(httpUrl.fragment)

                httpUrl.pathSegments.forEach { targetBuilder.addPathSegment(it) }
                return targetBuilder
            }

            val baseHttpUrl = source.getBaseUrl()
            val builder = buildHttpUrl(baseHttpUrl)
            for (segment in file.filePath.split('/')) {
                val encodedSegment = StringUtils.urlEncode(segment)
                builder.addEncodedPathSegment(encodedSegment)
            }

            // Base query parameters are re-added only after the file segments, so they stay at the
            // end of the URL.
            for (queryParamNames in baseHttpUrl.queryParameterNames) {
                val values = baseHttpUrl.queryParameterValues(queryParamNames)
                values.forEach { v -> builder.addQueryParameter(queryParamNames, v) }
            }

            return builder.build()
        }

        /**
         * Same as buildPathUrl, but drops the first split element, which is the empty string
         * before a leading slash, so "/Movies/a.mkv" appends only "Movies" and "a.mkv". A path
         * with no slash, such as the empty base path, leaves the base URL unchanged.
         */
        fun buildFileUrl(file: WebDAVMediaFile, source: WebDAVSource): HttpUrl {

            // Same copy helper as in buildPathUrl: it keeps user info, host, scheme-default port,
            // fragment and the base path, and leaves out the query.
            fun buildHttpUrl(httpUrl: HttpUrl): HttpUrl.Builder {
                val targetBuilder = HttpUrl.Builder()
                targetBuilder.scheme(httpUrl.scheme)
                targetBuilder.username(httpUrl.username)
                targetBuilder.password(httpUrl.password)
                targetBuilder.host(httpUrl.host)
                var masterPort = httpUrl.port
                if (masterPort == -1) { masterPort = HttpUrl.defaultPort(httpUrl.scheme) }
                targetBuilder.port(masterPort)
                targetBuilder.fragment(httpUrl.fragment)

                httpUrl.pathSegments.forEach { targetBuilder.addPathSegment(it) }
                return targetBuilder
            }

            val baseHttpUrl = source.getBaseUrl()
            val builder = buildHttpUrl(baseHttpUrl)
            val segments = file.filePath.split('/')
            if (segments.size > 1) {
                segments.drop(1).forEach {
                    val encodedSegment = StringUtils.urlEncode(it)
                    builder.addEncodedPathSegment(encodedSegment)
                }
            }
            // The base URL's query parameters are copied back with every value kept, after the
            // file segments.
            for (queryParamNames in baseHttpUrl.queryParameterNames) {
                val values = baseHttpUrl.queryParameterValues(queryParamNames)
                values.forEach { v -> builder.addQueryParameter(queryParamNames, v) }
            }

            return builder.build()
        }
    }
}

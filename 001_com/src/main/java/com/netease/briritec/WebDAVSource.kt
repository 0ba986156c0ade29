/*
 * Describes a WebDAV server as a Source that can be stored as JSON or passed in a Parcel.
 * Construction derives a password from the token, makes a leading-slash path, and builds
 * authHandler and httpClient once from those credentials. Listings start from buildUrl or a file's
 * URL and go through resolveDavInfoAsync into resolveDavInfo, which retries on b5.e_2 failures.
 * Each response becomes a WebDAVMediaFile through fromResponse and is handed to a lambda that
 * collects or matches it. Results then reach callbacks, either posted to the main handler or
 * called from the background task.
 */
package com.netease.briritec

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import c5.e0_2
import c5.t_2
import c5.u_2
import c5.v_2
import c5.w_2
import callbacks.RenameCallback
import callbacks.SubtitlesCallback
import com.netease.briritec.utils.JsonHelper
import com.netease.libclouddisk.Consumer
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import device.DeviceInfo
import executor.AppExecutors
import hc.q_2
import java.net.URLEncoder
import java.util.Objects
import java.util.concurrent.TimeUnit
import logging.AppLogger
import pd.s_2
import query.QueryCallback
import source.ConnectCallback
import source.SourceType

/**
 * Moshi generates the adapter for this class; the defaults on type, username, token, path and
 * publicService let those keys be absent from the JSON.
 */
@JsonClass(generateAdapter = true)
data class WebDAVSource(
    @Json(name = "type") val type: String = SourceType.webdav.name,
    @Json(name = "user_id") val userId: String,
    @Json(name = "nick_name") val nickName: String,
    @Json(name = "username") val username: String? = null,
    @Json(name = "scheme") val scheme: String,
    @Json(name = "server") val server: String,
    @Json(name = "port") val port: Int,
    @Json(name = "token") override val token: String? = null,
    @Json(name = "path") var path: String = "",
    @Json(name = "public_service") var publicService: String? = null,
    @Json(name = "create_time") val createTime: Long,
    @Json(name = "update_time") val updateTime: Long
) : Source {
    // The token is the Base64 form of "username:password"
    @Json(ignore = true)
    val password: String? = if (token != null) {
        dd.n_2.z1("$username:", String(Base64.decode(token, Base64.NO_WRAP), dd.a_2.b))
    } else {
        null
    }

    /**
     * Built in init from username and password, with an empty string in place of either one when
     * it is null. The same instance is set as the builder's g and also added to its d list.
     */
    @Json(ignore = true)
    private val authHandler: a5.a_2

    /**
     * Built once in init and used by resolveDavInfo for every request of this source, so its
     * settings never change after construction.
     */
    @Json(ignore = true)
    private val httpClient: s_2

    init {
        // Kotlin runs property initializers and init blocks in declaration order, so password is
        // already computed here. As an example, path "media" becomes "/media", while an empty path
        // stays empty and buildUrl appends nothing.
        if (path.isNotEmpty() && !path.startsWith("/")) {
            path = "/$path"
        }
        authHandler = a5.a_2(username ?: "", password ?: "")
        val builder = s_2.a_2().apply {
            h = false
            g = authHandler
            d.add(authHandler)
            // Only when the device reports "Android TV" are the builder fields r, s and t set,
            // from 20, 30 and 30 seconds; other devices keep the builder's own values.
            if (DeviceInfo.SYSTEM_TYPE == "Android TV") {
                r = qd.b_2.b(20, TimeUnit.SECONDS)
                s = qd.b_2.b(30, TimeUnit.SECONDS)
                t = qd.b_2.b(30, TimeUnit.SECONDS)
            }
        }
        httpClient = s_2(builder)
    }

    /**
     * No request is made; the source itself is posted to the main thread with code 10, as connect
     * also does.
     */
    override fun login(callback: Consumer<Source>) {
        AppExecutors.mainHandler.post { callback.onComplete(10, this@WebDAVSource) }
    }

    override fun disconnect() {
    }

    /**
     * Delegates entirely to q_2.y1; memo and cleared are not used.
     */
    override fun listFiles(
        mediaFiles: java.util.ArrayList<MediaFile>, memo: Boolean, cleared: Long
    ): List<MediaFile>? = q_2.y1(mediaFiles)

    /**
     * Lists one level under the source's base URL and compares each entry's filePath with the URI
     * path. Each match is posted to the main thread with code 10, so files deeper than one level
     * never match. When nothing matches, the consumer gets no call.
     */
    override fun queryMediaFileByUri(uri: Uri, consumer: Consumer<MediaFile>) {
        AppExecutors.runInBackground {
            val filePath = uri.path
            var found = false
            resolveDavInfoAsync(buildUrl(false), 1) { file ->
                AppLogger.debug(TAG, "queryMediaFileByUri: listFileSync=[$uri] file=$file")
                if (file.filePath == filePath) {
                    AppExecutors.mainHandler.post {
                        consumer.onComplete(10, file)
                    }
                    found = true
                }
            }
        }
    }


    /**
     * Serializes the whole source through JsonHelper, so the name changes whenever any serialized
     * field changes.
     */
    override fun getName() = JsonHelper.toJson(this)

    /**
     * A null or empty URL is rejected at once on the calling thread. Otherwise a depth-0 lookup of
     * the file's own URL runs in the background. onComplete(10, url) is called only if the
     * returned entry's fileName already equals name, and no callback is made in any other case.
     */
    override fun rename(file: MediaFile, name: String, callback: RenameCallback) {
        val url = file.getUrl(this)
        if (url.isNullOrEmpty()) {
            callback.onReject(msg = "Download url is null")
            return
        }
        val onFile: (WebDAVMediaFile) -> Unit = { found ->
            if (found.fileName == name) callback.onComplete(10, url)
        }
        AppExecutors.runInBackground {
            val urlBuilder = pd.p_2.a_2()
            urlBuilder.g(null, url)
            resolveDavInfoAsync(urlBuilder.c(), 0, onFile)
        }
    }

    /**
     * No thread switch happens here, and resolveDavInfo's retry pauses sleep on the calling
     * thread, which is why the callers in this class run it inside runInBackground. A response for
     * which fromResponse returns null is dropped.
     */
    fun resolveDavInfoAsync(url: pd.p_2, depth: Int, onFile: (WebDAVMediaFile) -> Unit) {
        resolveDavInfo(this, url, depth) { response, _ ->
            WebDAVMediaFile.fromResponse(this, url, response)?.let(onFile)
        }
    }

    override val sortOrder: Int
        get() = 1

    override val sortIndex: Int
        get() = -1

    /**
     * For example, type "webdav", nickName "Home", userId "u1" and path "/media" give "webdav
     * Home/u1//media", since path keeps its leading slash.
     */
    override fun toString(): String {
        return "${this.type} $nickName/$userId/$path"
    }

    override fun type(): String = type

    override fun getAccessToken(): String {
        return userId
    }

    override fun connect(callback: ConnectCallback) {
        AppExecutors.mainHandler.post { callback.onComplete(10, this@WebDAVSource) }
    }

    override val totalSize: Long
        get() = createTime
    override val rootPath: String?
        get() = null
    override val displayName: String?
        get() = null

    /**
     * True for any WebDAVMediaFile whose driveUserId equals this source's userId, whatever the
     * file itself is.
     */
    override fun isDirectory(mediaFile: MediaFile): Boolean {
        return mediaFile is WebDAVMediaFile && mediaFile.driveUserId == userId
    }

    /**
     * A WebDAV file always gets an empty list with code 10 from a background thread; any other
     * type is rejected with code 6 on the main thread.
     */
    override fun querySubtitlesOfMediaFile(file: MediaFile, callback: SubtitlesCallback?) {
        AppLogger.info(TAG, "querySubtitlesOfMediaFile $file")
        if (file is WebDAVMediaFile) {
            AppExecutors.runInBackground {
                callback?.onComplete(10, emptyList<MediaFile>())
            }
        } else {
            AppLogger.error(TAG, "unknown mediaFile type: ${file.javaClass}")
            AppExecutors.mainHandler.post {
                callback?.onReject(6)
            }
        }
    }

    override fun queryMediaFilesUnder(
        parent: MediaFile?,
        consumer: QueryCallback<List<MediaFile>>,
        limit: Int,
        sort: Long
    ) {
        AppLogger.info(TAG, "queryMediaFilesUnder $parent")
        // A null parent lists the source root. Any MediaFile that is not a WebDAV file, or a listing
        // that fails, is rejected with code 1.
        when (parent) {
            // The root URL is built without user info. Success calls onComplete from the
            // background thread, while failures are posted to the main thread.
            null -> {
                AppExecutors.runInBackground {
                    val files = ArrayList<WebDAVMediaFile>()
                    try {
                        resolveDavInfoAsync(buildUrl(false), 1) { files.add(it) }
                    } catch (m: Throwable) {
                        AppExecutors.mainHandler.post { consumer.onReject(1) }
                        return@runInBackground
                    }
                    consumer.onComplete(10, files)
                }
            }

            is WebDAVMediaFile -> {
                AppExecutors.runInBackground {
                    val files = ArrayList<WebDAVMediaFile>()
                    val urlBuilder = pd.p_2.a_2()
                    try {
                        // A parent with no URL passes an empty string to the builder. Any throw
                        // while parsing or listing ends in reject code 1 instead of a result.
                        urlBuilder.g(null, parent.getUrl(this).orEmpty())
                        resolveDavInfoAsync(urlBuilder.c(), 1) { files.add(it) }
                    } catch (m: Throwable) {
                        AppExecutors.mainHandler.post { consumer.onReject(1) }
                        return@runInBackground
                    }
                    consumer.onComplete(10, files)
                }
            }

            else -> {
                AppExecutors.mainHandler.post {
                    consumer.onReject(1)
                }
            }
        }
    }

    fun buildUrl(showUserInfo: Boolean): pd.p_2 {
        val builder = StringBuilder()
        builder.append(scheme).append("://")
        if (showUserInfo && username != null) {
            builder.append(URLEncoder.encode(username, "UTF-8"))
            if (password != null && password.isNotEmpty()) {
                builder.append(":").append(URLEncoder.encode(password, "UTF-8"))
            }
            builder.append('@')
        }
        builder.append(server)
        // The port is left out only for https on 443 and http on 80; any other scheme always gets
        // ":port".
        if (scheme == "https" && port != 443) {
            builder.append(":$port")
        } else if (scheme == "http" && port != 80) {
            builder.append(":$port")
        }
        builder.append(path)
        val urlBuilder = pd.p_2.a_2()
        urlBuilder.g(null, builder.toString())
        return urlBuilder.c()
    }


    /**
     * The data-class equality over every property is replaced by a userId-only comparison, so
     * sources with the same userId but different servers compare equal; hashCode hashes the same
     * single field to stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebDAVSource) return false
        if (other.userId != this.userId) return false
        return true
    }

    override fun hashCode(): Int {
        return Objects.hash(userId)
    }

    /**
     * Fields are written in constructor order, and CREATOR reads them back in that same order.
     * password is not written, because init derives it again from token.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(type)
            writeString(userId)
            writeString(nickName)
            writeString(username)
            writeString(scheme)
            writeString(server)
            writeInt(port)
            writeString(token)
            writeString(path)
            writeString(publicService)
            writeLong(createTime)
            writeLong(updateTime)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        private const val TAG = "WebDAVSource"

        @JvmField
        val CREATOR = object : Parcelable.Creator<WebDAVSource> {
            // Arguments are positional, in constructor order. The !! reads apply to the non-null
            // fields, and a null there throws; username, token and publicService may be null.
            override fun createFromParcel(parcel: Parcel): WebDAVSource = with(parcel) {
                WebDAVSource(
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString(),
                    readString()!!,
                    readString()!!,
                    readInt(),
                    readString(),
                    readString()!!,
                    readString(),
                    readLong(),
                    readLong()
                )
            }

            override fun newArray(size: Int): Array<WebDAVSource?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * These six property values are passed with every request that resolveDavInfo makes.
         */
        val davProperties =
            arrayOf(c5.r_2.b, t_2.b, w_2.b, v_2.b, e0_2.b, u_2.b)

        // Runs the PROPFIND request, retrying up to five times on HTTP errors with a 3 s pause
        @JvmStatic
        fun resolveDavInfo(
            source: WebDAVSource, url: pd.p_2, depth: Int, callback: a5.j_2
        ) {
            // With retry at 5, each b5.e_2 failure decrements it and sleeps while it is still
            // above 0. The fifth such failure brings it to 0, then logs and rethrows, so there are
            // at most five attempts and four pauses. Any other throwable is rethrown at once
            // without a retry.
            var retry = 5
            while (retry > 0) {
                try {
                    // The callback receives each response and relation as they come. The return
                    // after d completes is the only way out of the loop without throwing.
                    a5.c_2(source.httpClient, url, a5.b_2.a).d(depth, *davProperties) { response, relation ->
                        callback.onResponse(response, relation)
                    }
                    return
                } catch (m: Throwable) {
                    if (m is b5.e_2) {
                        retry--
                        if (retry > 0) {
                            AppLogger.info(TAG, "resolveDavInfo exception ${m.message}, retry after 3000 ms: $url")
                            Thread.sleep(3000)
                            continue
                        }
                    }
                    AppLogger.error(
                        TAG,
                        "resolveDavInfo failed after (5/3000 ms) retry: ${m.message}, $url"
                    )
                    throw m
                }
            }
        }
    }
}

/*
 * Represents one WebDAV server account as a source that can be stored as JSON and passed in a
 * Parcel, and talks to that server with WebDAV PROPFIND requests and plain GETs. On construction
 * it normalises the path, decodes the stored token into a password, and builds one OkHttp client
 * that carries Basic/Digest authentication, TLS settings and a User-Agent header. Every PROPFIND
 * goes through propfindWithRetry on that client. Listing, subtitle lookup and URI resolution are
 * handed to tasks on TaskExecutor. resolveMediaDetail, listFiles and requestPlayUrl block on the
 * network and sleep between retries, so they need a background thread. Results go back through
 * Consumer callbacks, often posted via TaskExecutor.post.
 */
@file:Suppress("UNCHECKED_CAST")

package com.netease.briritec.source

import android.net.Uri
import android.os.Parcelable
import android.util.Base64
import android.util.Log

import androidx.annotation.WorkerThread

import at.bitfire.dav4jvm.BasicDigestAuthHandler
import at.bitfire.dav4jvm.DavCollection
import at.bitfire.dav4jvm.MultiResponseCallback
import at.bitfire.dav4jvm.exception.HttpException
import at.bitfire.dav4jvm.exception.ServiceUnavailableException
import at.bitfire.dav4jvm.exception.UnauthorizedException
import at.bitfire.dav4jvm.property.DisplayName
import at.bitfire.dav4jvm.property.GetContentLength
import at.bitfire.dav4jvm.property.GetContentType
import at.bitfire.dav4jvm.property.GetETag
import at.bitfire.dav4jvm.property.GetLastModified
import at.bitfire.dav4jvm.property.ResourceType

import com.netease.briritec.ConsumerStringRunnable
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.base.UserManager
import com.netease.briritec.core.APPBuildConfig
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.OkDns
import com.netease.briritec.network.core.OkHttpStack
import com.netease.briritec.utils.HttpUtils
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.OkhttpUtils
import com.netease.briritec.utils.StringUtils
import com.netease.libclouddisk.Consumer
import com.briritec.libplayer.BackgroundTask
import com.briritec.libplayer.TaskRunnable
import com.netease.briritec.FilmlyTaskRunnable
import com.netease.briritec.fragment.MultiCallbackDispatcher
import com.netease.libclouddisk.ProgressiveConsumer
import com.netease.libclouddisk.ConsumerHelper
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketException
import java.util.Objects
import java.util.concurrent.TimeUnit

import kotlin.jvm.internal.Ref

import kotlinx.parcelize.Parcelize

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Equality and hashing use only userId, so two instances with different servers or paths but the
 * same userId compare equal. Parcelize writes only the primary-constructor properties, so the body
 * properties below are recomputed by the init blocks when a Parcel is read back.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class WebDAVSource(
    @Json(name = "type")
    val type: String = "webdav",
    @Json(name = "user_id")
    override val userId: String,
    @Json(name = "nick_name")
    val nickName: String,
    @Json(name = "username")
    val username: String? = null,
    @Json(name = "scheme")
    val scheme: String,
    @Json(name = "server")
    val server: String,
    @Json(name = "port")
    val port: Int,
    @Json(name = "token")
    val token: String? = null,
    @Json(name = "path")
    var path: String = "",
    @Json(name = "public_service")
    var publicService: String? = null,
    @Json(name = "verify_tls_cert")
    val verifyTlsCert: Boolean = true,
    @Json(name = "create_time")
    val createTime: Long,
    @Json(name = "update_time")
    val updateTime: Long
) : Source, Parcelable {

    /**
     * Runs before the property initialisers below, in declaration order, so getBaseUrl and
     * toString always see a path with a leading slash or an empty path. For example, "dav" becomes
     * "/dav", while "" and "/dav" stay as they are.
     */
    init {
        if (path.isNotEmpty() && !path.startsWith("/")) {
            path = "/$path"
        }
    }

    /**
     * The token is Base64 text of "username:password". Decoding it and removing the "username:"
     * prefix leaves the password, so a token that decodes to "alice:s3cret" yields "s3cret". With
     * no token there is no password.
     */
    @Json(ignore = true)
    val password: String? = if (token != null) {
        Base64.decode(token, Base64.NO_WRAP).let {
            it.decodeToString().removePrefix("$username:")
        }
    } else {
        null
    }

    /**
     * Built from the decoded credentials and used both as the OkHttp authenticator and as a
     * network interceptor, in the shared client and in requestPlayUrl. A missing username or
     * password becomes an empty string here.
     */
    @Json(ignore = true)
    val authHandler = BasicDigestAuthHandler(username ?: "", password ?: "")

    val ownerId = UserManager.getCurrentUser()?.id

    /**
     * Assigned only in the second init block further down. That block runs after authHandler
     * exists because instance initialisers run in source order.
     */
    @Json(ignore = true)
    private val httpClient: OkHttpClient

    companion object {

        private const val TAG = "WebDAVSource"

        /**
         * The six WebDAV properties requested in every PROPFIND made through propfindWithRetry.
         */
        private val PROPERTIES = arrayOf(
            DisplayName.NAME,
            GetContentLength.NAME,
            GetLastModified.NAME,
            GetETag.NAME,
            ResourceType.NAME,
            GetContentType.NAME
        )

        /**
         * Issues a depth-1 PROPFIND, which covers the collection at url and its immediate members.
         * The caller's callback is wrapped in two MultiCallbackDispatcher layers, together with
         * the source and the credential, before it receives responses.
         */
        fun queryDavProperties(
            source: WebDAVSource, url: HttpUrl, credential: String, callback: Function1<*, *>
        ) {
            System.currentTimeMillis()
            val tmpCallbackDispatcher = MultiCallbackDispatcher(source, 1, callback)
            propfindWithRetry(
                source,
                url,
                1,
                MultiCallbackDispatcher(credential, 2, tmpCallbackDispatcher),
                MediaExtensionsSupplier(3) as () -> Unit
            )
        }

        /**
         * Blocks the calling thread. It retries only on ServiceUnavailableException,
         * SocketException and HTTP errors of 500 and above; any other failure, including 4xx, is
         * rethrown at once. Starting from 5, each retriable failure decrements the counter, and
         * the fifth failure reaches 0 and is rethrown. That allows at most five attempts with four
         * 3-second sleeps, or about 12 seconds of waiting. callbackDispatcher runs only after a
         * PROPFIND completes without throwing.
         */
        fun propfindWithRetry(
            source: WebDAVSource,
            url: HttpUrl,
            depth: Int,
            callback: MultiResponseCallback,
            callbackDispatcher: () -> Unit
        ) {
            var retry = 5
            while (true) {
                try {
                    // Uses the source's shared client, so authentication, TLS options and timeouts
                    // from the init block apply to every attempt.
                    DavCollection(source.httpClient, url).propfind(depth, *PROPERTIES) { response, relation ->
                        callback.onResponse(response, relation)
                    }
                    break
                } catch (t: Throwable) {
                    when (t) {
                        is ServiceUnavailableException, is SocketException -> {}
                        is HttpException -> when {
                            t.code >= HttpURLConnection.HTTP_INTERNAL_ERROR -> {}
                            else -> {
                                Ln.logInfo(TAG, "resolveDavInfo failed after (5) retry: ${t.javaClass} ${t.message}, $url")
                                throw t
                            }
                        }
                        else -> {
                            Ln.logInfo(TAG, "resolveDavInfo failed after (5) retry: ${t.javaClass} ${t.message}, $url")
                            throw t
                        }
                    }
                    retry--
                    if (retry <= 0) {
                        Ln.logInfo(TAG, "resolveDavInfo failed after (5) retry: ${t.javaClass} ${t.message}, $url")
                        throw t
                    }
                    Ln.logError(TAG, "resolveDavInfo exception ${t.javaClass} ${t.message}, retry after 3000 ms: $url")
                    Thread.sleep(3000L)
                }
            }
            // Reached only by the break after a successful attempt, because every failure path
            // either throws or loops.
            callbackDispatcher.invoke()
        }
    }

    /**
     * Redirects are not followed automatically. requestPlayUrl also turns redirects off and
     * handles the Location header itself.
     */
    init {
        val client = OkHttpClient.Builder()
            .followRedirects(false)
            .authenticator(authHandler)
            .addInterceptor {
                // This is an application interceptor, so header() replaces any User-Agent already
                // on the request rather than adding a second one.
                val originalRequest = it.request()
                val builder = originalRequest.newBuilder()
                builder.header("User-Agent", HttpUtils.getUserAgent())
                it.proceed(builder.build())
            }
            .addNetworkInterceptor(authHandler)
            .addNetworkInterceptor(SocketLoggingInterceptor())
        // Only on Android TV builds are the connect, read and write timeouts raised above OkHttp's
        // defaults.
        if (APPBuildConfig.isAndroidTv()) {
            client.connectTimeout(20, TimeUnit.SECONDS)
            client.readTimeout(30, TimeUnit.SECONDS)
            client.writeTimeout(30, TimeUnit.SECONDS)
        }
        // When certificate checking is turned off, both the certificate check and the hostname
        // check are replaced. requestPlayUrl repeats the same choice for its own client.
        if (verifyTlsCert) {
            client.sslSocketFactory(OkhttpUtils.sslSocketFactory, OkhttpUtils.trustManager)
        } else {
            client.sslSocketFactory(OkhttpUtils.socketFactory, OkhttpUtils.trustAllCert)
            client.hostnameVerifier(TrustAllHostnameVerifier(1))
        }
        client.dns(OkDns)
        httpClient = client.build()
    }

    override fun type() = type

    /**
     * Identity values come from the fixed account fields: the key is derived by SourceUrlUtils
     * from this source, and path2 is the userId.
     */
    override val key: String get() = SourceUrlUtils.sourceKey(this)

    override fun isAuthorized() = true

    override fun updateTime() = createTime

    override val path2: String get() = userId

    override fun isValid() = true

    override val avatar: String? get() = null

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only WebDAVMediaFile instances are handed to a background task. Any other file type gets
     * error code -1, posted through TaskExecutor rather than reported on the calling thread.
     */
    override fun queryExternalSubtitles(mediaFile: MediaFile, ignoreExtName: Boolean, allowPreset: Boolean, allowUserUpload: Boolean, consumer: Consumer<Source.SubtitleQueriedResult>) {
        Ln.logError(TAG, "querySubtitlesOfMediaFile $mediaFile")
        if (mediaFile is WebDAVMediaFile) {
            TaskExecutor.execute(FilmlyTaskRunnable(mediaFile, this, allowUserUpload, consumer, 5))
        } else {
            Ln.logInfo(TAG, "unknown mediaFile type: ${mediaFile.javaClass}")
            TaskExecutor.post(Runnable { ConsumerHelper.reportError(consumer, -1, "unknown mediaFile type") })
        }
    }

    /**
     * A null file selects a different task from a WebDAVMediaFile. Files of any other type get a
     * completion runnable posted instead of a query.
     */
    override fun readStream(file: MediaFile?, consumer: ProgressiveConsumer<List<MediaFile>>, followDepth: Long) {
        Ln.logError(TAG, "queryMediaFilesUnder($followDepth) $file")
        if (file == null) {
            TaskExecutor.execute(TaskRunnable(this, followDepth, consumer, 2))
        } else if (file is WebDAVMediaFile) {
            TaskExecutor.execute(BackgroundTask(file, this, followDepth, consumer, 5))
        } else {
            TaskExecutor.post(ProgressiveCompletionRunnable(consumer, 19))
        }
    }

    /**
     * Builds a fresh WebDAVMediaFile from only the name and path of the input and runs a depth-0
     * PROPFIND, which covers that single resource, on its URL. The response handler and the
     * request function share the handled flag, and MediaDetailCallback fills result. The return
     * value is therefore whatever those callbacks stored, or null if none did.
     */
    fun resolveMediaDetail(mediaFile: MediaFile, followDepth: Long): MediaFile? {
        val fileName = mediaFile.fileName()
        val filePath = mediaFile.filePath()
        WebDAVMediaFile(
            driveUserId = userId,
            fileName = fileName,
            filePath = filePath
        ).run {
            val result = Ref.ObjectRef<WebDAVMediaFile?>()
            try {
                val url = WebDAVMediaFile.buildPathUrl(this, this@WebDAVSource)
                val detailCallback = MediaDetailCallback(followDepth, mediaFile, filePath, result)
                val handled = Ref.BooleanRef()
                propfindWithRetry(
                    this@WebDAVSource,
                    url,
                    0,
                    WebDavResponseHandler(handled, url, fileName, this@WebDAVSource, detailCallback),
                    WebDavRequestFunction(handled, this@WebDAVSource, url, fileName, detailCallback)
                )
            } catch (t: Throwable) {
                Ln.logDebug(TAG, "resolveMediaDetailSync($followDepth): Exception $filePath")
                t.printStackTrace()
                // Branch order matters. UnauthorizedException is an HttpException, so it has to be
                // caught first to become a SecurityException. IOExceptions pass through unchanged.
                // HTTP 404 and 405 mean "no such item" and return null. Every other throwable is
                // wrapped in an IOException whose message includes the original class name.
                when {
                    t is UnauthorizedException -> {
                        throw SecurityException(
                            t.message.toString() + "/" + t.javaClass.name,
                            t
                        )
                    }
                    t is IOException -> {
                        throw t
                    }
                    t !is HttpException || t.code !in arrayOf(
                        HttpURLConnection.HTTP_NOT_FOUND,
                        HttpURLConnection.HTTP_BAD_METHOD
                    ) -> {
                        throw IOException(t.message.toString() + "/" + t.javaClass.name, t)
                    }
                    else -> return null
                }
            }
            return result.element
        }
    }

    /**
     * Connection, cache, refresh and delete operations do nothing for this source, and it never
     * reports itself as refreshing or expired.
     */
    override fun connect() {}

    override fun clearCache() {}

    override fun refresh() {}

    override fun updateFrom(source: Source) {}

    override fun isRefreshing() = false

    override fun isExpired() = false

    override val totalSpace: Long get() = 0L

    override val remoteId: String? get() {
        return null
    }

    override val concurrency: Int get() {
        return -1
    }

    /**
     * A file is playable only if it is a WebDAVMediaFile that belongs to this same account,
     * matched by driveUserId.
     */
    override fun canPlay(mediaFile: MediaFile): Boolean {
        if (mediaFile !is WebDAVMediaFile) {
            return false
        }
        return mediaFile.driveUserId == userId
    }

    override fun resolveUri(playMediaFile: Uri, consumer: Consumer<MediaFile>) {
        TaskExecutor.execute(CaseDispatchRunnable(playMediaFile, this, consumer, 2))
    }

    /**
     * Despite its name, this resolves a play URL. It gets the file's path for this source, asks
     * getPlayUrl for the final URL, and may embed credentials into that URL before posting the
     * result. If the path is null or empty, it reports an error instead.
     */
    override fun loadSubtitle(mediaFile: MediaFile, consumer: Consumer<ResolutionPlayResult>, resolution: String?, ignorePreviousResolution: Boolean) {
        mediaFile.getPathFor(this)?.takeIf(String::isNotEmpty)?.also { downloadUrl ->
            getPlayUrl(mediaFile, object : Consumer<String> {
                override fun onSuccess(result: String) {
                    val playUrl = Ref.ObjectRef<String>()
                    playUrl.element = result
                    var isBaidu = false
                    try {
                        // 兼容 webdav 认证的真实播放地址
                        val uri = Uri.parse(result)
                        // Credentials are added only when the play URL points at this account's
                        // scheme, host and port and a non-blank username exists. Both parts are
                        // URL-encoded, and the password is left out when it is blank. For example,
                        // username "a b" with password "p" gives the authority
                        // "a%20b:p@server:port".
                        if (uri.scheme == scheme && uri.host == server && uri.port == port
                            && username != null && !username.isBlank()
                        ) {
                            playUrl.element = if (password != null && !password.isBlank()) {
                                uri.buildUpon().encodedAuthority(
                                    StringUtils.urlEncode(username) + ":" + StringUtils.urlEncode(password) + "@" + server + ":" + port
                                ).build().toString()
                            } else {
                                uri.buildUpon().encodedAuthority(
                                    StringUtils.urlEncode(username) + "@" + server + ":" + port
                                ).build().toString()
                            }
                        }
                        val host = uri.host
                        if (host != null && host.contains("baidu")) {
                            isBaidu = true
                        }
                    } catch (t: Throwable) {
                        // the unmodified url is used
                    }
                    TaskExecutor.post(FilmlyTaskRunnable(playUrl, resolution, isBaidu, consumer, 6))
                }

                override fun onError(errorCode: Int, msg: String) {
                    "queryResolutionPlayInfoOfMediaFile, onFailure: $errorCode $msg $downloadUrl".also {
                        Ln.logInfo(TAG, it)
                        TaskExecutor.post(Runnable { consumer.onError(errorCode, msg) })
                    }
                }
            }, downloadUrl)
        } ?: run {
            ConsumerHelper.reportError(
                consumer = consumer,
                errorMsg = "Download url is null"
            )
        }
    }

    /**
     * Moves the blocking resolution off the caller's thread. The task receives this source, the
     * file, the URL and the consumer.
     */
    override fun getPlayUrl(mediaFile: MediaFile, consumer: Consumer<String>, url: String) {
        TaskExecutor.execute(PlayUrlResolveTask(this, mediaFile, url, consumer, 8))
    }

    /**
     * Resolves a URL by following one hop at a time, since redirects are off. Credentials and TLS
     * relaxation are attached only when the URL is on this account's own server, or on the single
     * retry after a 401. Other hosts get a plain client.
     */
    @WorkerThread
    fun requestPlayUrl(mediaFile: MediaFile, consumer: Consumer<String>, url: String, retry401: Boolean) {
        val originalUrl = url.toHttpUrl()
        val client = OkHttpClient.Builder().followRedirects(false)
        val sameHost = originalUrl.scheme == scheme && originalUrl.host.equals(server, ignoreCase = true) && originalUrl.port == port
        if (retry401 || sameHost) {
            client.authenticator(authHandler).addNetworkInterceptor(authHandler)
            if (verifyTlsCert) {
                client.sslSocketFactory(OkhttpUtils.sslSocketFactory, OkhttpUtils.trustManager)
            } else {
                client.sslSocketFactory(OkhttpUtils.socketFactory, OkhttpUtils.trustAllCert)
                client.hostnameVerifier(TrustAllHostnameVerifier(1))
            }
        }
        val httpClient = client.dns(OkDns).build()
        val request = Request.Builder()
            .addHeader("User-Agent", HttpUtils.getUserAgent())
            .url(originalUrl)
            .build()

        // Outcomes: a redirect is followed recursively for local files, while for other files the
        // Location is delivered as it is. A first 401 triggers exactly one retry with credentials,
        // and a second 401 delivers the original URL. A successful local response is read as a
        // playlist. Everything else delivers the original URL.
        httpClient.newCall(request).execute().use { response ->
            if (response.isRedirect) {
                val location = response.headers["Location"] ?: url
                if (mediaFile.isLocal) {
                    requestPlayUrl(mediaFile, consumer, location, false)
                } else {
                    TaskExecutor.post(ConsumerStringRunnable(5, consumer, location))
                }
            } else if (response.code == HttpURLConnection.HTTP_UNAUTHORIZED && !retry401) {
                requestPlayUrl(mediaFile, consumer, url, true)
            } else if (response.isSuccessful && mediaFile.isLocal) {
                // the first line that is not a playlist comment holds the play url
                val playUrl = response.body.string().lines().find {
                    it.isNotBlank() && !it.trim().startsWith("#")
                }?.trim().orEmpty()
                // fetchFileList starts SourceUrlUtils.recursiveQueryRealUrl with zero retries. If
                // the extracted line is not a parsable URL, the IllegalArgumentException is caught
                // here and the original URL is delivered instead.
                try {
                    fetchFileList(0, consumer, playUrl)
                } catch (e: IllegalArgumentException) {
                    Ln.logInfo(TAG, "Failed to parse url: $url, ${Log.getStackTraceString(e)}")
                    TaskExecutor.post(ConsumerStringRunnable(5, consumer, url))
                }
            } else {
                TaskExecutor.post(ConsumerStringRunnable(6, consumer, url))
            }
        }
    }

    /**
     * The port is appended only when it differs from the scheme's default. For example, "https"
     * with port 443 and path "/dav" gives the scheme, the server and "/dav" with no port, while
     * port 8443 adds ":8443" before the path. toHttpUrl throws IllegalArgumentException if the
     * result is not a valid http or https URL.
     */
    fun getBaseUrl(): HttpUrl {
        val baseUrl = StringBuilder("$scheme://").run {
            append(server)
            val verification = scheme == "https"
            if (verification && port != 443 || scheme == "http" && port != 80) {
                append(":$port")
            }
            append(path)
        }.toString()
        return baseUrl.toHttpUrl()
    }

    override fun deleteFiles(list: ArrayList<MediaFile>) {}

    /**
     * No refresh or user lookup happens. The callback simply receives this same instance, posted
     * through TaskExecutor.
     */
    override fun setRefreshListener(callback: Consumer<Source>?) {
        TaskExecutor.post(Runnable { callback?.onSuccess(this) })
    }

    override fun updateUserInfo(callback: Consumer<Source>?) {
        TaskExecutor.post(Runnable { callback?.onSuccess(this) })
    }

    /**
     * No network call is made here. SourceUrlUtils reports the result for the file straight to the
     * callback.
     */
    override fun resolvePlayUrl(mediaFile: MediaFile, downloadUrl: String?, unused: Boolean, callback: Consumer<ResolutionInfo>) {
        SourceUrlUtils.notifyPlayUrlResolved(mediaFile, callback)
    }

    override fun fetchFileList(retryTimes: Int, consumer: Consumer<String>, dowloadUrl: String) {
        SourceUrlUtils.recursiveQueryRealUrl(this, dowloadUrl, consumer, retryTimes)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebDAVSource) return false
        return other.userId == userId
    }

    override fun hashCode(): Int {
        return Objects.hash(userId)
    }

    /**
     * The path is joined with its own slash, so path "/dav" gives "webdav Nick/uid//dav", and an
     * empty path leaves a trailing "/".
     */
    override fun toString(): String {
        return "$type $nickName/$userId".run {
            plus("/").plus(path)
        }
    }

    override fun toJSONString(): String {
        return JsonHelper.toJson2(this)
    }

    /**
     * Resolves the files one by one, in input order, on the calling thread. Items that come back
     * null, meaning 404 or 405, are dropped. The first exception stops the loop and is rethrown,
     * so no partial list is returned.
     */
    override fun listFiles(mediaFiles: List<MediaFile>, internal: Boolean, followDepth: Long): List<MediaFile> {
        val list = mutableListOf<MediaFile>()
        try {
            mediaFiles.forEach {
                val mediaFile = resolveMediaDetail(it, followDepth)
                mediaFile?.also(list::add)
            }
        } catch (t: Throwable) {
            Ln.logInfo(TAG, "resolveMediaDetailSync($followDepth) failed ${t.message}")
            throw t
        }
        return list
    }

}

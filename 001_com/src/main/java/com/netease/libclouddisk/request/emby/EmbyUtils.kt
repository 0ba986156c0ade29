/*
 * Holds helpers for Emby-style servers, with separate URL, header and error-text rules for
 * Jellyfin and FnOS sources. It builds request and image URLs, checks sources and admin status,
 * downloads external subtitles, picks a play URL, fetches the resume list and uploads locally
 * saved watch progress. Network work goes through Volley requests, mostly queued on
 * EmbyRequestManager, with EmbyRequestListener callbacks. Several methods block the calling thread
 * on a CountDownLatch until those callbacks, or the tasks they start, count it down.
 * getRecentUpdateResult keeps a one-entry result cache guarded by recentUpdateLock, and
 * uploadLocalWatchRecords runs one at a time under localRecordLock.
 */
package com.netease.libclouddisk.request.emby

import androidx.annotation.Size
import com.android.volley.AuthFailureError
import com.android.volley.ClientError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.VolleyError
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers
import com.netease.briritec.EmbyRequestManager
import com.netease.briritec.R
import com.netease.briritec.SubtitleDownloader
import com.netease.libclouddisk.request.emby.EmbyPlayUrlCallback
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.database.AppDatabase
import com.netease.filmlytv.database.dao.DaoLambdaDispatcher
import com.netease.briritec.event.EmbySourceInvalidEvent
import com.netease.briritec.event.EmbySourceValidEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.log.PlatformConnectLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.model.EmbyMediaRecordInfo
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbySource
import com.netease.briritec.source.FnOSSource
import com.netease.briritec.source.JellyfinSource
import com.netease.briritec.source.SourceManager
import com.netease.briritec.source.SourceUrlUtils
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.ExceptionUtils
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.launchIO
import com.netease.briritec.widget.DispatchRunnable
import com.netease.libclouddisk.Consumer
import com.ps.framework.network.Param
import com.ps.framework.utils.VersionUtils
import com.ps.framework.utils.getAppContext
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger
import javax.net.ssl.SSLPeerUnverifiedException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.GlobalScope
import org.greenrobot.eventbus.EventBus
import com.ps.framework.utils.ExceptionUtils as FrameworkExceptionUtils

object EmbyUtils {
    /**
     * Admin flag per user, written only by the user-info checks. AdminStatusListener keys it by
     * userId, while checkEmbySourceAvailability keys it by userName.
     */
    val sourceValidity = ConcurrentHashMap<String, Boolean>()

    /**
     * One-entry cache for getRecentUpdateResult: the arguments and result of the last fetch. It is
     * read and written only inside synchronized(recentUpdateLock).
     */
    private var lastSource: BaseEmbySource? = null
    private var lastStartIndex: Int = 0
    private var lastLimit: Int = 0
    private var lastRecentUpdateResult: RecentUpdateResult? = null
    private val recentUpdateLock = Object()
    /**
     * Counts getRecentUpdateResult callers that have arrived but not yet entered the lock; see
     * that method for how the count is used.
     */
    private val recentUpdateCounter = AtomicInteger(0)


    /**
     * Held for the whole of one uploadLocalWatchRecords run, so two runs never upload local
     * records at the same time.
     */
    private val localRecordLock = Any()

    /**
     * Reports that one item is playing, then runs the progress upload, and blocks until that chain
     * ends before posting onDone. A successful playing report runs EmbyProgressUploadTask on the
     * callback thread; a failed report skips the progress upload.
     */
    private fun doUploadEmbyRecord(
        source: BaseEmbySource,
        itemId: String,
        itemName: String,
        mediaSourceId: String,
        watched: Long,
        videoLength: Long,
        onDone: DaoLambdaDispatcher,
    ) {
        // uploaded starts false and only the task receives it, so onDone gets false whenever the
        // playing report fails.
        val uploaded = Ref.BooleanRef()
        val countDownLatch = CountDownLatch(1)
        val runnable = EmbyProgressUploadTask(
            watched, videoLength, source, itemId, mediaSourceId, itemName, countDownLatch, uploaded
        )

        val req = EmbyPostPlayingRequest(
            source,
            source.serverId,
            itemId,
            mediaSourceId,
            object : EmbyRequestListener<Unit>() {
                override fun onSuccess(result: Unit) {
                    Ln.logError(
                        "EmbyUtils",
                        "[EmbyRecent] upload embyWatchProgress(playing)(id=$itemId sid:${source.serverId} msId: $mediaSourceId name=$itemName playing) $watched/$videoLength: resp=$result"
                    )
                    runnable.run()
                }

                override fun onError(error: VolleyError) {
                    Ln.logInfo(
                        "EmbyUtils",
                        "[EmbyRecent] upload embyWatchProgress(id=$itemId sid:${source.serverId} msId: $mediaSourceId name=$itemName playing) $watched/$videoLength failed: ${
                            error.stackTraceToString()
                        }"
                    )
                    countDownLatch.countDown()
                }
            }
        )
        EmbyRequestManager.addRequest(req)

        // Waits for countDownLatch. onError counts it down directly; on success the latch has been
        // handed to the task.
        AppUtils.awaitLatch(countDownLatch, null)
        // onDone is posted only after the wait, so it sees the final uploaded value.
        TaskExecutor.post(DispatchRunnable(onDone, 4, uploaded))
    }

    /**
     * Builds the Glide URL for one item image. For example, id "42", BACKDROP and tag "t1" give
     * the path "/Items/42/Images/Backdrop?tag=t1", which is then resolved against the source; with
     * no tag the query is left out.
     */
    fun getImageUrl(
        source: BaseEmbySource,
        id: String,
        type: EmbyImageType,
        tag: String? = null,
    ): GlideUrl {
        val typeStr = when (type) {
            EmbyImageType.PRIMARY -> "Primary"
            EmbyImageType.BACKDROP -> "Backdrop"
        }
        val url = resolveUrl(
            source,
            "/Items/$id/Images/$typeStr${if (tag == null) "" else "?tag=$tag"}"
        )
        // Only FnOS image requests carry auth headers. The lambda builds them when Glide asks for
        // headers, not at this point.
        val headers = if (source is FnOSSource) {
            Headers { EmbyRequest.buildAuthHeaders(source.accessToken, source.getAccountId(), false) }
        } else {
            Headers.DEFAULT
        }
        return GlideUrl(url, headers)
    }


    fun buildUrl(
        port: Int,
        scheme: String,
        host: String,
        path: String,
        name: String?,
        appendName: Boolean,
    ): String {
        if (appendName) {
            val encodedName = (name?.trim(' ', '/'))?.takeIf { !it.isBlank() } ?: "emby"

            return "$scheme://$host:$port/$encodedName$path"
        } else {
            return "$scheme://$host:$port$path"
        }
    }

    /**
     * Jellyfin sources use their scheme, server and baseUrl as the segment name. All other sources
     * pass baseUrl (empty when null) in the scheme slot and webUrl as the host, with "emby" as the
     * segment. path is appended as given, so it needs its leading "/".
     */
    fun resolveUrl(source: BaseEmbySource, path: String, appendName: Boolean = true): String {
        if (source is JellyfinSource) {
            return buildUrl(source.port, source.scheme, source.server, path, source.baseUrl, appendName)
        }

        return buildUrl(source.port, source.baseUrl.orEmpty(), source.webUrl, path, "emby", appendName)
    }

    /**
     * Lists candidate image URLs for a record in priority order: parent backdrop, series backdrop,
     * the record's own backdrop, then the playing item's image. The record URL is always added, so
     * the list has at least one entry. The LinkedHashSet drops any URL equal to one already added
     * and keeps insertion order.
     */
    @Size
    fun getImageUrls(source: BaseEmbySource, mediaInfo: EmbyMediaRecordInfo): List<GlideUrl> {
        val recentPlayingInfo = mediaInfo.fullInfo as? EmbyRecentPlaying

        val isFnOSSource = source is FnOSSource

        // For FnOS, one backdrop tag is chosen: imageTags.backdrop, else the first
        // backdropImageTags entry, else the first parentBackdropImageTags entry. That tag is
        // reused for the parent, series and item images; other sources request the parent and
        // series images untagged.
        val backdropImageTag = if (!isFnOSSource) null else {
            recentPlayingInfo?.imageTags?.backdrop
                ?: recentPlayingInfo?.backdropImageTags?.firstOrNull()
                ?: recentPlayingInfo?.parentBackdropImageTags?.firstOrNull()
        }

        val result = LinkedHashSet<GlideUrl>()

        // parent backdrop image
        recentPlayingInfo?.parentBackdropItemId?.takeIf { it.isNotEmpty() }?.let {
            result.add(getImageUrl(source, it, EmbyImageType.BACKDROP, backdropImageTag))
        }

        // series image
        recentPlayingInfo?.seriesId?.takeIf { it.isNotEmpty() }?.let {
            result.add(getImageUrl(source, it, EmbyImageType.BACKDROP, backdropImageTag))
        }

        // record image
        run {
            result.add(getImageUrl(source, mediaInfo.id, EmbyImageType.BACKDROP, null))
        }

        // itemId image
        run {
            val id = recentPlayingInfo?.id
            if (!id.isNullOrEmpty()) {
                val tag: String?
                val type: EmbyImageType
                // FnOS reuses the chosen backdrop tag. Otherwise a backdrop tag wins; failing
                // that, a primary tag switches the request to the Primary image; with neither, the
                // backdrop is requested untagged.
                if (isFnOSSource) {
                    tag = backdropImageTag
                    type = EmbyImageType.BACKDROP
                } else {
                    val imageTags = recentPlayingInfo?.imageTags
                    if (imageTags?.backdrop != null) {
                        tag = imageTags.backdrop
                        type = EmbyImageType.BACKDROP
                    } else if (imageTags?.primary != null) {
                        tag = imageTags.primary
                        type = EmbyImageType.PRIMARY
                    } else {
                        tag = null
                        type = EmbyImageType.BACKDROP
                    }
                }
                result.add(getImageUrl(source, id, type, tag))
            }
        }

        return result.toList()
    }

    /**
     * Sends one user-info request per Emby-type source in the current copySources snapshot and
     * returns at once; results arrive through the listener. Success stores the admin flag, posts
     * EmbySourceValidEvent and logs a successful connection. Failure posts EmbySourceInvalidEvent
     * and logs the Volley error text, leaving sourceValidity unchanged.
     */
    fun checkEmbySourceAvailability() {
        Ln.logError("EmbyUtils", "checkEmbySourceAvailability")
        val embySources =
            SourceManager.copySources.filterIsInstance<BaseEmbySource>()
        for (source in embySources) {
            val userInfoReq = EmbyUserInfoRequest(
                source,
                true,
                object : EmbyRequestListener<EmbyUserInfoResponse>() {
                    override fun onSuccess(result: EmbyUserInfoResponse) {
                        sourceValidity.put(source.userName, result.policy.isAdministrator)
                        EventBus.getDefault().post(EmbySourceValidEvent(source.userName))
                        val log = PlatformConnectLog(source.sourceType, "media")
                        EventLogger.logEvent(log)
                    }

                    override fun onError(error: VolleyError) {
                        EventBus.getDefault().post(EmbySourceInvalidEvent(source.userName))
                        val log = PlatformConnectLog(
                            source.sourceType,
                            "media",
                            false,
                            -1,
                            ExceptionUtils.toVolleyErrorString(error)
                        )
                        EventLogger.logEvent(log)
                    }

                })
            EmbyRequestManager.addRequest(userInfoReq)
        }
    }

    /**
     * Re-reads the admin flag of every Emby source; AdminStatusListener stores it by userId.
     */
    fun refreshEmbyAdminStatus() {
        for (source in SourceManager.copySources.filterIsInstance<EmbySource>()) {
            EmbyRequestManager.addRequest(EmbyUserInfoRequest(source, true, AdminStatusListener(source)))
        }
    }

    /**
     * Downloads every external subtitle stream that has a codec and returns each stream paired
     * with its file, in stream order. A failure on one stream is logged and that stream is
     * skipped, so the list can be shorter than the subtitle streams, or empty.
     */
    fun getSubtitles(
        embySource: BaseEmbySource,
        embyMediaSource: EmbyMediaSource,
        itemId: String,
    ): ArrayList<Pair<EmbyMediaStream, File>> {
        val mediaSourceId = embyMediaSource.id
        val streams = embyMediaSource.mediaStreams
        val downloadedSubtitles = ArrayList<Pair<EmbyMediaStream, File>>()
        for (stream in streams) {
            val sub = if (stream.type == "Subtitle" && stream.isExternal) {
                runCatching {
                    // Without a codec the URL has no file extension, so the stream yields null and
                    // is skipped.
                    val codec = stream.codec ?: return@runCatching null
                    val streamIndex = stream.index
                    // FnOS uses the path with the stream index twice and no leading name segment
                    // (appendName false); other sources use the single-index path with the name
                    // segment.
                    val subtitleUrlFormat = "/Videos/$itemId/$mediaSourceId/Subtitles/${streamIndex}/Stream.$codec"
                    val subtitleUrl2Format ="/Videos/$itemId/$mediaSourceId/Subtitles/$streamIndex/$streamIndex/Stream.$codec"

                    val urlFormat = if (embySource is FnOSSource) subtitleUrl2Format else subtitleUrlFormat

                    val url = resolveUrl(embySource, urlFormat, embySource !is FnOSSource)
                    val path = stream.path ?: ""
                    // The file name is the text after the last '/' and then after the last
                    // backslash of the server path, so a Windows-style path and "/subs/a.srt" both
                    // reduce to "a.srt". An empty result falls back to the stream title.
                    val subtitleFileName =
                        path.substring(path.lastIndexOf('/') + 1).let {
                            it.substring(it.lastIndexOf('\\') + 1)
                        }.ifEmpty {
                            stream.title
                        }

                    // FnOS downloads send the auth headers plus Range "bytes=0-"; other sources
                    // send no extra headers.
                    val headers = if (embySource is FnOSSource) {
                        EmbyRequest.buildAuthHeaders(embySource.accessToken, embySource.getAccountId(), false).toMutableMap().apply {
                            put("Range", "bytes=0-")
                        }
                    } else emptyMap()

                    val subtitleFile = SubtitleDownloader.downloadSubtitle(
                        subtitleFileName,
                        url,
                        embySource,
                        null,
                        headers,
                        verifySsl = embySource.verifyTlsCert
                    )
                    // A null download is dropped, and so is any file of 5 * 1024 * 1024 =
                    // 5,242,880 bytes or more.
                    if (subtitleFile != null && subtitleFile.length() < 5 * 1024 * 1024) {
                        stream to subtitleFile
                    } else {
                        null
                    }
                }.onFailure {
                    ContextUtils.logException(it)
                }.getOrNull()
            } else null

            if (sub != null) {
                downloadedSubtitles.add(sub)
            }
        }
        return downloadedSubtitles
    }

    /**
     * Turns a Volley error from an Emby server into user-facing text. For auth errors (Volley
     * raises these for 401 and 403) and other client errors, the message is the UTF-8 response
     * body, or a stock string when the body is empty. The first embyPromptMapping entry whose key
     * regex matches anywhere in that text then replaces the whole text. For example, a key
     * "password" would turn the body "Invalid password" into that entry's value.
     */
    fun getErrorMessage(error: VolleyError): String {
        val networkResponse = error.networkResponse
        // The untrusted-certificate case is checked first, so it gets its own message even if it
        // would also count as a network exception.
        fun VolleyError.getUnknownMessage(): String {
            if (this is NoConnectionError && this.cause is SSLPeerUnverifiedException) {
                return ContextUtils.getString(R.string.emby_error_unverified_unknown_authority)
            }

            return if (FrameworkExceptionUtils.isNetworkException(this)) {
                ContextUtils.getString(R.string.emby_error_unknown_network_exception)
            } else {
                ContextUtils.getString(R.string.emby_error_unknown)
            }
        }

        when (error) {
            is AuthFailureError -> {
                var replacedMessage = networkResponse.data.decodeToString()
                if (replacedMessage.isEmpty()) {
                    replacedMessage = ContextUtils.getString(R.string.emby_error_auth)
                }
                for (pair in SharedPref.getConfig().embyPromptMapping) {
                    val str = if (Regex(pair.key).containsMatchIn(replacedMessage)) pair.value else null
                    if (str != null) {
                        replacedMessage = str
                        break
                    }
                }
                return replacedMessage
            }

            is ClientError -> {
                var replacedMessage = networkResponse.data.decodeToString()
                if (replacedMessage.isEmpty()) {
                    replacedMessage = ContextUtils.getString(R.string.emby_error_other)
                }
                for (pair in SharedPref.getConfig().embyPromptMapping) {
                    val str = if (Regex(pair.key).containsMatchIn(replacedMessage)) pair.value else null
                    if (str != null) {
                        replacedMessage = str
                        break
                    }
                }
                return replacedMessage
            }

            else -> return error.getUnknownMessage()
        }
    }

    /**
     * FnOS variant. Auth errors always return one fixed string and ignore the body. Client-error
     * bodies are matched against fnosPromptMapping, and network failures get FnOS-specific text.
     */
    fun getFnOSErrorMessage(error: VolleyError): String {

        fun VolleyError.getUnknownMessage(): String {
            if (this is NoConnectionError && this.cause is SSLPeerUnverifiedException) {
                return ContextUtils.getString(R.string.emby_error_unverified_unknown_authority)
            }

            return if (FrameworkExceptionUtils.isNetworkException(this)) {
                ContextUtils.getString(R.string.fnos_no_connection_error_exception)
            } else {
                ContextUtils.getString(R.string.emby_error_unknown)
            }
        }

        when (error) {
            is AuthFailureError -> {
                return ContextUtils.getString(R.string.fnos_common_auth_error)
            }

            is ClientError -> {
                val networkResponse = error.networkResponse
                var replacedMessage = networkResponse.data.decodeToString()
                if (replacedMessage.isEmpty()) {
                    replacedMessage = ContextUtils.getString(R.string.emby_error_other)
                }
                for (pair in SharedPref.getConfig().fnosPromptMapping) {
                    val str = if (Regex(pair.key).containsMatchIn(replacedMessage)) pair.value else null
                    if (str != null) {
                        replacedMessage = str
                        break
                    }
                }
                return replacedMessage
            }

            else -> return error.getUnknownMessage()
        }
    }

    /**
     * Same steps as getFnOSErrorMessage but with psrpc strings; client-error bodies are matched
     * against jellyfinPromptMapping.
     */
    fun getPsrpcErrorMessage(error: VolleyError): String {

        fun VolleyError.getUnknownMessage(): String {
            if (this is NoConnectionError && this.cause is SSLPeerUnverifiedException) {
                return ContextUtils.getString(R.string.emby_error_unverified_unknown_authority)
            }

            return if (FrameworkExceptionUtils.isNetworkException(this)) {
                ContextUtils.getString(R.string.psrpc_no_connection_error_exception)
            } else {
                ContextUtils.getString(R.string.emby_error_unknown)
            }
        }

        when (error) {
            is AuthFailureError -> {
                return ContextUtils.getString(R.string.psrpc_common_auth_error)
            }

            is ClientError -> {
                val networkResponse = error.networkResponse
                var replacedMessage = networkResponse.data.decodeToString()
                if (replacedMessage.isEmpty()) {
                    replacedMessage = ContextUtils.getString(R.string.emby_error_other)
                }
                for (pair in SharedPref.getConfig().jellyfinPromptMapping) {
                    val str = if (Regex(pair.key).containsMatchIn(replacedMessage)) pair.value else null
                    if (str != null) {
                        replacedMessage = str
                        break
                    }
                }
                return replacedMessage
            }

            else -> return error.getUnknownMessage()
        }
    }

    /**
     * Same steps again with psnw strings; client-error bodies are matched against
     * zspacePromptMapping.
     */
    fun getPsnwErrorMessage(error: VolleyError): String {

        fun VolleyError.getUnknownMessage(): String {
            if (this is NoConnectionError && this.cause is SSLPeerUnverifiedException) {
                return ContextUtils.getString(R.string.emby_error_unverified_unknown_authority)
            }

            return if (FrameworkExceptionUtils.isNetworkException(this)) {
                ContextUtils.getString(R.string.psnw_no_connection_error_exception)
            } else {
                ContextUtils.getString(R.string.emby_error_unknown)
            }
        }

        when (error) {
            is AuthFailureError -> {
                return ContextUtils.getString(R.string.psnw_common_auth_error)
            }

            is ClientError -> {
                val networkResponse = error.networkResponse
                var replacedMessage = networkResponse.data.decodeToString()
                if (replacedMessage.isEmpty()) {
                    replacedMessage = ContextUtils.getString(R.string.emby_error_other)
                }
                for (pair in SharedPref.getConfig().zspacePromptMapping) {
                    val str = if (Regex(pair.key).containsMatchIn(replacedMessage)) pair.value else null
                    if (str != null) {
                        replacedMessage = str
                        break
                    }
                }
                return replacedMessage
            }

            else -> return error.getUnknownMessage()
        }
    }

    /**
     * Parses a timestamp such as "...T12:34:56.1234567Z". The regex keeps only three fraction
     * digits (".1234567" becomes ".123"); otherwise SSS would read the fraction as 1,234,567 ms,
     * about 20 minutes. The first pattern reads a literal Z as UTC. If that fails, an offset form
     * like "+08:00" is tried with XXX, which SimpleDateFormat on Android supports only from API
     * 24, so older devices get null. The result is null whenever both attempts fail.
     */
    fun parseDate(dateString: String): Date? {
        val msDateString = dateString.replace(Regex("(\\.\\d{3})\\d+"), "\$1")
        return try {
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()).also {
                it.timeZone = TimeZone.getTimeZone("UTC")
            }
            format.parse(msDateString)
        } catch (e: ParseException) {
            e.printStackTrace()
            try {
                if (VersionUtils.isAtLeastNougat()) SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
                    Locale.getDefault()
                ).parse(
                    msDateString
                ) else null
            } catch (e2: ParseException) {
                e2.printStackTrace()
                null
            }

        }
    }

    /**
     * Asks the PlaybackInfo endpoint for a stream and hands one media source and URL to an
     * EmbyPlayUrlCallback that wraps videoStreamUrlConsumer. The POST body is a device profile
     * with transcoding turned off. The caller chooses where the request is queued through
     * addRequest. Each branch of the success and error handlers calls the callback exactly once.
     */
    fun queryPlayUrl(
        embySource: BaseEmbySource,
        itemId: String,
        embyMediaSource: EmbyMediaSource,
        isPsrpcSource: Boolean,
        addRequest: (Request<*>) -> Unit,
        videoStreamUrlConsumer: Consumer<Triple<EmbyMediaSource, String, Boolean>>,
    ) {

        val callback = EmbyPlayUrlCallback(embySource, videoStreamUrlConsumer, itemId)

        val mediaSourceId = if (!isPsrpcSource) null else embyMediaSource.id
        val listener = object : EmbyRequestListener<EmbyPlaybackInfoResponse>() {
            override fun onSuccess(result: EmbyPlaybackInfoResponse) {
                // pick the first media source that carries a stream path.
                val directStreamSpec = result.mediaSources.firstOrNull {
                   it.xOriginDirectStreamUrl != null || it.directStreamUrl != null
                }
                directStreamSpec?.let { spec ->
                    val playPath = spec.xOriginDirectStreamUrl ?: spec.directStreamUrl
                    if (playPath != null) {
                        callback(
                            spec,
                            resolveUrl(embySource, playPath)
                        )
                        return
                    }
                }
                // With no direct path, non-Jellyfin sources use the first returned media source,
                // or the passed one when the list is empty. The URL is always built from the
                // passed embyMediaSource.
                if (embySource !is JellyfinSource) {
                    // fall back to the default stream url.
                    callback(
                        result.mediaSources.firstOrNull() ?: embyMediaSource,
                        embyMediaSource.buildStreamUrl(embySource, itemId)
                    )
                    return
                }

                // Jellyfin first tries the passed media source's own path, but only when the
                // source is flagged remote and the path is an http or https URL; otherwise it also
                // falls back to the built stream URL.
                val fallbackUrl = run {
                    val path = embyMediaSource.path
                    if (embyMediaSource.isRemote == true && (path.startsWith("http://") || path.startsWith("https://"))) {
                        path
                    } else {
                        null
                    }
                }

                callback(
                    result.mediaSources.firstOrNull() ?: embyMediaSource,
                    fallbackUrl ?: embyMediaSource.buildStreamUrl(embySource, itemId)
                )
            }

            override fun onError(error: VolleyError) {
                // On request failure the passed media source is used, with the same Jellyfin
                // remote-path rule as above.
                if (embySource !is JellyfinSource) {
                    callback(embyMediaSource, embyMediaSource.buildStreamUrl(embySource, itemId))
                    return
                }


                val fallbackUrl = run {
                    val path = embyMediaSource.path
                    if (embyMediaSource.isRemote == true && (path.startsWith("http://") || path.startsWith("https://"))) {
                        path
                    } else {
                        null
                    }
                }

                callback(embyMediaSource, fallbackUrl ?: embyMediaSource.buildStreamUrl(embySource, itemId))
            }
        }

        val playbackUrl = resolveUrl(embySource, "/Items/$itemId/PlaybackInfo")

        // UserId is always sent; MediaSourceId is added only for psrpc sources.
        val params = ArrayList<Param>()
        params.add(Param("UserId", embySource.getAccountId()))
        if (mediaSourceId != null) {
            params.add(Param("MediaSourceId", mediaSourceId))
        }
        params.add(Param("IsPlayback", "true"))

        val req =
            EmbyPlaybackInfoRequest(
                Request.Method.POST,
                playbackUrl,
                embySource.getAccountId(),
                embySource.deviceId,
                params.toTypedArray(),
                "\n            {\n    \"EnableTranscoding\": false,\n    \"MaxStreamingBitrate\": 50000000,\n    \"DeviceProfile\": {\n        \"MaxStaticBitrate\": 50000000,\n        \"MaxStreamingBitrate\": 50000000,\n        \"MusicStreamingTranscodingBitrate\": 50000000,\n        \"DirectPlayProfiles\": [\n            {\n                \"Container\": \"mkv,mp4,flv,f4v,f4p,f4a,f4b,swf,rmvb,rm,vob,ogm,ogv,avi,mov,wmv,qt,divx,dv,asf,wtv,mpg,mpeg,mpeg1,mpeg2,m1v,m2v,mpv,mpeg4,m4v,m2p,ps,ts, m2ts,mts,mt2s,3gp,3gpp,3g2,3gp2,webm,dat,amv,mxf,mcf,xvid,yuv\",\n                \"Type\": \"Video\",\n                \"VideoCodec\": \"h264,hevc,dvhe,dvh1,hev1,mpeg4,vp8,mpeg,vp9,vc1,mpeg2video,rv40,wmv2,wmv3,av1,dva1,dvav\",\n                \"AudioCodec\": \"aac,aac_latm,mp3,mp2,pcm_s16le,pcm_s24le,pcm_s32le,wav,ac3,eac3,flac,truehd,dts,dtshd,dca,opus,wmav2,wmav3,cook\"\n            }\n        ]\n    }\n}\n        ",
                embySource.secure,
                embySource is EmbySource,
                listener
            )
        // The first attempt waits 10,000 ms and one retry is allowed. Volley raises the timeout by
        // the current value times the 1.0 multiplier, so the retry waits 20,000 ms.
        req.retryPolicy = DefaultRetryPolicy(10000, 1, 1.0f)
        addRequest(req)
    }

    /**
     * Fetches one page of the user's resume list and blocks until it has been processed. The
     * listener hands a matching page to EmbyRecentPlayingFetchTask together with the shared Refs,
     * counters and latch. Those objects carry results back to this method, which reads them only
     * after the latch opens.
     */
    private fun makeRecentUpdateResult(
        source: BaseEmbySource,
        startIndex: Int,
        limit: Int,
        onRecord: ((EmbyMediaRecordInfo) -> Unit)?,
    ): RecentUpdateResult {
        val totalItemCount = AtomicInteger(0)
        val totalPlayCount = AtomicInteger(0)
        val descPrefix = "embyRecentPlay(${SourceUrlUtils.sourceKey(source)})"
        Ln.logError("EmbyUtils", descPrefix)
        val watch = CountDownLatch(1)
        val all = Ref.ObjectRef<List<EmbyMediaRecordInfo>>()
        all.element = ArrayList<EmbyMediaRecordInfo>()
        val failedError = Ref.ObjectRef<Throwable?>()
        val listener = object : EmbyRequestListener<EmbyRecentPlayingResponse>() {
            override fun onSuccess(result: EmbyRecentPlayingResponse) {
                // A page whose reported startIndex differs from the requested one is ignored, and
                // the call returns no records and no error; for example, asking for 18 and getting
                // 0 back. A negative reported index skips this check.
                if (result.startIndex >= 0 && result.startIndex != startIndex) {
                    watch.countDown()
                    return
                }


                TaskExecutor.execute(
                    EmbyRecentPlayingFetchTask(
                        all,
                        source,
                        result,
                        onRecord,
                        totalItemCount,
                        totalPlayCount,
                        watch
                    )
                )
            }

            // The error is kept for the result and the latch is released, so the caller returns
            // with an empty record list.
            override fun onError(error: VolleyError) {
                failedError.element = error
                Ln.logInfo(
                    "EmbyUtils",
                    "embyRecentPlay(${source.name}) failed: ${error.stackTraceToString()}"
                )
                watch.countDown()
            }
        }

        // Resume items are requested as video only, recursive, sorted by DatePlayed and paged by
        // StartIndex and Limit.
        val url = resolveUrl(source, "/Users/${source.getAccountId()}/Items/Resume")
        val params = listOf(
            Param("Fields", "BasicSyncInfo,CanDelete,PrimaryImageAspectRatio,ProductionYear"),
            Param("EnableImageTypes", "Primary,Backdrop,Thumb"),
            Param("MediaTypes", "Video"),
            Param("SortBy", "DatePlayed"),
            Param("StartIndex", startIndex),
            Param("Limit", limit),
            Param("Recursive", true)
        ).toTypedArray()
        val req = EmbyRecentPlayingRequest(
            Request.Method.GET,
            url,
            source.getAccountId(),
            source.deviceId,
            params,
            null,
            source.secure,
            source is EmbySource,
            listener
        )

        EmbyRequestManager.addRequest(req)

        AppUtils.awaitLatch(watch, null)

        Ln.logError(
            "EmbyUtils",
            "embyRecentPlay(${source.name}) start=$startIndex pageSize=$limit totalRecordCount=${totalPlayCount.get()} returned ${all.element.size}"
        )

        // Logs at most the first 20 records, and only those whose fullInfo is EmbyRecentPlaying
        // and whose detail is EmbyItemDetailResponse.
        all.element.take(20).forEachIndexed { index, embyMediaRecordInfo ->
            val fullInfo = embyMediaRecordInfo.fullInfo as? EmbyRecentPlaying
            if (fullInfo != null) {
                (embyMediaRecordInfo.detail as? EmbyItemDetailResponse)?.let { detail ->
                    Ln.logError(
                        "EmbyUtils",
                        "embyRecentPlay ${source.name} ${startIndex}:" +
                                "$index id:${fullInfo.id} ${fullInfo.seriesName}/${fullInfo.seasonName}/${fullInfo.name}" +
                                " detail: ${detail.id}/${detail.seriesName}/${detail.seasonName}/${detail.name}"
                    )
                }
            }
        }
        // totalItemCount fills receivedCount and totalPlayCount fills totalCount.
        return RecentUpdateResult(
            totalItemCount.get(),
            totalPlayCount.get(),
            all.element,
            failedError.element
        )
    }

    /**
     * Returns one resume page and shares work between overlapping callers. c counts callers, this
     * one included, that had arrived but not yet entered the lock. When c > 1 and the stored
     * arguments match, the stored result is returned without a new fetch and without calling this
     * caller's onRecord. For example, while one call fetches, two more arrive with equal arguments
     * and get c = 1 and c = 2; the c = 2 caller reuses the stored result and the other fetches
     * again. A lone caller always fetches.
     */
    fun getRecentUpdateResult(
        source: BaseEmbySource,
        startIndex: Int = 0,
        limit: Int = 18,
        onRecord: ((EmbyMediaRecordInfo) -> Unit)? = null,
    ): RecentUpdateResult {
        val c = recentUpdateCounter.incrementAndGet()
        // The fetch runs inside the lock, so calls are serialized and any waiting caller waits for
        // a full network round trip.
        synchronized(recentUpdateLock) {
            recentUpdateCounter.decrementAndGet()
            Ln.logError("EmbyUtils", "embyRecentPlay lastRecentUpdateResult $c")
            val lastSource = lastSource
            val lastRecentUpdateResult = lastRecentUpdateResult
            if (c > 1 && lastRecentUpdateResult != null && source == lastSource && startIndex == lastStartIndex && limit == lastLimit) {
                Ln.logError("EmbyUtils", "embyRecentPlay return lastRecentUpdateResult")
                return lastRecentUpdateResult
            } else {
                this.lastSource = source
                this.lastStartIndex = startIndex
                this.lastLimit = limit
                val newResult = makeRecentUpdateResult(source, startIndex, limit, onRecord)
                this.lastRecentUpdateResult = newResult
                return newResult
            }
        }
    }


    /**
     * Uploads every locally stored watch record on an IO coroutine and returns immediately.
     * Records whose source cannot be found, or whose media source cannot be read, are deleted from
     * the local table by itemId and not uploaded. Uploads run one after another, because
     * doUploadEmbyRecord blocks.
     */
    fun uploadLocalWatchRecords() {
        GlobalScope.launchIO {
            synchronized(localRecordLock) {
                val allRecords = AppDatabase.getInstance().getEmbyLocalMediaRecordInfoDao().getAll()
                if (allRecords.isEmpty()) {
                    Ln.logError("EmbyUtils", "[EmbyRecent] no local emby record need to upload.")
                    return@launchIO
                }
                // One count per record. Dropped records count down here; for uploaded records the
                // latch is handed to each record's DaoLambdaDispatcher.
                val latch = CountDownLatch(allRecords.size)
                for (record in allRecords) {
                    val source =
                        SourceManager.findSourceById(record.sourceId) as? BaseEmbySource
                    if (source == null) {
                        Ln.logDebug(
                            "EmbyUtils", "[EmbyRecent] drop local emby record: failed to resolve source of ${record.itemName}"
                        )
                        AppDatabase.getInstance().getEmbyLocalMediaRecordInfoDao().deleteByIds(
                            listOf(
                                record.itemId
                            )
                        )
                        latch.countDown()
                        continue
                    }

                    // The media source is parsed from mediaSourceJson only when the record has
                    // none yet; a result that is not an EmbyMediaSource leads to the drop below.
                    if (record.embyMediaSource == null) {
                        record.embyMediaSource = JsonHelper.fromJsonClass(
                            EmbyMediaSource::class.java,
                            record.mediaSourceJson
                        )
                    }

                    val mediaSource = record.embyMediaSource as? EmbyMediaSource
                    if (mediaSource == null) {
                        Ln.logDebug(
                            "EmbyUtils",
                            "[EmbyRecent] drop local emby record: failed to resolve mediasourceId of ${record.itemName}"
                        )
                        AppDatabase.getInstance().getEmbyLocalMediaRecordInfoDao().deleteByIds(
                            listOf(
                                record.itemId
                            )
                        )
                        latch.countDown()
                        continue
                    }

                    doUploadEmbyRecord(
                        source = source,
                        itemId = record.itemId,
                        itemName = record.itemName,
                        mediaSourceId = mediaSource.id,
                        watched = record.watched,
                        videoLength = record.videoLength,
                        onDone = DaoLambdaDispatcher(record, 28, latch)
                    )
                }
                // Keeps localRecordLock held until the latch opens, so a second run waits for this
                // run's completion callbacks.
                AppUtils.awaitLatch(latch, null)
            }
        }
    }

    /**
     * Reads a boolean resource from the application context; Resources.getBoolean throws
     * Resources.NotFoundException for an unknown id.
     */
    fun getBooleanResource(id: Int): Boolean {
        return getAppContext().resources.getBoolean(id)
    }

    /**
     * Outcome of one resume-page fetch: the counts gathered by the fetch task, the collected
     * records, and the Volley error when the request failed (null otherwise).
     */
    data class RecentUpdateResult(
        val receivedCount: Int,
        val totalCount: Int,
        val records: List<EmbyMediaRecordInfo>,
        val exception: Throwable?,
    )
}

/*
 * Represents one account on the M123 cloud drive as a Moshi- and Parcel-serializable source that
 * holds the access token, refresh token and expiry data. Every network call is queued with
 * addRequest and paired with a listener object that carries the consumer and any shared state. The
 * blocking calls listFiles and resolveDownloadUrl send a group of requests that share one
 * CountDownLatch, result list and Ref.IntRef error code, and they read that error code only after
 * the latch reaches zero. Folder listing is paged: doQueryMediaFilesUnder and
 * doQueryMediaFilesByParentId pass the retry count, fetched count and startTime cursor to their
 * listeners. Each call that talks to the network checks accessToken first, so credentials must be
 * set, for example by updateFrom or by the token refresh listener, before those calls can do
 * anything.
 */
package com.netease.briritec.source

import android.net.Uri
import com.briritec.libplayer.ResolvePlayUrlCallback
import com.netease.briritec.R
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.briritec.network.request.addRequest
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.TimeUtils
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.launchIO
import com.netease.libclouddisk.AuthConfigFactory
import com.netease.libclouddisk.ConsumerHelper
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ProgressiveConsumer
import com.netease.libclouddisk.request.m123.FileInfo
import com.netease.libclouddisk.request.m123.M123PanDownloadInfoRequest
import com.netease.libclouddisk.request.m123.M123PanFileInfoRequest
import com.netease.libclouddisk.request.m123.M123PanListFileRequest
import com.netease.libclouddisk.request.m123.M123PanTokenRequest
import com.netease.libclouddisk.request.m123.M123PanUserInfoRequest
import com.ps.framework.network.Param
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.coroutines.GlobalScope
import kotlinx.parcelize.Parcelize
import org.json.JSONObject
import java.io.IOException
import java.util.Objects
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import kotlin.math.max

@Parcelize
@JsonClass(generateAdapter = true)
data class M123DiskSource(
    @Json(name = "type")
    val type: String = SourceType.m123drive.name,
    @Json(name = "user_id")
    override var userId: String = "",
    @Json(name = "username")
    var userName: String? = null,
    @Json(name = "avatar")
    override var avatar: String? = null,
    @Json(name = "phone")
    var phone: String? = null,
    @Json(name = "token")
    var accessToken: String? = null,
    @Json(name = "token_type")
    var tokenType: String = "Bearer",
    @Json(name = "refresh_token")
    var refreshToken: String? = null,
    @Json(name = "expires_time")
    var expiresTime: Long = 0,
    @Json(name = "update_time")
    var updateTime: Long = 0,
    @Json(name = "create_time")
    var createTime: Long = 0,
    @Json(name = "vip")
    var vip: Boolean = false
) : Source {
    /**
     * Only M123MediaFile values can match, and only when they belong to this account, so a file
     * from another M123 account is rejected.
     */
    override fun canPlay(mediaFile: MediaFile): Boolean {
        if (mediaFile !is M123MediaFile) {
            return false
        }
        return mediaFile.driveUserId == this.userId
    }

    override fun resolveUri(
        uri: Uri,
        consumer: Consumer<MediaFile>
    ) {
        // file_id must parse as a Long, yet the unparsed string is what gets sent. The path is
        // rewritten to have exactly one leading slash, so "a/b" becomes "/a/b". A null path
        // becomes "" when it is passed to the listener.
        val fileId = runCatching { uri.getQueryParameter("file_id") }.getOrNull()
        val filePath = kotlin.runCatching { uri.path?.let { "/${it.trimStart('/')}" } }
            .getOrNull()
            ?.trim()?.takeIf { it.isNotEmpty() }
        val fileIdNum = fileId?.toLongOrNull()
        // Either failure reports code -1 to the consumer and sends no request.
        if (fileId.isNullOrEmpty() || fileIdNum == null) {
            consumer.onError(-1, "fileId invalid")
            return
        }

        if (this.accessToken.isNullOrEmpty()) {
            consumer.onError(-1, "token invalid")
            return
        }
        // MediaFileByUriListener builds the result from the returned file info and delivers it to
        // the consumer.
        addRequest(M123PanFileInfoRequest(this.tokenType, this.accessToken!!,
            listOf(fileId), MediaFileByUriListener(consumer, fileId, this, filePath ?: "")))
    }

    /** The account name under the name the download screens read. */
    val username: String?
        get() = userName

    override val key: String
        get() = SourceUrlUtils.sourceKey(this)

    override fun resolvePlayUrl(
        media: MediaFile,
        externalSubs: String?,
        needClearCache: Boolean,
        consumer: Consumer<ResolutionInfo>
    ) {
        // NFO and local files are rejected at once without touching the network.
        if (media.isNfo || media.isLocal) {
            ConsumerHelper.reportError(consumer)
            return
        }
        // The resolution query runs in an IO coroutine, so the caller returns before any result
        // arrives.
        GlobalScope.launchIO {
            queryResolutionQuick(externalSubs, media, consumer)
        }
    }

    override fun getPlayUrl(
        target: MediaFile,
        request: Consumer<String>,
        externalSubtitleUrl: String
    ) = SourceUrlUtils.resolveRealUrlAsync(target, this, request, externalSubtitleUrl)

    override fun readStream(
        container: MediaFile?,
        consumer: ProgressiveConsumer<List<MediaFile>>,
        options: Long
    ) {
        Ln.logError("M123DiskSource", "queryMediaFilesUnder($options): $container")
        // Listing starts with 5 retries, at the first page (startTime -1, nothing fetched yet).
        doQueryMediaFilesUnder(container, consumer, 5, options = options)
    }

    override fun listFiles(
        targets: List<MediaFile>,
        ignoreCache: Boolean,
        traceId: Long
    ): List<MediaFile> {
        Ln.logError("M123DiskSource", "queryFileInfoSync(${traceId}) size=${targets.size}")
        // Synchronous callers get exceptions instead of consumer errors, so a missing token throws
        // here.
        if (this.accessToken.isNullOrEmpty()) {
            Ln.logInfo("M123DiskSource", "queryFileInfoSync token invalid")
            throw IOException()
        }
        val resolved = if (targets.size == 1 && targets.first().fileId() == "0") {
            // ignore root query, return root directly，no need network request
            Ln.logInfo("M123DiskSource", "queryFileInfoSync, ignore root")
            // A lone root target with id "0" is answered locally and sends no request.
            arrayListOf(FileInfo("0", targets.first().fileName(), 0, 1))
        } else {
            // Up to 100 ids per request, at most 10 requests in flight at a time
            val batches = mutableListOf<List<MediaFile>>()
            var offset = 0
            while (offset < targets.size) {
                // Splitting example: 250 targets give batches of 100, 100 and 50.
                val end = minOf(100, targets.size - offset)
                batches += targets.subList(offset, offset + end)
                offset += end
            }
            val resolved = arrayListOf<FileInfo>()
            var index = 0
            var errorCode = 0
            val errRef = Ref.IntRef()
            // Batches are sent in windows of up to 10, so 25 batches give windows of 10, 10 and 5.
            // Once a window ends with a nonzero error code, no later window is sent.
            while (batches.size > index && errorCode == 0) {
                val current = minOf(10, batches.size - index)
                val startWindow = batches.subList(index, index + current)
                val latch = CountDownLatch(startWindow.size)
                Ln.logError(
                    "M123DiskSource",
                    "queryFileInfoSync($traceId): request batches($index/${batches.size})..."
                )
                startWindow.forEach { requestBatch ->
                    Ln.logError(
                        "M123DiskSource",
                        "queryFileInfoSync($traceId): request batch(${requestBatch.size})..."
                    )
                    addRequest(M123PanFileInfoRequest(this.tokenType, this.accessToken!!,
                        requestBatch.mapNotNull { it.fileId() }, M123FileInfoSyncListener(latch, resolved, errRef)))
                }
                // Each listener counts down this latch and writes into the shared resolved list
                // and errRef, so both are read only after every request in the window has
                // finished.
                AppUtils.awaitLatch(latch)
                errorCode = errRef.element
                index += current
            }
            if (errorCode != 0) {
                Ln.logInfo("M123DiskSource", "queryFileInfoSync, $errorCode, throw exception")
                // An error code of 401 becomes SecurityException; any other nonzero code becomes
                // IOException, and the partial results are dropped.
                if (errorCode == 401) {
                    throw SecurityException()
                }
                throw IOException()
            }
            Ln.logError(
                "M123DiskSource",
                "queryFileInfoSync($traceId): return ${resolved.size}"
            )
            resolved
        }
        // If the response repeats a fileId, the last entry wins. Targets that are missing from the
        // response are left out, the output keeps the order of the targets, and a detail a file
        // already has is not overwritten.
        val map = resolved.associateBy { it.fileId }
        val resolvedSets = targets.mapNotNull { file ->
            map[file.fileId()]?.let { info ->
                if (file.detail == null) {
                    file.detail = info
                }
                file
            }
        }
        Ln.logInfo("M123DiskSource", "resolveMediaDetailSync($traceId): original: ${targets.size}, return ${resolvedSets.size}")
        return resolvedSets
    }

    override fun fetchFileList(mode: Int, folder: Consumer<String>, options: String) {
        SourceUrlUtils.recursiveQueryRealUrl(this, options, folder, mode)
    }

    override fun connect() {
    }

    override fun refresh() {
    }

    override fun isAuthorized() = true

    /**
     * Validity depends only on the vip flag.
     */
    override fun isValid(): Boolean {
        return vip
    }

    override fun isRefreshing(): Boolean {
        return true
    }

    override fun isExpired(): Boolean {
        return true
    }

    override val concurrency: Int
        get() {
        // Minutes left until the access token expires, never below zero
        val remainingMinutes = max(0L, (expiresTime - (System.currentTimeMillis() - updateTime) / 1000) / 60).toInt()
        return remainingMinutes
    }

    override fun toJSONString(): String {
        return JsonHelper.toJson2(this)
    }

    /**
     * Copies every field except type. A source of another type is logged and ignored.
     */
    override fun updateFrom(source: Source) {
        if (source !is M123DiskSource) {
            Ln.logDebug("M123DiskSource", "applyServerCredential: type mismatch, expect M123DiskSource but got $source")
            return
        }
        userId = source.userId
        userName = source.userName
        avatar = source.avatar
        phone = source.phone
        accessToken = source.accessToken
        tokenType = source.tokenType
        refreshToken = source.refreshToken
        expiresTime = source.expiresTime
        updateTime = source.updateTime
        createTime = source.createTime
        vip = source.vip
    }

    override val path2: String
        get() {
        return this.userId
    }

    override fun updateTime(): Long = createTime

    override fun type(): String {
        return type
    }


    override val totalSpace: Long
        get() {
        return updateTime
    }


    override val remoteId: String?
        get() {
        return null
    }

    override fun loadSubtitle(
        target: MediaFile,
        consumer: Consumer<ResolutionPlayResult>,
        subtitleUrl: String?,
        backgroundFetch: Boolean
    ) {
        // Runs on TaskExecutor instead of the caller's thread; the consumer receives the result.
        TaskExecutor.execute(
            PlayInfoQueryTask(
                this,
                target,
                subtitleUrl,
                backgroundFetch,
                consumer,
                2
            )
        )
    }

    override fun deleteFiles(targetFiles: ArrayList<MediaFile>) {
        // An empty list returns at once. Any exception from resolveDownloadUrl is caught, and its
        // returned pair is not used.
        if (targetFiles.isEmpty()) {
            return
        }
        runCatching { resolveDownloadUrl(targetFiles) }
        return
    }

    fun resolveDownloadUrl(
        targetFiles: List<MediaFile>
    ): Pair<List<MediaFile>, Int> {
        Ln.logWarning(
            "M123DiskSource",
            "resolveDownloadUrl: size ${targetFiles.size}"
        )
        // Without a token, the result is an empty list with code -1 and no request is sent.
        val files = if (this.accessToken.isNullOrEmpty()) {
            Ln.logInfo("M123DiskSource", "resolveDownloadUrl token invalid")
            arrayListOf<MediaFile>() to -1
        } else {
            var queryTargets = targetFiles
            // Missing details are looked up first when any target lacks one. If that lookup fails,
            // the exception is caught and the original list is used.
            kotlin.runCatching {
                if (queryTargets.isNotEmpty() && queryTargets.any { it.detail == null }) {
                    queryTargets = SourceUrlUtils.queryFiles(
                        this@M123DiskSource,
                        queryTargets,
                        6
                    )
                }
            }
            val resultFiles = arrayListOf<MediaFile>()
            val errRef = Ref.IntRef()
            // One download-info request goes out per target, and the latch is sized to match, so
            // each listener has to count down exactly once or awaitLatch keeps waiting. The code
            // is 0 unless a listener writes into errRef.
            val latch = CountDownLatch(queryTargets.size)
            queryTargets.forEach { removeFile ->
                addRequest(M123PanDownloadInfoRequest(0, "api/v1/file/download_info", arrayOf(Param("fileId", removeFile.fileId())), null,
                    this.accessToken!!, this.tokenType, ResolveDownloadUrlListener(removeFile, resultFiles, latch, errRef), 0))
            }
            AppUtils.awaitLatch(latch)
            Ln.logWarning("M123DiskSource", "resolveDownloadUrl, finished, resultFiles size: ${resultFiles.size}")
            resultFiles to errRef.element
        }
        return files
    }

    fun doQueryMediaFilesUnder(
        container: MediaFile?,
        request: ProgressiveConsumer<List<MediaFile>>,
        retryCount: Int,
        startTime: Long = -1L,
        fetchedCount: Int = 0,
        options: Long
    ) {
        // When the token is missing, onError and then onProgress are called, in that order, and no
        // request is made.
        if (this.accessToken.isNullOrEmpty()) {
            Ln.logInfo("M123DiskSource", "doQueryMediaFilesUnder token invalid $tokenType $accessToken")
            request.onError(-1, "token invalid")
            request.onProgress()
            return
        }
        // A null container lists the root id "0". startTime is the paging cursor, and the listener
        // uses fetchedCount and retryCount to ask for the next page or to retry.
        addRequest(M123PanListFileRequest(this.tokenType, this.accessToken!!,
            container?.fileId() ?: "0",
            startTime,
            UnderQueryListener(
                this,
                container,
                options,
                fetchedCount,
                request,
                retryCount,
                startTime
            )))
    }

    fun doQueryMediaFilesByParentId(
        parentId: String,
        request: ProgressiveConsumer<List<MediaFile>>,
        retryCount: Int,
        startTime: Long = -1L,
        fetchedCount: Int = 0,
        options: Long
    ) {
        if (this.accessToken.isNullOrEmpty()) {
            Ln.logInfo("M123DiskSource", "doQueryMediaFilesByParentId token invalid")
            request.onError(-1, "token invalid")
            request.onProgress()
            return
        }
        // Works the same way as doQueryMediaFilesUnder, but it is keyed on a raw parent id, so no
        // MediaFile is needed.
        addRequest(M123PanListFileRequest(this.tokenType, this.accessToken!!,
            parentId, startTime,
            ParentIdQueryListener(
                this,
                options,
                parentId,
                fetchedCount,
                request,
                retryCount,
                startTime
            )))
    }


    override fun setRefreshListener(callback: Consumer<Source>?) {
        // The refresh request sends the stored refreshToken even when it is null.
        // TokenUpdateListener updates this source and then notifies the callback.
        val oauthConfig = AuthConfigFactory.createConfig(SourceType.m123drive)
        val token = M123PanTokenRequest(
            oauthConfig,
            null,
            refreshToken,
            TokenUpdateListener(this, callback)
        )
        addRequest(token)
    }

    override fun updateUserInfo(callback: Consumer<Source>?) {
        // Only null is checked here, so an empty token is still sent. The local copy avoids using
        // !! on the mutable property.
        val accessToken = this.accessToken
        if (accessToken == null) {
            Ln.logInfo("M123DiskSource", "updateUserInfo $this failed: token is null")
            callback?.let {
                ConsumerHelper.reportError(callback)
            }
            return
        }
        val fetchUserInfoRequest = M123PanUserInfoRequest(
            this.tokenType,
            accessToken,
            M123UpdateUserInfoListener(this, callback)
        )
        addRequest(fetchUserInfoRequest)
    }

    override fun queryExternalSubtitles(
        media: MediaFile,
        io: Boolean,
        type: Boolean,
        needClearCache: Boolean,
        request: Consumer<Source.SubtitleQueriedResult>
    ) {
        Ln.logError("M123DiskSource", "querySubtitlesOfMediaFile $media")
        // The subtitle lookup runs on TaskExecutor, and the result goes to the request consumer.
        TaskExecutor.execute(
            SubtitleQueryRunnable(
                this,
                io,
                media,
                needClearCache,
                request,
                2
            )
        )
    }

    override fun clearCache() {
        // Vip accounts skip this block. The once-a-day record is keyed by the source type, so
        // every non-vip account of this type shares it.
        if (!vip) {
            // Show the non-vip limit toast at most once a day
            GlobalScope.launchIO {
                val recorder = SharedPref.getFrequencyRecorder(type)
                // lastOccurTime is updated only after the toast is shown, so if the save fails,
                // the toast may appear again the same day.
                if (!TimeUtils.isSameDay(recorder.lastOccurTime)) {
                    ToastUtil.show(ContextUtils.getString2(R.string.toast_show_vip_player_tips_for_non_vip))
                    recorder.lastOccurTime = System.currentTimeMillis()
                    SharedPref.saveFrequencyRecorder(
                        type,
                        recorder
                    )
                }
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is M123DiskSource) {
            return false
        }
        // Equality ignores tokens and vip state, which keeps instances equal across credential
        // refreshes.
        return other.userId == userId
    }

    override fun hashCode(): Int {
        return Objects.hash(userId)
    }

    override fun toString(): String {
        return "$type, username=$userName, userid=$userId, avatar=$avatar, accessToken=$accessToken, " +
            "refreshToken=$refreshToken, updateTime=$updateTime, createTime=$createTime, expiresTime=$expiresTime"
    }

    companion object {
        /**
         * Reads the integer "code" field of an error body. {"code":401} gives 401, while a body
         * that is not a JSON object, or has no code, gives 0.
         */
        fun parseErrorCode(errorBody: String): Int {
            return try {
                JSONObject(errorBody).optInt("code", 0)
            } catch (e: Throwable) {
                0
            }
        }
    }
}

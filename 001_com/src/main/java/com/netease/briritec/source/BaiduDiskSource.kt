/*
 * Models one logged-in cloud-disk account as a Source that is stored as JSON through Moshi and
 * passed between components as a Parcelable. It uses the stored access token to build requests
 * against the disk's xpan REST endpoint and hands each request to addRequest. Results come back
 * through listener objects, and the asynchronous paths post their outcome to the consumer with
 * TaskExecutor.post and retry themselves with TaskExecutor.scheduleDelayed. listFiles and
 * queryFileIdByPath instead block on a CountDownLatch until their callbacks fire, so they must run
 * off the main thread. Most request builders dereference token with !!, so token has to be
 * non-null before they are called; only updateUserInfo checks it first.
 */
package com.netease.briritec.source

import android.net.Uri
import android.os.Build
import com.briritec.libplayer.ResolvePlayUrlCallback
import com.netease.briritec.R
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.core.APPBuildConfig
import com.netease.briritec.download.internal.MediaTaskRunnable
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
import com.netease.libclouddisk.BaiduHttpListener
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper
import com.netease.libclouddisk.ProgressiveConsumer
import com.netease.libclouddisk.request.baidu.BaiduPanFileInfoRequest
import com.netease.libclouddisk.request.baidu.BaiduPanFileSearchRequest
import com.netease.libclouddisk.request.baidu.BaiduPanFileSearchResponse
import com.netease.libclouddisk.request.baidu.BaiduPanListFileRequest
import com.netease.libclouddisk.request.baidu.BaiduPanListResponse
import com.netease.libclouddisk.request.baidu.BaiduPanTokenRequest
import com.netease.libclouddisk.request.baidu.BaiduPanUserInfoRequest
import com.netease.libclouddisk.request.baidu.BaiduPanVideoM3U8Request
import com.netease.libclouddisk.request.baidu.BaiduPanVideoM3U8Response
import com.netease.libclouddisk.request.baidu.FileInfo
import com.ps.framework.network.Param
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.File
import java.io.IOException
import java.util.Objects
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.GlobalScope
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

/**
 * The constructor defaults let Moshi build an instance from JSON that lacks any of these keys,
 * with type falling back to "baidudrive". Because equals and hashCode are overridden below, the
 * data-class equality over all fields is replaced by a userId-only comparison, so two copies
 * holding different tokens compare equal.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class BaiduDiskSource(
    @Json(name = "type") val type: String = "baidudrive",
    @Json(name = "user_id") override var userId: String = "",
    @Json(name = "username") var username: String? = null,
    @Json(name = "avatar") override var avatar: String? = null,
    @Json(name = "vip_level") var vipLevel: Int = 0,
    @Json(name = "net_disk_name") var netDiskName: String? = null,
    @Json(name = "token") var token: String? = null,
    @Json(name = "token_type") var tokenType: String? = null,
    @Json(name = "refresh_token") var refreshToken: String? = null,
    @Json(name = "expires_time") var expiresTime: Long = 0L,
    @Json(name = "update_time") var updateTime: Long = 0L,
    @Json(name = "code") var code: String? = null,
    @Json(name = "create_time") var createTime: Long = 0L,
    @Json(name = "scope") var scope: String? = null,
) : Source {

    override val totalSpace: Long
        get() {
        return updateTime
    }

    fun getTokenCreateTime(): Long {
        return createTime
    }

    fun getAccessToken(): String? {
        return token
    }

    /**
     * Uses the account id as the source path, the same value that canPlay matches against each
     * file's driveUserId.
     */
    override val path2: String
        get() {
        return userId
    }

    /**
     * Treats expiresTime as a lifetime in seconds counted from createTime, which is in
     * milliseconds, and returns the whole minutes left, never below 0. For example, expiresTime
     * 3600 with createTime 600 000 ms ago gives 3600 − 600 = 3000 s, and 3000 / 60 = 50.
     */
    override val concurrency: Int
        get() {
        val diff = expiresTime - (System.currentTimeMillis() - createTime) / 1000
        val concurrency = max(0L, (diff / 60)).toInt()
        return concurrency
    }

    /**
     * The function updateTime() and the property updateTime are separate members: this one reports
     * the token's createTime, not the stored update_time value.
     */
    override fun updateTime(): Long = createTime

    override fun type(): String {
        return type
    }

    override val key: String
        get() = SourceUrlUtils.sourceKey(this)

    /**
     * Accepts only BaiduMediaFile items whose driveUserId matches this account, so a file listed
     * under another account of the same type is rejected.
     */
    override fun canPlay(mediaFile: MediaFile): Boolean {
        if (mediaFile !is BaiduMediaFile) return false
        return mediaFile.driveUserId == userId
    }

    override fun isRefreshing() = true

    /**
     * Returns true only for levels 1 and 2, which toString labels "vip" and "svip". Level 0 and
     * any other value count as not valid, and that result gates the daily toast and the value of
     * remoteId.
     */
    override fun isValid() = vipLevel in listOf(2, 1)

    override fun isExpired() = true

    fun isSearchable() = true

    override fun connect() {
    }

    override fun refresh() {
    }

    override fun isAuthorized() = true

    /**
     * Shows the non-member tip at most once per calendar day. The frequency record is keyed by
     * type, so all accounts of this type share one record. The work runs in a GlobalScope IO
     * coroutine and is not tied to any lifecycle.
     */
    fun handleSourceLimitToast() {
        if (!isValid()) {
            GlobalScope.launchIO {
                val reporter = SharedPref.getFrequencyRecorder(type)
                val lastTime = reporter.lastOccurTime
                val reported = TimeUtils.isSameDay(lastTime)
                if (!reported) {
                    // 非会员提醒
                    ToastUtil.show(ContextUtils.getString2(R.string.tip_no_vip))
                    // The time is saved only after the toast is shown, so any later call on the
                    // same day finds isSameDay true and skips the toast.
                    reporter.lastOccurTime = System.currentTimeMillis()
                    SharedPref.saveFrequencyRecorder(type, reporter)
                }
            }
        }
    }

    /**
     * Sends a refresh-token request built from the stored refreshToken. TokenRefreshCallback
     * receives the response together with this source and the caller's listener.
     */
    override fun setRefreshListener(listener: Consumer<Source>?) {
        // 刷新令牌
        val config = AuthConfigFactory.createConfig(SourceType.baidudrive)
        val request = BaiduPanTokenRequest(
            config,
            refreshToken = refreshToken,
            listener = TokenRefreshCallback(this, listener)
        )
        addRequest(request)
    }

    override fun clearCache() {
    }

    override fun deleteFiles(list: ArrayList<MediaFile>) {
        if (list.isEmpty()) {
            return
        }
        try {
            listFiles(list, false, System.currentTimeMillis())
        } catch (e: Throwable) {
        }
    }

    /**
     * A missing token is reported to the callback at once and no request is sent. Otherwise
     * UserInfoCallback handles the response for this source.
     */
    override fun updateUserInfo(callback: Consumer<Source>?) {
        val accessToken = token
        if (accessToken == null) {
            // 未登录
            Ln.logError(SOURCE_TAG, "failed to get userInfo, token is null")
            if (callback != null) {
                ConsumerHelper.reportError(callback)
            }
            return
        }
        val listener = UserInfoCallback(this, callback)
        val request = BaiduPanUserInfoRequest(accessToken, listener)
        addRequest(request)
    }

    override fun resolveUri(tvUri: Uri, consumer: Consumer<MediaFile>) {
        // Collapses any run of leading slashes into one, so "//movies/a.mkv" becomes
        // "/movies/a.mkv".
        val filePath = tvUri.path?.replace("^/+".toRegex(), "/")
        val fileId = try {
            // Android's getQueryParameter throws for opaque URIs. That exception is caught here
            // and the lookup falls back to the path alone.
            tvUri.getQueryParameter("file_id")
        } catch (e: Throwable) {
            null
        }
        Ln.logInfo(SOURCE_TAG, "queryVideoInfoByUri $tvUri")
        doQueryMediaFileByUri(filePath, fileId, object : Consumer<MediaFile> {
            override fun onSuccess(ret: MediaFile) {
                // listFiles blocks on a latch, so it runs on the executor. If it drops the file,
                // for example because the server path differs, the file from the lookup is
                // delivered without details.
                TaskExecutor.execute {
                    consumer.onSuccess(listFiles(listOf(ret), false, System.currentTimeMillis()).firstOrNull() ?: ret)
                }
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                consumer.onError(errorCode, errorMsg)
            }
        })
    }

    override fun resolvePlayUrl(
        mediaFile: MediaFile, stream: String?, fastMode: Boolean,
        consumer: Consumer<ResolutionInfo>,
    ) {
        // NFO and local files cannot be streamed from the disk, so they fail at once. A null
        // stream becomes an empty transcoding type.
        if (mediaFile.isNfo || mediaFile.isLocal) {
            ConsumerHelper.reportError(consumer)
            return
        }
        GlobalScope.launchIO {
            doQueryPlayUrlOfMediaFile(stream.orEmpty(), mediaFile, consumer)
        }
    }

    override fun getPlayUrl(mediaFile: MediaFile, consumer: Consumer<String>, stream: String) {
        SourceUrlUtils.resolveRealUrlAsync(mediaFile, this, consumer, stream)
    }

    /** The download URL of the file, or null with the failure's code and message. */
    fun queryDownloadUrl(mediaFile: MediaFile, callback: (String?, Int, String) -> Unit) {
        // Success is reported with code 0 and an empty message, so callers tell success from
        // failure by whether the URL is null.
        queryDownloadUrlOfMediaFile(mediaFile, object : Consumer<String> {
            override fun onSuccess(value: String) = callback(value, 0, "")

            override fun onError(code: Int, message: String) = callback(null, code, message)
        })
    }

    /** The play URL of one transcoding type as a one-entry list, or null with the failure. */
    fun queryPlayUrl(type: String, mediaFile: MediaFile, callback: (List<ResolutionInfo>?, Int, String) -> Unit) {
        doQueryPlayUrlOfMediaFile(type, mediaFile, object : Consumer<ResolutionInfo> {
            override fun onSuccess(value: ResolutionInfo) = callback(listOf(value), 0, "")

            override fun onError(code: Int, message: String) = callback(null, code, message)
        })
    }

    /**
     * The cast throws ClassCastException for any file that is not a BaiduMediaFile. The fs id is
     * wrapped as a one-element array, so 123 becomes "[123]".
     */
    fun queryDownloadUrlOfMediaFile(mediaFile: MediaFile, consumer: Consumer<String>) {
        mediaFile as BaiduMediaFile
        val accessToken = token!!
        val fileList = "[" + mediaFile.fileId + "]"
        val listener = DownloadUrlListener(this, consumer)
        val request = BaiduPanFileInfoRequest(accessToken, fileList, listener)
        addRequest(request)
    }

    override fun queryExternalSubtitles(
        mediaFile: MediaFile, preferLocal: Boolean, detailQuery: Boolean, local: Boolean,
        consumer: Consumer<Source.SubtitleQueriedResult>,
    ) {
        TaskExecutor.execute(
            SubtitleQueryRunnable(
                this,
                preferLocal,
                mediaFile,
                local,
                consumer,
                0
            )
        )
    }

    override fun loadSubtitle(
        mediaFile: MediaFile,
        consumer: Consumer<ResolutionPlayResult>,
        stream: String?,
        isNetworkUrl: Boolean,
    ) {
        TaskExecutor.execute(
            PlayInfoQueryTask(
                this,
                mediaFile,
                stream,
                isNetworkUrl,
                consumer,
                0
            )
        )
    }

    /**
     * Copies every credential and profile field except type. A source of another class is only
     * logged and ignored. Because userId is overwritten and hashCode depends on it, calling this
     * on an instance held in a hash-based collection can leave it in the wrong bucket.
     */
    override fun updateFrom(source: Source) {
        if (source !is BaiduDiskSource) {
            Ln.logDebug(
                SOURCE_TAG,
                "applyServerCredential: type mismatch, expect BaiduDiskSource but got $source"
            )
            return
        }
        userId = source.userId
        username = source.username
        avatar = source.avatar
        vipLevel = source.vipLevel
        netDiskName = source.netDiskName
        token = source.token
        tokenType = source.tokenType
        refreshToken = source.refreshToken
        expiresTime = source.expiresTime
        updateTime = source.updateTime
        code = source.code
        createTime = source.createTime
        scope = source.scope
    }

    override fun fetchFileList(offset: Int, consumer: Consumer<String>, parent: String) {
        SourceUrlUtils.recursiveQueryRealUrl(this, parent, consumer, offset)
    }

    /**
     * Fetches details for the files in chunks of 100 ids, with up to five chunk requests in flight
     * per round. Each FileInfoSyncListener adds its results to resultDetails, counts down the
     * round's latch and can set errFlag. Blocks the calling thread until every round ends.
     */
    override fun listFiles(
        mediaFiles: List<MediaFile>,
        precise: Boolean,
        startTime: Long,
    ): List<MediaFile> {
        Ln.logInfo(SOURCE_TAG, "queryFileInfoSync($startTime) size=${mediaFiles.size}")
        val batches = mediaFiles.chunked(100)
        val resultDetails = ArrayList<FileInfo>()
        val errFlag = Ref.IntRef()
        var batchIndex = 0
        // at most 5 batches are requested in parallel
        while (batches.size > batchIndex && errFlag.element == 0) {
            // Computes the end of this round. For example, 1 250 files make 13 chunks and rounds
            // of 5, 5 and 3; with batchIndex 10, min(5, 3) + 10 = 13.
            val batchEnd = min(5, batches.size - batchIndex) + batchIndex
            val sliceList = batches.subList(batchIndex, batchEnd)
            val count = sliceList.size
            val countDownLatch = CountDownLatch(count)
            val totalBatches = batches.size
            val msg = "queryFileInfoSync($startTime): request batches($batchIndex/$totalBatches)..."
            Ln.logInfo(SOURCE_TAG, msg)
            for (mediaListChunk in sliceList) {
                // Builds a bracketed, comma-joined id list such as "[11,12,13]", the same format
                // queryDownloadUrlOfMediaFile sends for a single id.
                val fileIdList = mediaListChunk.map { it.fileId() }.toTypedArray()
                    .joinToString(separator = ",", prefix = "[", postfix = "]")
                val stringBuilder = StringBuilder().apply {
                    append("queryFileInfoSync(").append(startTime).append("): request batch(")
                }
                Ln.logInfo(SOURCE_TAG, stringBuilder.append(mediaListChunk.size).append(")...").toString())
                val response = token!!
                val request = BaiduPanFileInfoRequest(
                    response, fileIds = fileIdList,
                    listener = FileInfoSyncListener(
                        this, startTime, mediaListChunk, resultDetails, countDownLatch, errFlag
                    )
                )
                addRequest(request)
            }
            // The next round starts only after every request in this round has counted down, and
            // the loop condition stops new rounds once errFlag is nonzero.
            AppUtils.awaitLatch(countDownLatch, null)
            batchIndex = batchEnd
        }
        // A failure in any chunk fails the whole call with IOException and no partial result,
        // which callers such as resolveUri on the executor must expect.
        if (errFlag.element != 0) throw IOException()
        Ln.logInfo(
            SOURCE_TAG,
            "queryFileInfoSync($startTime): request ${mediaFiles.size} return ${resultDetails.size}"
        )
        // With duplicate fsIds, associateBy keeps the last detail returned.
        val detailsMap = resultDetails.associateBy { it.fsId }
        val result: MutableList<MediaFile> = mutableListOf<MediaFile>()
        mediaFiles.forEach { file: MediaFile ->
            val detail = detailsMap[file.fileId()]
            // Keeps a file only if its id was found and the server path still equals the stored
            // path; the caller receives the matches with details attached, and files moved or
            // renamed on the disk drop out.
            if (detail != null && file.filePath() == detail.path) {
                file.detail = detail
                result.add(file)
            }
        }
        if (mediaFiles.size != result.size) {
            Ln.logDebug(
                SOURCE_TAG,
                "resolveMediaDetailSync($startTime) request: ${mediaFiles.size}" +
                        " return: ${result.size}"
            )
        }
        return result
    }

    /**
     * Prefers the file id and falls back to the path. An empty string counts as absent. With
     * neither, a not-found task is posted to the consumer.
     */
    fun doQueryMediaFileByUri(
        targetFilePath: String?, targetFileId: String?,
        consumer: Consumer<MediaFile>,
    ) {
        if (targetFileId != null && targetFileId.isNotEmpty()) {
            val accessToken = token!!
            val fileList = "[$targetFileId]"
            val listener = DoQueryMediaFileByUriListener(this, targetFilePath, consumer)
            val request = BaiduPanFileInfoRequest(accessToken, fileList, listener)
            addRequest(request)
            return
        }
        if (targetFilePath != null && targetFilePath.isNotEmpty()) {
            val task = BaiduQueryTask(this, targetFilePath, consumer, 0)
            TaskExecutor.execute(task)
            return
        }
        Ln.logError(SOURCE_TAG, "queryVideoInfoByUri error: Both fileId and filePath is NULL.")
        TaskExecutor.post(BaiduFileNotFoundTask(consumer, 0))
    }

    /**
     * 递归遍历网盘文件, 初次请求参数为:
     * @param dir /
     * @param start 0
     * @param limit 5
     * @param index 0
     * @param tag System.currentTimeMillis()
     */
    fun queryMediaFilesUnder(
        dir: String, consumer: ProgressiveConsumer<List<MediaFile>>,
        start: Int, limit: Int, index: Int = 0, tag: Long = System.currentTimeMillis(),
    ) {
        // Requests one page of 100 entries from dir, sorted by name descending. Here limit is the
        // retry budget, not the page size. Each non-empty page goes to consumer.onSuccess, and
        // onProgress marks the end of the traversal on both success and failure.
        val accessToken = token!!
        val listener = object : BaiduHttpListener<BaiduPanListResponse>() {
            override fun onSuccess(response: BaiduPanListResponse) {
                val itemList = ArrayList<MediaFile>()
                val mediaFileList = response.list
                // A null or empty list sends no onSuccess call, and because 0 is below 100 the
                // traversal ends right away.
                if (!mediaFileList.isNullOrEmpty()) {
                    for (item in mediaFileList) {
                        itemList.add(BaiduMediaFile.fromFileInfo(this@BaiduDiskSource, item))
                    }
                }
                if (itemList.isNotEmpty()) {
                    Ln.logInfo(
                        SOURCE_TAG,
                        "queryMediaFilesUnder($tag) $dir start:$start return: ${itemList.size}"
                    )
                    TaskExecutor.post { consumer.onSuccess(itemList) }
                }
                var result = mediaFileList?.size ?: 0
                // A full page means more may follow, so the next page starts at start + 100 and
                // index carries the running count. For 230 entries the pages hold 100, 100 and 30,
                // and the last one logs 30 + 200 = 230.
                if (result >= 100) {
                    TaskExecutor.execute {
                        queryMediaFilesUnder(dir, consumer, start + 100, limit, index + itemList.size, tag)
                    }
                } else {
                    result += index
                    Ln.logInfo(SOURCE_TAG, "queryMediaFilesUnder($tag) $dir total: $result")
                    TaskExecutor.post { consumer.onProgress() }
                }
            }

            override fun onRequestFailed(errCode: Int, errMsg: String) {
                // Codes -1 and 407 are retried after 3 s with limit − 1. The remaining limit also
                // carries into the next pages, so one retry budget is shared by the whole
                // traversal.
                val canRetry = errCode in listOf(-1, 407)
                if (canRetry && limit > 0) {
                    TaskExecutor.scheduleDelayed(
                        { queryMediaFilesUnder(dir, consumer, start, limit - 1, index, tag) },
                        3000L
                    )
                    return
                }
                Ln.logError(
                    SOURCE_TAG,
                    "queryMediaFilesUnder($tag) failed: code=$errCode message=$errMsg"
                )
                TaskExecutor.post { consumer.onError(errCode, errMsg); consumer.onProgress() }
            }
        }
        val params = arrayOf(
            Param("method", "list"),
            Param("dir", dir),
            Param("start", start),
            Param("limit", 100),
            Param("order", "name"),
            Param("desc", "1"),
            Param("access_token", accessToken),
        )
        val request = BaiduPanListFileRequest(
            path = "rest/2.0/xpan/file",
            params = params,
            listener = listener,
            requestType = 0,
        )
        addRequest(request)
    }

    /**
     * Splits the path into name and parent directory, for example "/movies/a.mkv" into "a.mkv" and
     * "/movies", then searches that directory by name and blocks until the callback fires. Returns
     * null on failure or when no single hit is found.
     */
    fun queryFileIdByPath(path: String): String? {
        val fileName = try {
            File(path).name
        } catch (e: Throwable) {
            path
        }
        // For a root file such as "/a.mkv", removing the name leaves "/", and removing the slash
        // leaves an empty directory.
        val filePath = path.removeSuffix(fileName).removeSuffix("/")
        var fileId: String? = null
        val latch = CountDownLatch(1)
        val response = token!!
        val listener = object : BaiduHttpListener<BaiduPanFileSearchResponse>() {
            override fun onSuccess(response: BaiduPanFileSearchResponse) {
                Ln.logInfo(SOURCE_TAG, "search ret: ${JsonHelper.toJson2(response)}")
                response.list.let {
                    // Accepts only exactly one hit. Either a matching full path or a matching file
                    // name yields its fsId; otherwise fileId stays null.
                    if (it.size == 1) {
                        // give up if there are more fileId are matched
                        it.first().let {
                            val samePath = it.path == path
                            val sameName = it.fileName == fileName || it.serverFileName == fileName
                            fileId = when {
                                samePath -> it.fsId
                                sameName -> it.fsId
                                else -> fileId
                            }
                        }
                    }
                }
                // The countDown here and the await below order the write to fileId before the read
                // on the waiting thread.
                latch.countDown()
            }

            override fun onRequestFailed(errCode: Int, errMsg: String) {
                Ln.logInfo(
                    SOURCE_TAG,
                    "queryFileIdOfFilePathSync failed: $errMsg($errCode)"
                )
                latch.countDown()
            }
        }
        val params = arrayOf(
            Param("method", "search"),
            Param("key", fileName),
            Param("dir", filePath),
            Param("category", 1),
            Param("order", "time"),
            Param("desc", "1"),
            Param("access_token", response),
        )
        val request = BaiduPanFileSearchRequest(
            path = "rest/2.0/xpan/file",
            params = params,
            listener = listener,
            requestType = 0,
        )
        addRequest(request)
        AppUtils.awaitLatch(latch, null)
        return fileId
    }

    /**
     * Asks for an HLS playlist of one transcoding type. Failures with -1 or 407 are retried up to
     * retry times at 1 s intervals, and other failures, or a response without a playlist, go to
     * consumer.onError.
     */
    fun doQueryPlayUrlOfMediaFile(
        type: String,
        mediaFile: MediaFile,
        consumer: Consumer<ResolutionInfo>,
        adResponse: BaiduPanVideoM3U8Response? = null,
        retry: Int = 10,
    ) {
        val baiduMediaFile = mediaFile as BaiduMediaFile
        var request: BaiduPanVideoM3U8Request? = null
        val resolutionMap = mapOf(
            "M3U8_AUTO_720" to "720",
            "M3U8_AUTO_480" to "480",
            "M3U8_AUTO_144" to "144",
            "M3U8_AUTO_1080" to "1080",
        )
        val accessToken = token!!
        val filePath = baiduMediaFile.filePath!!
        val adToken = adResponse?.adToken
        val listener = object : BaiduHttpListener<BaiduPanVideoM3U8Response>() {
            override fun onRequestFailed(errCode: Int, errMsg: String) {
                if (retry > 0 && errCode in listOf(-1, 407)) {
                    Ln.logError(SOURCE_TAG, "doQueryPlayUrlOfMediaFile: $type, $errMsg retry")
                    TaskExecutor.scheduleDelayed(
                        { doQueryPlayUrlOfMediaFile(type, mediaFile, consumer, adResponse, retry - 1) },
                        1000L
                    )
                    return
                }
                Ln.logError(SOURCE_TAG, "doQueryPlayUrlOfMediaFile $type error: $errMsg")
                TaskExecutor.post { consumer.onError(errCode, errMsg) }
            }

            override fun onSuccess(response: BaiduPanVideoM3U8Response) {
                val currentRequest = request
                val adTime = response.adTime
                // an ad has to be waited out before the real playlist is returned
                if (adTime > 0 && adResponse == null) {
                    TaskExecutor.scheduleDelayed(
                        { doQueryPlayUrlOfMediaFile(type, mediaFile, consumer, response) },
                        (adTime * 1000).toLong()
                    )
                    return
                }
                // A success returns the request's own URL, not the response body. Known types map
                // to a short label, for example "M3U8_AUTO_1080" to "1080"; an unknown type is
                // used as its own label.
                if (response.raw.contains("M3U")) {
                    // The playlist request itself is the play URL, labelled with its resolution.
                    TaskExecutor.post {
                        consumer.onSuccess(ResolutionInfo(currentRequest!!.url, resolutionMap[type] ?: type, mediaFile.fileId(), "pan.baidu.com"))
                    }
                    return
                }
                Ln.logError(SOURCE_TAG, "doQueryPlayUrlOfMediaFile $type return: $response")
                TaskExecutor.post { consumer.onError(-1, response.toString()) }
            }
        }
        val params = arrayOf(
            Param("method", "streaming"),
            Param("path", filePath),
            Param("type", type),
            Param("nom3u8", "0"),
            Param("adToken", adToken),
            Param("access_token", accessToken),
        )
        val m3u8Request = BaiduPanVideoM3U8Request(
            path = "rest/2.0/xpan/file",
            params = params,
            listener = listener,
            requestCode = 0,
        )
        // Assigned before addRequest so the listener can read the URL once the response arrives.
        request = m3u8Request
        addRequest(m3u8Request)
    }

    /**
     * A null file starts the listing at the root "/" with a retry budget of 5. startTime only tags
     * the log lines.
     */
    override fun readStream(mediaFile: MediaFile?, progressCallback: ProgressiveConsumer<List<MediaFile>>, startTime: Long) {
        val path = (mediaFile as BaiduMediaFile?)?.filePath ?: "/"
        val tag = startTime
        queryMediaFilesUnder(path, progressCallback, 0, 5, tag = tag)
    }

    /**
     * On TV, the stream setting "downloadUrl" or no setting gives the user-agent string only to
     * non-members, and any other stream always gives it. Otherwise the host name is returned. Off
     * TV, non-members get null. For example, a TV member with no stream set gets the host name.
     */
    override val remoteId: String?
        get() {
            if (APPBuildConfig.isAndroidTv()) {
                val stream = SharedPref.getPlayParams()?.stream
                // 两种情况使用 API 换取的临时链接, 不使用 API 就需要更换 UA
                val useUserAgent = when (stream) {
                    "downloadUrl" -> !isValid()
                    null -> !isValid()
                    else -> true
                }
                if (useUserAgent) {
                    return buildUserAgent(false)
                }
            } else if (!isValid()) {
                return null
            }
            return "pan.baidu.com"
        }

    /**
     * fastMode returns the host name instead. Otherwise it returns the fixed prefix plus
     * semicolon-separated fields, so build code 120 on SDK 33 gives the prefix followed by
     * "120;Android;33;ts".
     */
    fun buildUserAgent(fastMode: Boolean): String {
        if (fastMode) {
            return "pan.baidu.com"
        }
        val chipInfo = "xpanvideo;Filmly;"
        val buildType = APPBuildConfig.buildCode
        val androidSdkVersion = Build.VERSION.SDK_INT
        return "$chipInfo$buildType;Android;$androidSdkVersion;ts"
    }

    /**
     * Equality uses only userId, matching hashCode, so accounts with the same id but different
     * tokens or profiles are treated as one.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is BaiduDiskSource) {
            return false
        }
        return other.userId == userId
    }

    override fun hashCode(): Int {
        return Objects.hash(userId)
    }

    override fun toString(): String {
        // Levels outside 0 to 2 are printed as their number.
        val vipStr = when (vipLevel) {
            0 -> "member"
            1 -> "vip"
            2 -> "svip"
            else -> vipLevel.toString()
        }
        return "$type $username/$userId/$vipStr"
    }

    override fun toJSONString(): String {
        return JsonHelper.toJson2(this)
    }

    companion object {
        private const val SOURCE_TAG = "BaiduDiskSource"

        /**
         * Returns true if the message contains the listed error text, or if it parses as a JSON
         * object whose errno is -6; for example, {"errno":-6} gives true. A missing errno reads as
         * 0, and text that is not JSON gives false.
         */
        fun isTokenInvalid(errorMessage: String): Boolean {
            // (-6, 'Invalid Bduss')
            val errors = listOf("Invalid Bduss")
            for (error in errors) {
                if (errorMessage.contains(error)) {
                    return true
                }
            }
            return try {
                val code = JSONObject(errorMessage).optInt("errno", 0)
                code == -6
            } catch (e: Throwable) {
                false
            }
        }
    }
}

/*
 * Implements a cloud-drive source for one Guangya account: a serializable record of the account's
 * tokens, plus the operations that list folders, look up single files and fetch signed download
 * URLs over the drive's HTTP API. Every request is queued with addRequest and answered on a
 * GuangyaHttpListener callback. The blocking methods resolveDownloadUrl and listFiles wait on a
 * CountDownLatch that those callbacks count down. Paged listings hand batches to a
 * ProgressiveConsumer and mark the end with onProgress, which MediaDetailSyncConsumer turns into
 * detail merges for listFiles. Token and user-info refreshes are guarded by in-memory flags that
 * their listener classes clear when the response arrives.
 */
package com.netease.briritec.source

import android.net.Uri
import android.text.TextUtils
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.briritec.network.request.addRequest
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.JsonHelper
import com.netease.libclouddisk.AuthConfigFactory
import com.netease.libclouddisk.BaseResponse
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper
import com.netease.libclouddisk.GuangyaHttpListener
import com.netease.libclouddisk.ProgressiveConsumer
import com.netease.libclouddisk.request.guangya.GuangyaFileInfo
import com.netease.libclouddisk.request.guangya.GuangyaFileInfoRequest
import com.netease.libclouddisk.request.guangya.GuangyaFileInfoResponse
import com.netease.libclouddisk.request.guangya.GuangyaListFileRequest
import com.netease.libclouddisk.request.guangya.GuangyaListFileResponse
import com.netease.libclouddisk.request.guangya.GuangyaResDownloadUrlRequest
import com.netease.libclouddisk.request.guangya.GuangyaResDownloadUrlResponse
import com.netease.libclouddisk.request.guangya.GuangyaUpdateTokenRequest
import com.netease.libclouddisk.request.guangya.GuangyaUserInfoRequest
import com.netease.libclouddisk.request.guangya.GuangyaVodUrlRequest
import com.netease.libclouddisk.request.guangya.GuangyaVodUrlResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlinx.parcelize.Parcelize
import org.json.JSONObject
import java.io.IOException
import java.util.Objects
import java.util.concurrent.CountDownLatch

private const val TAG = "GuangyaDiskSource"

// Tokens are never written to logs in full.
internal fun maskToken(token: String?): String? = if (token.isNullOrEmpty()) token else "***"

/**
 * Moshi and Parcelize both work from the constructor properties, so these are the only stored
 * fields. equals and hashCode are overridden below to use userId alone, so two records of the same
 * account with different tokens compare equal.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class GuangyaDiskSource(
    @Json(name = "type") val type: String = SourceType.guangya.name,
    @Json(name = "user_id") override var userId: String = "",
    @Json(name = "username") var username: String? = null,
    @Json(name = "token") var accessToken: String? = null,
    @Json(name = "token_type") var tokenType: String? = null,
    @Json(name = "device_id") var deviceId: String? = null,
    @Json(name = "refresh_token") var refreshToken: String? = null,
    @Json(name = "expires_time") var expiresTime: Long = 0L,
    @Json(name = "update_time") var updateTime: Long = 0L,
    @Json(name = "create_time") var createTime: Long = 0L,
) : Source {

    override val avatar: String?
        get() {
        return null
    }

    /**
     * Kept out of JSON, and out of the parcel too because it is declared in the class body, so a
     * restored copy starts at false. setRefreshListener sets it before the token request goes out,
     * and GuangyaUpdateTokenListener resets it on both success and failure; while it is true,
     * another refresh reports an error at once.
     */
    @Json(ignore = true)
    var isRefreshingToken = false

    /**
     * Works like isRefreshingToken but for updateUserInfo, and is reset by
     * GuangyaUpdateUserInfoListener on either outcome.
     */
    @Json(ignore = true)
    var isUpdatingUserInfo = false

    override val key: String
        get() {
            return SourceUrlUtils.sourceKey(this)
        }

    /**
     * Minutes of token lifetime left: the milliseconds since updateTime become seconds, are
     * subtracted from expiresTime, then divided by 60 and clamped at zero. Example: expiresTime
     * 7200 with updateTime 30 minutes ago gives (7200 - 1800) / 60 = 90. With 59 seconds left,
     * integer division gives 0, which isExpired already treats as expired.
     */
    override val concurrency: Int
        get() {
        return max(0L, (expiresTime - (System.currentTimeMillis() - updateTime) / 1000) / 60)
            .toInt()
    }

    /**
     * Only Guangya files whose driveUserId matches this account's userId can be played through
     * this source.
     */
    override fun canPlay(mediaFile: MediaFile): Boolean {
        if (mediaFile !is GuangyaMediaFile) {
            return false
        }
        return mediaFile.driveUserId == userId
    }

    fun isCloudDisk(): Boolean {
        return true
    }

    override fun isAuthorized(): Boolean {
        return true
    }

    override fun updateTime(): Long = createTime

    override val path2: String
        get() = userId

    override val remoteId: String?
        get() = null

    override val totalSpace: Long
        get() = 0L

    /**
     * Checks only that an access token is present; expiry is judged separately by isExpired.
     */
    override fun isValid(): Boolean = !accessToken.isNullOrEmpty()

    override fun isRefreshing(): Boolean = isRefreshingToken

    /** expiresTime is the token lifetime in seconds from updateTime. */
    override fun isExpired(): Boolean = concurrency <= 0

    override fun connect() {
    }

    override fun type(): String = type

    override fun toJSONString(): String {
        return JsonHelper.toJson(this)
    }

    /**
     * Starts a refresh-token exchange. It refuses when the refresh token is null (an empty one is
     * still sent) or when a refresh is already in flight. Otherwise it sends the client id, client
     * secret and refresh token from AuthConfigFactory's Guangya config. GuangyaUpdateTokenListener
     * then stores the new tokens, clears the flag and notifies the listener.
     */
    override fun setRefreshListener(listener: Consumer<Source>?) {
        Ln.logWarning(
            TAG,
            "updateToken, ${maskToken(accessToken)}, ${maskToken(refreshToken)}"
        )
        if (refreshToken == null) {
            Ln.logInfo(TAG, "updateToken, refreshToken invalid")
            ConsumerHelper.reportError(listener)
            return
        }
        if (isRefreshingToken) {
            Ln.logInfo(TAG, "updateToken, isRefreshingToken")
            ConsumerHelper.reportError(listener)
            return
        }
        // The flag is set before the request is queued, so a second call made before the response
        // arrives is turned away by the check above.
        isRefreshingToken = true
        val httpListener = GuangyaUpdateTokenListener(this, listener)
        val config = AuthConfigFactory.createConfig(SourceType.guangya)
        val appId = config.clientId
        val appSecret = config.clientSecret
        val requestBody = JSONObject().apply {
            put("client_id", config.clientId)
            put("client_secret", config.clientSecret)
            put("grant_type", "refresh_token")
            put("refresh_token", refreshToken)
        }.toString()
        // This method returns before the exchange finishes; the outcome reaches the caller only
        // through httpListener.
        addRequest(
            GuangyaUpdateTokenRequest(
                url = "https://openapi-account.guangyapan.com/v1/auth/token",
                method = 1,
                clientId = appId,
                projectId = appSecret,
                body = requestBody,
                listener = httpListener
            )
        )
    }

    override fun refresh() {
    }

    /**
     * Copies every persisted credential and profile field from another Guangya record into this
     * object in place, so existing references see the new tokens. type is a val and the
     * in-progress flags are left unchanged. Any other Source type is logged and ignored.
     */
    override fun updateFrom(other: Source) {
        if (other !is GuangyaDiskSource) {
            Ln.logDebug(TAG, "applyServerCredential: type mismatch, expect GuangyaDiskSource but got $other")
            return
        }
        this.userId = other.userId
        this.username = other.username
        this.accessToken = other.accessToken
        this.tokenType = other.tokenType
        this.deviceId = other.deviceId
        this.refreshToken = other.refreshToken
        this.expiresTime = other.expiresTime
        this.updateTime = other.updateTime
        this.createTime = other.createTime
    }

    /**
     * Fetches the account profile. Three guards report an error to a non-null listener and send
     * nothing: a null refresh token, an empty access token, or a fetch already in progress.
     * Otherwise it sets isUpdatingUserInfo and GuangyaUpdateUserInfoListener applies the result.
     */
    override fun updateUserInfo(listener: Consumer<Source>?) {
        Ln.logWarning(
            TAG,
            "updateUserInfo, ${maskToken(accessToken)}, ${maskToken(refreshToken)}"
        )
        if (refreshToken == null) {
            if (listener != null) {
                ConsumerHelper.reportError(listener)
            }
            return
        }
        // This local snapshot is the value checked for emptiness and also the value sent, so the
        // !! below cannot throw even if the property changes in between.
        val accessToken = accessToken
        if (TextUtils.isEmpty(accessToken)) {
            Ln.logInfo(TAG, "updateUserInfo, accessToken is null")
            if (listener != null) {
                ConsumerHelper.reportError(listener)
            }
            return
        }
        if (isUpdatingUserInfo) {
            Ln.logInfo(TAG, "updateUserInfo, isUpdatingUserInfo")
            if (listener != null) {
                ConsumerHelper.reportError(listener)
            }
            return
        }
        isUpdatingUserInfo = true
        val httpListener = GuangyaUpdateUserInfoListener(this, listener)
        addRequest(
            GuangyaUserInfoRequest(
                accessToken = accessToken!!,
                listener = httpListener
            )
        )
    }

    override fun deleteFiles(mediaFiles: ArrayList<MediaFile>) {
        if (mediaFiles.isEmpty()) {
            return
        }
        try {
            resolveDownloadUrl(mediaFiles)
        } catch (throwable: Throwable) {
            // Failures are ignored here.
        }
    }

    /**
     * Blocks until each file's URL request has answered; callers in this class run it inside
     * TaskExecutor.execute. It returns the files that got a signed URL, in completion order rather
     * than input order, paired with the last failure code, or 0 when nothing failed. An empty
     * access token returns an empty list with -1 without sending anything.
     */
    fun resolveDownloadUrl(mediaFiles: List<MediaFile>): Pair<List<MediaFile>, Int?> {
        var mediaFiles: List<MediaFile> = mediaFiles
        Ln.logWarning(TAG, "resolveDownloadUrl: size ${mediaFiles.size}")
        val accessToken = accessToken
        if (TextUtils.isEmpty(accessToken)) {
            Ln.logInfo(TAG, "resolveDownloadUrl token invalid")
            return Pair(ArrayList(), -1)
        }
        // Files missing detail are filled through listFiles first. That call returns only the
        // files it found, so the list may shrink. If it throws, the original list is kept, and a
        // file still lacking GuangyaFileInfo detail cannot receive a URL below.
        try {
            if (mediaFiles.any { it.detail == null }) {
                mediaFiles = listFiles(mediaFiles, false, System.currentTimeMillis())
            }
        } catch (throwable: Throwable) {
            // Files keep their current detail when it cannot be resolved.
        }
        val resultFiles = ArrayList<MediaFile>()
        val errorWrapper = Ref.IntRef()
        // Sized after the detail step, so there is one count per request actually sent; each
        // success or failure callback below counts down exactly once.
        val countDownLatch = CountDownLatch(mediaFiles.size)
        mediaFiles.forEach { mediaFile ->
            if (!mediaFile.isVideo || mediaFile.isLocal || mediaFile.isNfo) {
                // Non-video, local and isNfo files use the resource-download endpoint. Only a
                // remote video not flagged isNfo takes the VOD endpoint in the else branch, which
                // also sends collectionName, or an empty string, as biz_id.
                val url = GuangyaResDownloadUrlRequest(
                    method = 1,
                    url = "https://openapi.guangyapan.com/openapi/v1/file/get_res_download_url",
                    accessToken = accessToken!!,
                    body = JSONObject().put("file_id", mediaFile.fileId()).toString(),
                    listener = object : GuangyaHttpListener<BaseResponse>(this@GuangyaDiskSource) {
                        override fun onSuccess(response: BaseResponse) {
                            val resData = response as GuangyaResDownloadUrlResponse
                            val code = resData.code
                            val message = resData.message
                            val data = resData.data
                            val signedUrl = data?.signedURL
                            val urlDuration = data?.urlDuration
                            Ln.logWarning(
                                TAG,
                                "resolveDownloadUrl onSuccess, $code, $message, $signedUrl, $urlDuration"
                            )
                            // An empty signed URL, or a detail that is not a GuangyaFileInfo,
                            // still counts down, but the file is left out of the result and no
                            // error code is recorded.
                            if (!signedUrl.isNullOrEmpty()) {
                                val fileInfo = mediaFile.detail as? GuangyaFileInfo
                                if (fileInfo != null) {
                                    fileInfo.downloadUrl = signedUrl
                                    resultFiles.add(mediaFile)
                                    Ln.logWarning(
                                        TAG,
                                        "resolveDownloadUrl, resultFiles.url: $signedUrl"
                                    )
                                }
                            }
                            countDownLatch.countDown()
                        }

                        override fun onRequestFailed(error: Int, errorMsg: String) {
                            Ln.logWarning(
                                TAG,
                                "resolveDownloadUrl onError, $error, $errorMsg"
                            )
                            // Failures overwrite each other, so only the last code to arrive is
                            // returned.
                            errorWrapper.element = error
                            countDownLatch.countDown()
                        }
                    }
                )
                addRequest(url)
            } else {
                val url = GuangyaVodUrlRequest(
                    1,
                    "https://openapi.guangyapan.com/openapi/v1/file/get_vod_download_url",
                    null,
                    null,
                    accessToken!!,
                    null,
                    null,
                    JSONObject().put("file_id", mediaFile.fileId()).put("biz_id", mediaFile.collectionName ?: "").toString(),
                    object : GuangyaHttpListener<BaseResponse>(this@GuangyaDiskSource) {
                        override fun onSuccess(response: BaseResponse) {
                            val resData = response as GuangyaVodUrlResponse
                            val code = resData.code
                            val message = resData.message
                            val data = resData.data
                            val signedUrl = data?.signedUrl
                            val urlDuration = data?.urlDuration
                            val requestId = data?.requestId
                            Ln.logWarning(
                                TAG,
                                "resolveDownloadUrl vod onSuccess, $code, $message, $signedUrl, $urlDuration, $requestId"
                            )
                            if (!signedUrl.isNullOrEmpty()) {
                                val fileInfo = mediaFile.detail as? GuangyaFileInfo
                                if (fileInfo != null) {
                                    fileInfo.downloadUrl = signedUrl
                                    resultFiles.add(mediaFile)
                                    Ln.logWarning(
                                        TAG,
                                        "resolveDownloadUrl vod, resultFiles.url: $signedUrl"
                                    )
                                }
                            }
                            countDownLatch.countDown()
                        }

                        override fun onRequestFailed(error: Int, errorMsg: String) {
                            Ln.logWarning(
                                TAG,
                                "resolveDownloadUrl vod onError, $error, $errorMsg"
                            )
                            errorWrapper.element = error
                            countDownLatch.countDown()
                        }
                    }
                )
                addRequest(url)
            }
        }
        // Waits on the latch through AppUtils.awaitLatch before the shared result list and error
        // code are read.
        AppUtils.awaitLatch(countDownLatch, null)
        Ln.logWarning(
            TAG,
            "resolveDownloadUrl, finished, resultFiles size: ${resultFiles.size}"
        )
        return Pair(resultFiles, errorWrapper.element)
    }

    fun getTag(): String {
        return userId
    }

    /**
     * Identity is the account: only userId is compared, consistent with hashCode below.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is GuangyaDiskSource) {
            return false
        }
        return other.userId == userId
    }

    override fun hashCode(): Int {
        return Objects.hash(userId)
    }

    override fun toString(): String {
        return "type=$type, username=$username, userid=$userId, accessToken=${maskToken(accessToken)}, refreshToken=${maskToken(refreshToken)}, updateTime=$updateTime, createTime=$createTime, expiresTime=$expiresTime"
    }

    /**
     * Lists one folder's direct children page by page, starting at page 0 with 5 retries. A null
     * root lists with a null parentId, and queryId goes into the startTime slot, where it only
     * labels log lines.
     */
    override fun readStream(
        rootMediaFile: MediaFile?,
        listener: ProgressiveConsumer<List<MediaFile>>,
        queryId: Long
    ) {
        Ln.logError(TAG, "queryMediaFilesUnder($queryId): $rootMediaFile")
        queryMediaFilesUnderFolder(rootMediaFile, listener, 0, 5, 0, queryId)
    }

    override fun clearCache() {
    }

    override fun getPlayUrl(path: MediaFile, listener: Consumer<String>, httpMode: String) {
        SourceUrlUtils.resolveRealUrlAsync(path, this, listener, httpMode)
    }

    override fun fetchFileList(i: Int, listener: Consumer<String>, httpMode: String) {
        SourceUrlUtils.recursiveQueryRealUrl(this, httpMode, listener, i)
    }

    override fun resolvePlayUrl(
        path: MediaFile,
        httpMode: String?,
        shouldCancel: Boolean,
        listener: Consumer<ResolutionInfo>
    ) {
        // The file's download URL is played as is.
        TaskExecutor.execute {
            // resolveDownloadUrl blocks, hence the executor. The first resolved file supplies the
            // URL through getPathFor; an empty result, a failed request or an empty path all end
            // in onError with -1.
            val url = resolveDownloadUrl(listOf(path)).first.firstOrNull()?.getPathFor(this)
            if (url.isNullOrEmpty()) listener.onError(-1, "no download url")
            else listener.onSuccess(ResolutionInfo(url, "downloadUrl", path.fileId()))
        }
    }

    /**
     * Turns a URI carrying a file_id query parameter into a GuangyaMediaFile by fetching that
     * file's detail. The URI path is normalized to exactly one leading slash and passed to
     * fromFileInfo, so "//movies/a.mkv" becomes "/movies/a.mkv", while a null path stays null. A
     * missing file_id or access token fails at once with -1.
     */
    override fun resolveUri(uri: Uri, listener: Consumer<MediaFile>) {
        val fileId = runCatching { uri.getQueryParameter("file_id") }.getOrNull()
        val path = runCatching { uri.path?.let { "/${it.trimStart('/')}" } }.getOrNull()
            ?.trim()?.takeIf { it.isNotEmpty() }
        if (fileId.isNullOrEmpty()) {
            listener.onError(-1, "fileId invalid")
            return
        }
        val accessToken = accessToken
        if (accessToken.isNullOrEmpty()) {
            listener.onError(-1, "token invalid")
            return
        }
        val targetFileId = fileId
        val url = GuangyaFileInfoRequest(
            1,
            "https://openapi.guangyapan.com/openapi/v1/file/get_file_detail",
            null,
            null,
            accessToken,
            JSONObject().put("file_id", targetFileId).toString(),
            null,
            null,
            object : GuangyaHttpListener<BaseResponse>(this@GuangyaDiskSource) {
                override fun onSuccess(response: BaseResponse) {
                    val resData = response as GuangyaFileInfoResponse
                    val code = resData.code
                    val data = resData.data
                    val fileInfo = data?.fileInfo
                    val fileName = data?.fileInfo?.fileName
                    val fileId = data?.fileInfo?.fileId
                    val parentId = data?.fileInfo?.parentId
                    Ln.logWarning(
                        TAG,
                        "queryMediaFileByUri onSuccess, code: $code filename: $fileName fileId: $fileId parentId: $parentId"
                    )
                    if (data == null || fileInfo == null) {
                        Ln.logInfo(TAG, "queryMediaFileByUri file not exist")
                        listener.onError(
                            403,
                            "File Not Found"
                        )
                        return
                    }
                    val videoResource = data.videoResource?.firstOrNull {
                        it.info?.defaultResolution == true
                    } // 使用默认分辨率
                    // Height, width and duration come from the default-resolution video resource;
                    // when no such resource exists they are set to 0.
                    val videoResourceInfo = videoResource?.info
                    val resolution = videoResourceInfo?.resolution
                    // An invalid entry, or one describing a different file than the one requested,
                    // is reported as 403 File Not Found, the same as an empty response.
                    if (fileInfo.isValid() && fileInfo.fileId == targetFileId) {
                        fileInfo.videoHeight = resolution?.height ?: 0
                        fileInfo.videoWidth = resolution?.width ?: 0
                        fileInfo.duration = videoResourceInfo?.duration ?: 0L
                        listener.onSuccess(
                            GuangyaMediaFile.fromFileInfo(
                                this@GuangyaDiskSource,
                                fileInfo,
                                path
                            )
                        )
                    } else {
                        Ln.logInfo(TAG, "queryMediaFileByUri, data invalid")
                        listener.onError(
                            403,
                            "File Not Found"
                        )
                    }
                }

                override fun onRequestFailed(error: Int, errorMsg: String) {
                    Ln.logWarning(
                        TAG,
                        "queryMediaFileByUri onError, $error, $errorMsg"
                    )
                    // Request failures pass the server's code and message straight to the
                    // listener.
                    listener.onError(error, errorMsg)
                }
            }
        )
        addRequest(url)
    }

    /**
     * Refreshes details synchronously by listing each distinct parent folder once and keeping the
     * entries whose ids were requested. Files are grouped by parentFileId, with null under "", and
     * each group gets its own paged listing and MediaDetailSyncConsumer, sharing resultFiles, the
     * latch and the error holder. Example: three files, two under parent A and one under B, start
     * two listings with a latch of 2.
     */
    override fun listFiles(
        mediaFiles: List<MediaFile>,
        recursive: Boolean,
        queryId: Long
    ): List<MediaFile> {
        val groupedMediaFiles = mediaFiles.groupBy { it.parentFileId ?: "" }
        val countDownLatch = CountDownLatch(groupedMediaFiles.size)
        val resultFiles = ArrayList<MediaFile>()
        val errorWrapper = Ref.IntRef()
        groupedMediaFiles.forEach { (key, value) ->
            Ln.logWarning(
                TAG,
                "resolveMediaDetailSync groupedMediaFiles, key: $key, size: ${value.size},value: $value"
            )
            val fileIds = value.map { it.fileId() }
            queryMediaFilesByParentId(
                key,
                MediaDetailSyncConsumer(
                    fileIds = ArrayList(fileIds),
                    resultFiles = resultFiles,
                    countDownLatch = countDownLatch,
                    errorWrapper = errorWrapper,
                )
            )
        }
        AppUtils.awaitLatch(countDownLatch, null)
        // If any group recorded one of the error codes MediaDetailSyncConsumer keeps, the whole
        // call throws IOException; resolveDownloadUrl catches it and keeps its files unchanged.
        if (errorWrapper.element != 0) {
            throw IOException()
        }
        // Detail is copied onto the caller's own objects, in input order. A file absent from its
        // parent's listing is dropped, so the returned list can be shorter than the input. If an
        // id appears twice in the listings, the last one seen wins.
        val resultFilesMap = resultFiles.associateBy { it.fileId() }
        val allFiles = ArrayList<MediaFile>()
        mediaFiles.forEach { originalFile ->
            resultFilesMap[originalFile.fileId()]?.let { resultFile ->
                (resultFile as? GuangyaMediaFile)?.detail?.let {
                    originalFile.detail = it
                }
                allFiles.add(originalFile)
            }
        }
        val length = mediaFiles.size
        val length2 = allFiles.size
        Ln.logInfo(
            TAG,
            "resolveMediaDetailSync($queryId): original: $length, return $length2"
        )
        return allFiles
    }

    override fun loadSubtitle(
        mediaFile: MediaFile,
        listener: Consumer<ResolutionPlayResult>,
        previousUrl: String?,
        asMkv: Boolean
    ) {
        // The work runs on TaskExecutor rather than on the calling thread: the file's download URL
        // is its one resolution.
        TaskExecutor.execute {
            // Resolves the same way as resolvePlayUrl. When previousUrl is given, it replaces the
            // file id as the third ResolutionInfo field, and the single resolution goes to
            // notifyFirstResolution.
            val url = resolveDownloadUrl(listOf(mediaFile)).first.firstOrNull()?.getPathFor(this)
            if (url.isNullOrEmpty()) listener.onError(-1, "no download url")
            else notifyFirstResolution(listener, listOf(ResolutionInfo(url, "downloadUrl", previousUrl ?: mediaFile.fileId())))
        }
    }

    override fun queryExternalSubtitles(
        mediaFile: MediaFile,
        asMkv: Boolean,
        isConvert: Boolean,
        existedOnly: Boolean,
        listener: Consumer<Source.SubtitleQueriedResult>
    ) {
        // Subtitle discovery is done by SubtitleQueryRunnable on the executor; this source
        // supplies itself, the file and the request flags.
        TaskExecutor.execute(SubtitleQueryRunnable(this, asMkv, mediaFile, existedOnly, listener, 1))
    }

    /**
     * Lists rootMediaFile's children one page at a time. offset is the page index, retryLimit the
     * retries left, currentCount the entries delivered so far, and startTime only labels logs.
     * Assuming full pages of 200, 450 children give pages of 200, 200 and 50: three onSuccess
     * calls, then onProgress. With exactly 400, the third page is empty and only onProgress
     * follows.
     */
    fun queryMediaFilesUnderFolder(
        rootMediaFile: MediaFile?,
        listener: ProgressiveConsumer<List<MediaFile>>,
        offset: Int,
        retryLimit: Int,
        currentCount: Int,
        startTime: Long
    ) {
        // Without a token, the error and the end signal are delivered directly on the calling
        // thread rather than posted like the callbacks below.
        if (TextUtils.isEmpty(accessToken)) {
            Ln.logInfo(TAG, "doQueryMediaFilesUnder token invalid $accessToken")
            listener.onError(-1, "token invalid")
            listener.onProgress()
            return
        }
        val limit = 200
        val fileId = rootMediaFile?.fileId()
        val url = GuangyaListFileRequest(
            accessToken = accessToken!!,
            parentId = fileId,
            page = offset,
            listener = object : GuangyaHttpListener<BaseResponse>(this@GuangyaDiskSource) {
                override fun onSuccess(response: BaseResponse) {
                    val resData = response as GuangyaListFileResponse
                    val code = resData.code
                    val message = resData.message
                    val data = resData.data
                    val total = data?.total
                    val size = data?.list?.size
                    val list = data?.list
                    Ln.logWarning(
                        TAG,
                        "queryMediaFilesUnder onSuccess: $code $message, $total, $size, $list, $rootMediaFile"
                    )
                    val resultFiles = ArrayList<MediaFile>()
                    val fileInfos = data?.list
                    if (fileInfos != null && fileInfos.isNotEmpty()) {
                        fileInfos.forEach { fileInfo ->
                            if (fileInfo.isValid()) {
                                // Each child's path is built from the root's filePath; a null root
                                // passes null.
                                val filePath = rootMediaFile?.filePath()
                                resultFiles.add(
                                    GuangyaMediaFile.fromFileInfo(
                                        this@GuangyaDiskSource,
                                        fileInfo,
                                        filePath
                                    )
                                )
                            }
                        }
                    }
                    if (resultFiles.isNotEmpty()) {
                        Ln.logInfo(
                            TAG,
                            "queryMediaFilesUnder($startTime) $rootMediaFile batch: ${currentCount + resultFiles.size}"
                        )
                        TaskExecutor.post { listener.onSuccess(resultFiles) }
                    }
                    // The raw page size, invalid entries included, decides whether to fetch
                    // another page, so a full page of entries that fail isValid still leads to the
                    // next page.
                    val size2 = data?.list?.size ?: 0
                    if (size2 >= limit) {
                        // retryLimit carries over unchanged to the next page, so one retry budget
                        // is shared by every page of a listing.
                        TaskExecutor.execute { queryMediaFilesUnderFolder(rootMediaFile, listener, offset + 1, retryLimit, currentCount + resultFiles.size, startTime) }
                    } else {
                        Ln.logInfo(
                            TAG,
                            "queryMediaFilesUnder($startTime) $rootMediaFile total: ${currentCount + resultFiles.size}"
                        )
                        TaskExecutor.post { listener.onProgress() }
                    }
                }

                override fun onRequestFailed(errorCode: Int, errorMessage: String) {
                    Ln.logInfo(
                        TAG,
                        "queryMediaFilesUnder onError $rootMediaFile return: $errorCode $errorMessage"
                    )
                    val retryErrors = intArrayOf(
                        -1,
                        407
                    )
                    val shouldRetry = retryErrors.contains(errorCode)
                    // Codes -1 and 407 repeat the same page after 3 seconds with one retry fewer.
                    // Starting from 5 in readStream, that allows five retries before the error and
                    // end signal are posted.
                    if (shouldRetry && retryLimit > 0) {
                        TaskExecutor.scheduleDelayed({ queryMediaFilesUnderFolder(rootMediaFile, listener, offset, retryLimit - 1, currentCount, startTime) }, 3000L)
                        return
                    }
                    if (errorCode == 401) {
                        TaskExecutor.post { listener.onError(errorCode, errorMessage); listener.onProgress() }
                    } else {
                        TaskExecutor.post { listener.onError(errorCode, errorMessage); listener.onProgress() }
                    }
                }
            },
        )
        addRequest(url)
    }

    /**
     * Uses the same paging scheme as queryMediaFilesUnderFolder with differently named counters:
     * offset is the retries left (3 by default), i the page index and j the running count. Entries
     * are built with a null parent path, since listFiles uses only their ids and detail.
     */
    fun queryMediaFilesByParentId(
        pathId: String,
        listener: ProgressiveConsumer<List<MediaFile>>,
        offset: Int = 3,
        i: Int = 0,
        j: Int = 0,
        startTime: Long = System.currentTimeMillis()
    ) {
        if (TextUtils.isEmpty(accessToken)) {
            Ln.logInfo(TAG, "doQueryMediaFilesByParentId token invalid")
            listener.onError(-1, "token invalid")
            listener.onProgress()
            return
        }
        val accessToken = accessToken
        val limit = 200
        val url = GuangyaListFileRequest(
            accessToken = accessToken!!,
            parentId = pathId,
            page = i,
            listener = object : GuangyaHttpListener<BaseResponse>(this@GuangyaDiskSource) {
                override fun onSuccess(response: BaseResponse) {
                    val resData = response as GuangyaListFileResponse
                    val code = resData.code
                    val message = resData.message
                    val data = resData.data
                    val total = data?.total
                    val size = data?.list?.size
                    val list = data?.list
                    Ln.logWarning(
                        TAG,
                        "doQueryMediaFilesByParentId onSuccess: $code $message, $total, $size, $list, $pathId"
                    )
                    val resultFiles = ArrayList<MediaFile>()
                    data?.list?.let { list ->
                        if (list.isNotEmpty()) {
                            list.forEach { fileInfo ->
                                if (fileInfo.isValid()) {
                                    resultFiles.add(
                                        GuangyaMediaFile.fromFileInfo(
                                            this@GuangyaDiskSource,
                                            fileInfo,
                                            null
                                        )
                                    )
                                }
                            }
                        }
                    }
                    if (resultFiles.isNotEmpty()) {
                        Ln.logInfo(
                            TAG,
                            "doQueryMediaFilesByParentId($startTime) $pathId batch: ${j + resultFiles.size}"
                        )
                        TaskExecutor.post { listener.onSuccess(resultFiles) }
                    }
                    val size2 = data?.list?.size ?: 0
                    if (size2 >= limit) {
                        // The retry budget in offset carries over unchanged to the next page.
                        TaskExecutor.execute { queryMediaFilesByParentId(pathId, listener, offset, i + 1, j + resultFiles.size, startTime) }
                    } else {
                        Ln.logInfo(
                            TAG,
                            "doQueryMediaFilesByParentId($startTime) $pathId total: ${j + resultFiles.size}"
                        )
                        TaskExecutor.post { listener.onProgress() }
                    }
                }

                override fun onRequestFailed(errorCode: Int, errorMessage: String) {
                    Ln.logInfo(
                        TAG,
                        "doQueryMediaFilesByParentId onError $pathId return: $errorCode $errorMessage"
                    )
                    val retryErrors = intArrayOf(
                        -1,
                        407
                    )
                    val shouldRetry = retryErrors.contains(errorCode)
                    // Retryable codes repeat the same page after 3 seconds while retries remain;
                    // otherwise onError and then onProgress are posted together.
                    if (shouldRetry && offset > 0) {
                        TaskExecutor.scheduleDelayed({ queryMediaFilesByParentId(pathId, listener, offset - 1, i, j, startTime) }, 3000L)
                    } else {
                        TaskExecutor.post { listener.onError(errorCode, errorMessage); listener.onProgress() }
                    }
                }
            },
        )
        addRequest(url)
    }

    companion object {
        /**
         * Reads the numeric "code" field of a JSON text; malformed JSON or a missing field gives
         * 0.
         */
        fun parseErrorCode(text: String): Int {
            return runCatching { JSONObject(text).optInt("code", 0) }.getOrDefault(0)
        }
    }
}

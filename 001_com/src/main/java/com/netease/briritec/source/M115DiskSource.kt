/*
 * Holds the stored credentials of one M115 drive account and implements Source by sending
 * libclouddisk HTTP requests with the current access token. The fields are serialized with Moshi
 * under the JSON names shown and the object is Parcelable. Folder listings fetch one page per
 * request and pass each batch to a ProgressiveConsumer by posting to TaskExecutor; when a page
 * comes back full, a ProgressiveListTask continues the listing, and failures with code -1 or 407
 * are retried 3000 ms later. listFiles and resolveDownloadUrl block the calling thread on a
 * CountDownLatch until every callback they started has reported. The isRefreshingToken and
 * isUpdatingUserInfo flags turn away a second token or user-info request while one is still
 * pending.
 */
package com.netease.briritec.source

import android.net.Uri
import android.os.SystemClock
import androidx.profileinstaller.MultiplexedRunnable
import com.netease.briritec.R
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.download.internal.MediaTaskRunnable
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.TimeUtils
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.launchIO
import com.netease.libclouddisk.BaseResponse
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.M115HttpListener
import com.netease.libclouddisk.ProgressiveConsumer
import com.netease.libclouddisk.ConsumerHelper
import com.netease.libclouddisk.request.m115.FileInfo
import com.netease.libclouddisk.request.m115.M115PanFileInfoRetryPolicy
import com.netease.libclouddisk.request.m115.M115PanDownloadUrlRequest
import com.netease.libclouddisk.request.m115.M115PanDownloadUrlResponse
import com.netease.libclouddisk.request.m115.M115PanFileInfoRequest
import com.netease.libclouddisk.request.m115.M115PanFileInfoResponse
import com.netease.libclouddisk.request.m115.M115PanListFileRequest
import com.netease.libclouddisk.request.m115.M115PanListFileResponse
import com.netease.libclouddisk.request.m115.M115PanVideoPlayResponse
import com.netease.libclouddisk.request.m115.M115RefreshTokenRequest
import com.netease.libclouddisk.request.m115.M115RefreshTokenResponse
import com.netease.libclouddisk.request.m115.M115UserInfoRequest
import com.netease.libclouddisk.request.m115.M115UserInfoResponse
import com.netease.libclouddisk.sendRequest
import com.ps.framework.network.Param
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.coroutines.GlobalScope
import kotlinx.parcelize.Parcelize
import java.io.IOException
import java.util.Objects
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import kotlin.math.max

/**
 * Stored account record. The concurrency arithmetic treats expiresTime and updateTime as
 * millisecond values. equals and hashCode use only userId, so two records for the same user with
 * different tokens count as equal, and a set or map keeps just one of them.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class M115DiskSource(
    @Json(name = "type") val type: String = "m115drive",
    @Json(name = "user_id") override var userId: String = "",
    @Json(name = "username") var username: String? = null,
    @Json(name = "token") var token: String? = null,
    @Json(name = "refresh_token") var refreshToken: String? = null,
    @Json(name = "expires_time") var expiresTime: Long = 0L,
    @Json(name = "update_time") var updateTime: Long = 0L,
    @Json(name = "create_time") var createTime: Long = 0L,
    @Json(name = "vip_expire") var vipExpire: Long = 0L, // 0为非会员
) : Source {

    /** The access token; stored in JSON under "token". */
    @Json(ignore = true)
    var accessToken: String?
        get() = token
        set(value) {
            // Writes through to token, so both names share one serialized field, and the ignore
            // flag keeps this alias out of the JSON.
            token = value
        }

    /**
     * Set by setRefreshListener just before the refresh request goes out; while it is true,
     * further refresh calls fail at once. It is not serialized, so a record restored from JSON
     * starts with it false. UpdateTokenCallback below clears it whether the request succeeds or
     * fails.
     */
    @Json(ignore = true)
    var isRefreshingToken: Boolean = false

    /**
     * The same guard for updateUserInfo. UpdateUserInfoCallback clears it on both success and
     * failure.
     */
    @Json(ignore = true)
    var isUpdatingUserInfo: Boolean = false

    override val path2: String
        get() = userId

    override val avatar: String?
        get() {
        return this.accessToken
    }



    override val totalSpace: Long
        get() {
        return updateTime
    }

    override fun isAuthorized(): Boolean {
        return true
    }

    override fun isExpired(): Boolean {
        return true
    }


    override fun isRefreshing(): Boolean {
        return false
    }

    /**
     * A record restored with the default vipExpire of 0 counts as invalid until a user-info
     * response supplies a positive expiry.
     */
    override fun isValid(): Boolean = vipExpire > 0L

    /**
     * Returns the whole minutes left before the access token expires, clamped at 0. The remaining
     * time is expiresTime minus the time elapsed since updateTime.
     */
    override val concurrency: Int
        get() {
        // Outside release builds, this preference makes the token look expired, which forces 0
        // without touching the stored times.
        if (!AppUtils.isReleaseBuild() && SharedPref.getBoolean("m115_test_refresh_token", false)) {
            Ln.logWarning("M115DiskSource", "expireInMinutes test refresh token")
            return 0
        }
        val expireInMinutes = (expiresTime - (System.currentTimeMillis() - updateTime)) / 1000 / 60
        Ln.logWarning(
            "M115DiskSource",
            "expireInMinutes: expiresTime: $expiresTime updateTime: $updateTime result: $expireInMinutes"
        )
        // Worked example: expiresTime 7,200,000 with updateTime 30 minutes ago gives (7,200,000 −
        // 1,800,000) / 1000 / 60 = 90. Once more time has passed than expiresTime, the difference
        // is negative and max turns it into 0. Integer division truncates, so 59 seconds left also
        // gives 0.
        return max(
            0L,
            (expiresTime - (System.currentTimeMillis() - updateTime)) / 1000 / 60
        ).toInt()
    }

    /**
     * Only M115 files that belong to this same account are playable; files from any other source
     * type or another user id are refused.
     */
    override fun canPlay(mediaFile: MediaFile): Boolean {
        if (mediaFile !is M115MediaFile) {
            return false
        }
        return mediaFile.driveUserId == userId
    }


    /**
     * Runs only for non-member accounts. It shows the filter tip toast at most once per calendar
     * day. The frequency recorder is keyed by type, so all records sharing that type share the
     * daily limit. The work runs on an IO coroutine, so this call returns before the check is
     * made.
     */
    override fun clearCache() {
        if (vipExpire == 0L) {
            GlobalScope.launchIO {
                val source = SharedPref.getFrequencyRecorder(type)
                val lastOccurTime = source.lastOccurTime
                if (!TimeUtils.isSameDay(lastOccurTime)) {
                    ToastUtil.show(
                        ContextUtils.getString2(R.string.file_list_toast_filter_115_tips)
                    )
                    source.lastOccurTime = System.currentTimeMillis()
                    SharedPref.saveFrequencyRecorder(type, source)
                }
            }
        }
    }

    /**
     * Copies every persisted field except type. The two in-progress flags are left alone. If the
     * argument is another kind of Source, the call only logs and changes nothing.
     */
    override fun updateFrom(source: Source) {

        if (source !is M115DiskSource) {
            Ln.logDebug(
                "M115DiskSource",
                "applyServerCredential: type mismatch, expect M115DiskSource but got $source"
            )
            return
        }
        this.userId = source.userId
        this.username = source.username
        this.accessToken = source.accessToken
        this.refreshToken = source.refreshToken
        this.expiresTime = source.expiresTime
        this.updateTime = source.updateTime
        this.createTime = source.createTime
        this.vipExpire = source.vipExpire

    }

    /**
     * Checks its preconditions in this order: a refresh token, then a non-empty access token, then
     * no user-info request already running. Each failure reports an error through ConsumerHelper
     * without sending anything. When all checks pass, the flag is raised before the request is
     * sent, so another call made before the listener clears it is refused.
     */
    override fun updateUserInfo(updateUserInfoCallback: Consumer<Source>?) {
        Ln.logWarning(
            "M115DiskSource",
            "updateUserInfo, hasAccessToken: ${!accessToken.isNullOrEmpty()}, hasRefreshToken: ${refreshToken != null}"
        )
        if (null == refreshToken) {
            ConsumerHelper.reportError(updateUserInfoCallback)
            return
        }

        // The local copy lets the compiler treat the token as non-null for the request below, even
        // though the property itself is mutable.
        val token = accessToken
        if (token.isNullOrEmpty()) {
            Ln.logInfo("M115DiskSource", "updateUserInfo, accessToken is null")
            ConsumerHelper.reportError(updateUserInfoCallback)
            return
        }

        if (isUpdatingUserInfo) {
            Ln.logInfo("M115DiskSource", "updateUserInfo, isUpdatingUserInfo")
            ConsumerHelper.reportError(updateUserInfoCallback)
            return
        }

        isUpdatingUserInfo = true
        M115UserInfoRequest(
            token,
            UpdateUserInfoListener(this, updateUserInfoCallback),
        ).sendRequest()
    }


    override fun connect() {
    }

    override fun getPlayUrl(
        mediaFile: MediaFile,
        consumer: Consumer<String>,
        subtitle: String,
    ) {
        SourceUrlUtils.resolveRealUrlAsync(mediaFile, this, consumer, subtitle)
    }

    /**
     * Queues a PlayInfoQueryTask and returns at once; the result reaches consumer from that task.
     */
    override fun loadSubtitle(
        mediaFile: MediaFile,
        consumer: Consumer<ResolutionPlayResult>,
        playInfo: String?,
        allowAio: Boolean,
    ) {
        TaskExecutor.execute(
            PlayInfoQueryTask(
                this,
                mediaFile,
                playInfo,
                allowAio,
                consumer,
                1
            )
        )
    }



    /**
     * Queues a SubtitleQueryTask and returns at once; the matches are delivered to consumer later.
     */
    override fun queryExternalSubtitles(
        mediaFile: MediaFile,
        caseSensitive: Boolean,
        includeAdult: Boolean,
        sourceStrategy: Boolean,
        consumer: Consumer<Source.SubtitleQueriedResult>
    ) {
        Ln.logError(
            "M115DiskSource",
            "querySubtitlesOfMediaFile $mediaFile"
        )
        TaskExecutor.execute(
            SubtitleQueryTask(
                this,
                caseSensitive,
                includeAdult,
                mediaFile,
                sourceStrategy,
                consumer
            )
        )
    }


    override fun readStream(
        folder: MediaFile?,
        listener: ProgressiveConsumer<List<MediaFile>>,
        startTime: Long
    ) {
        Ln.logError(
            "M115DiskSource",
            "queryMediaFilesUnder($startTime): $folder"
        )


        // Starts a listing at the first page, with 5 retries allowed and a starting count of 0. A
        // null folder lists the root.
        doQueryMediaFilesUnder2(folder, listener, 5, 0, 0, startTime)

    }

    override fun deleteFiles(files: ArrayList<MediaFile>) {
        if (files.isEmpty()) {
            return
        }

        try {
            resolveDownloadUrl(files)
        } catch (e: Throwable) {
        }
    }

    /**
     * Nfo and local files cannot be resolved through the drive, so they fail straight away. Every
     * other file is resolved on an IO coroutine.
     */
    override fun resolvePlayUrl(
        mediaFile: MediaFile,
        subtitle: String?,
        isAIO: Boolean,
        consumer: Consumer<ResolutionInfo>
    ) {
        if (mediaFile.isNfo || mediaFile.isLocal) {
            ConsumerHelper.reportError(consumer)
            return
        }

        GlobalScope.launchIO {
            queryResolutionQuick(subtitle, mediaFile, this@M115DiskSource, consumer)
        }
    }

    override fun fetchFileList(
        resolution: Int,
        consumer: Consumer<String>,
        playInfo: String
    ) {
        SourceUrlUtils.recursiveQueryRealUrl(
            this,
            playInfo,
            consumer,
            resolution
        )
    }

    override fun type(): String = type

    override fun updateTime(): Long = createTime

    /**
     * Derived by SourceUrlUtils from this record rather than stored, so it follows later changes
     * to the fields it reads.
     */
    override val key: String
        get() {
        return SourceUrlUtils.sourceKey(this)
    }

    override fun refresh() {
    }

    override val remoteId: String?
        get() {
        return null
    }


    /**
     * Blocks until every folder listing it starts has finished. It returns the input files that
     * still exist at the same path, each given its fresh FileInfo as detail, in input order. It
     * throws IOException if any listing reported an error.
     */
    override fun listFiles(
        files: List<MediaFile>,
        originalFileUrl: Boolean,
        startTime: Long
    ): List<MediaFile> {

        // Files are grouped by fileName(), and each group's key is used as the parent id of one
        // listing. Worked example: three files whose keys are "A", "A" and "" make two groups,
        // listing "A" and "0", and the latch starts at 2.
        val groupedMediaFiles: MutableMap<String, MutableList<MediaFile>> = mutableMapOf()


        files.forEach { file ->

            groupedMediaFiles.getOrPut(file.fileName()) { mutableListOf() }
                .add(file)
        }

        // One count per group. Each count is released by the group's
        // ResolveMediaDetailCallback.onProgress, so the wait ends only after every listing has
        // reported progress. With no input there are no groups, no requests are sent, and the
        // latch starts at zero.
        val countDownLatch = CountDownLatch(groupedMediaFiles.size)
        val resultFiles: MutableList<MediaFile> = mutableListOf()

        // Holds the code of the last listing error reported; any non-zero value makes the call
        // throw after the wait.
        val hasError = Ref.IntRef() // 标记是否有错误

        // 遍历分组后的文件，分别发起请求
        groupedMediaFiles.forEach { (key, value) ->
            Ln.logWarning(
                "M115DiskSource",
                "resolveMediaDetailSync groupedMediaFiles, key: $key, size: ${value.size},value: $value"
            )

            val fileIds = value.map { it.fileId() }

            // An empty key means the files sit in the root folder, which the listing request
            // addresses as "0".
            val parentId = key.ifEmpty { "0" }


            queryMediaFilesByParentId(
                parentId,
                ResolveMediaDetailCallback(
                    fileIds = fileIds,
                    resultFiles = resultFiles,
                    latch = countDownLatch,
                    hasError = hasError,
                )
            )
        }

        // 等待所有请求完成并检查是否有错误
        AppUtils.awaitLatch(countDownLatch, null)
        if (hasError.element != 0) {
            throw IOException()
        }

        // If several results share a fileId, associateBy keeps the last one.
        val resultMap = resultFiles
            .associateBy { it.fileId() }

        val filteredFiles: MutableList<MediaFile> = mutableListOf()

        files.forEach { file ->
            val newFile = resultMap[file.fileId()]
            // Drops a file when the drive no longer lists its id, or when the listed path differs
            // from the one in the input.
            if (newFile == null || newFile.filePath() != file.filePath()) {
                return@forEach
            }

            // The input object is the one returned; only its detail is replaced, and only when the
            // fetched copy carries FileInfo.
            if (newFile is M115MediaFile) {
                newFile.fileInfo?.let {
                    file.detail = it
                }
            }

            filteredFiles.add(file)
        }

        Ln.logError(
            LOG_TAG,
            "resolveMediaDetailSync($startTime): original: ${files.size}, return ${filteredFiles.size}"
        )

        return filteredFiles
    }

    override fun toJSONString(): String {
        return JsonHelper.toJson2(this)
    }

    /**
     * Tokens are masked: a null or empty token is printed as it is, and any other value prints as
     * ***.
     */
    override fun toString(): String {
        return "type=${this.type}" +
                ", username=$username, " +
                 "userid=$userId" +
                 ", accessToken=${if (accessToken.isNullOrEmpty()) accessToken else "***"}" +
                 ", refreshToken=${if (refreshToken.isNullOrEmpty()) refreshToken else "***"}" +
                 ", updateTime=$updateTime" +
                 ", createTime=$createTime" +
                 ", expiresTime=$expiresTime"
    }

    /**
     * Looks up one file by the file_id query parameter of the URI and delivers it as an
     * M115MediaFile.
     */
    override fun resolveUri(
        uri: Uri,
        consumer: Consumer<MediaFile>
    ) {
        // Android's getQueryParameter throws for opaque URIs; the catch turns that into a missing
        // id, which is then reported as an invalid fileId.
        val fileId = try {
            uri.getQueryParameter("file_id")
        } catch (e: Throwable) {
            null
        }
        if (fileId.isNullOrEmpty()) {
            consumer.onError(-1, "fileId invalid")
            return
        }

        val token = accessToken
        if (token.isNullOrEmpty()) {
            consumer.onError(-1, "token invalid")
            return
        }

        val response = object : M115HttpListener<BaseResponse>(this@M115DiskSource) {
            override fun onSuccess(response: BaseResponse) {
                response as M115PanFileInfoResponse
                val data = response.data
                Ln.logWarning(
                    LOG_TAG,
                    "queryMediaFileByUri onSuccess, code: ${response.code} " +
                            "filename: ${data?.filename} " +
                            "fileId: ${data?.fileId} " +
                            "parentId: ${data?.parentId}"
                )

                if (null == data) {
                    Ln.logInfo(LOG_TAG, "queryMediaFileByUri file not exist")
                    consumer.onError(403, "File Not Found")
                    return
                }

                // The response must describe the exact file that was asked for. An invalid entry,
                // or an entry for some other id, is reported the same way as a missing file: 403.
                if (!data.isValid() || data.fileId != fileId) {
                    Ln.logInfo(LOG_TAG, "queryMediaFileByUri, data invalid")
                    consumer.onError(403, "File Not Found")
                    return
                }

                consumer.onSuccess(M115MediaFile.fromFileInfo(this@M115DiskSource, data))
            }

            override fun onRequestFailed(code: Int, msg: String) {
                Ln.logWarning(
                    LOG_TAG,
                    "queryMediaFileByUri onError, $code, $msg"
                )
                consumer.onError(code, msg)
            }
        }
        M115PanFileInfoRequest(
            0,
            "https://proapi.115.com/open/folder/get_info",
            token,
            arrayOf(
                Param("file_id", fileId),
            ),
            null,
            response
        ).apply {
            // File-info lookups use their own retry policy instead of the request's default.
            setRetryPolicy(M115PanFileInfoRetryPolicy())
        }.sendRequest()
    }

    /**
     * Lists one page of parentId and sends the valid entries to listener; later pages are fetched
     * by ProgressiveListTask. On an early failure it calls onError and then onProgress, so callers
     * waiting on onProgress, such as listFiles, are still released.
     */
    fun queryMediaFilesByParentId(
        parentId: String,
        listener: ProgressiveConsumer<List<MediaFile>>,
        retry: Int = 3,
        startTime: Long = 0,
        queryCount: Int = 0,
        requestStartTime: Long = System.currentTimeMillis(),
    ) {
        val token = accessToken
        if (token.isNullOrEmpty()) {
            Ln.logInfo(LOG_TAG, "doQueryMediaFilesByParentId token invalid")
            listener.onError(-1, "token invalid")
            listener.onProgress()
            return
        }

        if ( parentId.isEmpty()) {
            Ln.logInfo(
                LOG_TAG,
                "doQueryMediaFilesByParentId parentId invalid $parentId"
            )
            listener.onError(-1, "parentId invalid")
            listener.onProgress()
            return
        }

        // The page size comes from the stored config, and the same value decides below whether
        // another page is needed.
        val pageSize = SharedPref.getConfig().requestPageMaxCount.pageMaxCount

        val response = object : M115HttpListener<BaseResponse>(this@M115DiskSource) {
            override fun onSuccess(response: BaseResponse) {
                response as M115PanListFileResponse
                val data: List<FileInfo>? = response.data
                val cachedResult: ArrayList<MediaFile> = ArrayList()
                // Invalid entries are skipped but still count toward data.size. Worked example:
                // with pageSize 100, a page of 100 entries with 3 invalid delivers 97 files and
                // still asks for the next page.
                if (!data.isNullOrEmpty()) {
                    data.forEach {
                        if (it.isValid()) {
                            cachedResult.add(M115MediaFile.fromFileInfo(this@M115DiskSource, it))
                        }
                    }
                }

                // An empty batch is not posted, so listener receives onSuccess only when there are
                // files to hand over.
                if (cachedResult.isNotEmpty()) {
                    Ln.logError(
                        LOG_TAG,
                        "doQueryMediaFilesByParentId($requestStartTime) $parentId batch: ${cachedResult.size + queryCount}"
                    )
                    TaskExecutor.post(
                        ProgressiveQueryRunnable(
                            listener,
                            cachedResult,
                            6
                        )
                    )
                }

                // 递归查询
                if ((data?.size ?: 0) >= pageSize) {
                    TaskExecutor.execute(
                        ProgressiveListTask(
                            startTime,
                            pageSize,
                            queryCount,
                            cachedResult,
                            this@M115DiskSource,
                            parentId,
                            listener,
                            retry,
                            requestStartTime,
                            0
                        )
                    )

                } else {
                    Ln.logError(
                        LOG_TAG,
                        "doQueryMediaFilesByParentId($requestStartTime) $parentId total: ${cachedResult.size + queryCount}"
                    )
                    TaskExecutor.post(
                        ProgressiveCompletionRunnable(
                            listener,
                            11
                        )
                    )
                }
            }

            // Codes -1 and 407 are retried with the same arguments after 3000 ms, as long as retry
            // is above zero. Every other failure, and any failure once retry is zero, is posted to
            // listener as an error.
            override fun onRequestFailed(code: Int, msg: String) {
                // -1、407 错误时重试
                if ((code == -1 || code == 407)
                    && retry > 0
                ) {
                    // 延时3s重试
                    TaskExecutor.scheduleDelayed(
                        SourceProgressiveTask(
                            this@M115DiskSource,
                            parentId,
                            listener,
                            retry,
                            startTime,
                            queryCount,
                            requestStartTime,
                            0,
                        ),
                        3000
                    )
                    return
                }

                // 失败
                Ln.logInfo(
                    LOG_TAG,
                    "doQueryMediaFilesByParentId $parentId return: $code " + msg
                )
                TaskExecutor.post(
                    ProgressiveConsumerFailTask(
                        listener,
                        code,
                        msg,
                        4,
                    )
                )
            }

        }


        M115PanListFileRequest(
            token,
            parentId,
            startTime,
            pageSize,
            response
        ).sendRequest()
    }


    /**
     * Fails at once when both lists are null or empty. Otherwise it hands both lists to a
     * MediaTaskRunnable on the executor, and that runnable reports to originConsumer.
     */
    fun convertToM3u8(
        file: MediaFile,
        resourceId: String,
        videoData: List<M115PanVideoPlayResponse.VideoUrl>?,
        subtitleData: List<M115PanVideoPlayResponse.VideoUrl>?,
        originConsumer: Consumer<List<ResolutionInfo>>
    ) {
        if (videoData.isNullOrEmpty() && subtitleData.isNullOrEmpty()) {
            originConsumer.onError(-1, "convertM3U8 resolution data invalid")
            return
        }

        TaskExecutor.execute(
            MediaTaskRunnable(
                videoData,
                subtitleData,
                resourceId,
                file,
                originConsumer,
                11,
            )
        )
    }

    companion object {
        /** Entries asked for per page of a folder listing. */
        const val M115_PAGE_SIZE = 1150

        const val LOG_TAG: String = "M115DiskSource"
    }

    /**
     * Only userId is compared; tokens, times and membership do not affect equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is M115DiskSource) return false

        if (other.userId != this.userId) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same single field equals compares, which keeps the two consistent.
        return Objects.hash(userId)
    }

    /**
     * Lists one page of folder, with a null folder or an empty file id meaning the root "0". It
     * differs from queryMediaFilesByParentId in two ways: it keeps only entries whose parentId
     * matches the folder asked for, and a 401 failure goes to a MultiplexedRunnable instead of the
     * general failure task.
     */
    fun doQueryMediaFilesUnder2(
        folder: MediaFile?,
        listener: ProgressiveConsumer<List<MediaFile>>,
        retry: Int,
        page_id: Long,
        cacheCount: Int,
        startTime: Long,
    ) {
        val parentId: String = folder?.fileId()
            ?.takeIf { it.isNotEmpty() }
            ?: "0"

        val token = accessToken
        if (token.isNullOrEmpty()) {
            Ln.logInfo(LOG_TAG, "doQueryMediaFilesUnder token invalid $accessToken")
            listener.onError(-1, "token invalid")
            listener.onProgress()
            return
        }

        if (parentId.isEmpty()) {
            Ln.logInfo(LOG_TAG, "doQueryMediaFilesUnder(${folder?.filePath()}) failed: parent fileId is empty!")
            listener.onError(-1, "parent fileId is empty")
            listener.onProgress()
            return
        }

        // uptimeMillis is measured only to log how long the request took before its first batch
        // arrived.
        val requestStartTime = SystemClock.uptimeMillis()
        val pageSize = SharedPref.getConfig().requestPageMaxCount.pageMaxCount

        val response = object : M115HttpListener<BaseResponse>(this@M115DiskSource) {
            override fun onSuccess(response: BaseResponse) {
                response as M115PanListFileResponse

                val cachedResult: ArrayList<MediaFile> = ArrayList()
                val data: List<FileInfo>? = response.data

                if (!data.isNullOrEmpty()) {
                    data.forEach {
                        // Entries reporting a different parent are left out of the batch, but they
                        // still count toward the page-full test below.
                        if (it.isValid() && it.parentId == parentId) {
                            cachedResult.add(M115MediaFile.fromFileInfo(this@M115DiskSource, it))
                        }
                    }
                }

                if (cachedResult.isNotEmpty()) {
                    Ln.logError(
                        LOG_TAG,
                        "queryMediaFilesUnder($startTime) $folder batch: ${cachedResult.size + cacheCount}, spend ${SystemClock.uptimeMillis() - requestStartTime}ms"
                    )
                    TaskExecutor.post(
                        ProgressiveQueryRunnable(
                            listener,
                            cachedResult,
                            7
                        )
                    )
                }

                // 递归查询
                val dataSize = data?.size ?: 0
                // Any full page hands over to ProgressiveListTask, which carries page_id, the
                // running count and this batch. The return stops the completion from being posted
                // too early.
                if (dataSize >= pageSize) {
                    TaskExecutor.execute(
                        ProgressiveListTask(
                            page_id,
                            pageSize,
                            cacheCount,
                            cachedResult,
                            this@M115DiskSource,
                            folder,
                            listener,
                            retry,
                            startTime,
                            1
                        )
                    )
                    return
                }

                Ln.logError(
                    LOG_TAG,
                    "queryMediaFilesUnder($startTime) $folder total: ${cachedResult.size + cacheCount}"
                )

                TaskExecutor.post(
                    ProgressiveCompletionRunnable(
                        listener,
                        12
                    )
                )
            }

            override fun onRequestFailed(code: Int, msg: String) {
                Ln.logInfo(
                    LOG_TAG,
                    "queryMediaFilesUnder onError $folder return: $code $msg"
                )

                // Retries keep the same page_id and count, so the page that failed is requested
                // again 3000 ms later.
                if ((code == -1 || code == 407)
                    && retry > 0
                ) {
                    // 延时3s重试
                    TaskExecutor.scheduleDelayed(
                        SourceProgressiveTask(
                            this@M115DiskSource,
                            folder,
                            listener,
                            retry,
                            page_id,
                            cacheCount,
                            startTime,
                            1,
                        ),
                        3000
                    )
                    return
                }

                // An authorization failure gets its own runnable, which also receives this source,
                // instead of the plain error path.
                if (code == 401) {
                    TaskExecutor.post(
                        MultiplexedRunnable(
                            listener,
                            code,
                            this@M115DiskSource,
                            5
                        )
                    )
                    return
                }

                TaskExecutor.post(
                    ProgressiveConsumerFailTask(
                        listener,
                        code,
                        msg,
                        5,
                    )
                )
            }

        }

        M115PanListFileRequest(
            token,
            parentId,
            page_id,
            pageSize,
            response
        ).sendRequest()
    }

    /**
     * Sends the token refresh request, although the name speaks of a listener. Only a null refresh
     * token is rejected here; an empty one is still sent. A refresh already in progress makes this
     * call fail right away.
     */
    override fun setRefreshListener(consumer: Consumer<Source>?) {
        Ln.logWarning(
            LOG_TAG,
            "updateToken, hasAccessToken: ${!accessToken.isNullOrEmpty()}, hasRefreshToken: ${refreshToken != null}"
        )

        val refreshToken = refreshToken ?: run {
            Ln.logInfo(LOG_TAG, "updateToken, refreshToken invalid")
            ConsumerHelper.reportError(consumer)
            return
        }

        if (isRefreshingToken) {
            Ln.logInfo(LOG_TAG, "updateToken, isRefreshingToken")
            ConsumerHelper.reportError(consumer)
            return
        }

        // Raised before the request is sent, so a second call made while this one is pending is
        // refused.
        isRefreshingToken = true

        M115RefreshTokenRequest(
            com.android.volley.Request.Method.POST, "https://passportapi.115.com/open/refreshToken", null, null, arrayOf(
                Param("refresh_token", refreshToken),
            ),
            UpdateTokenListener(this, consumer)
        ).sendRequest()
    }


    /**
     * Blocks until every download-url request has answered. It returns the files that received a
     * url together with the last error code, or 0 if there was none. Without a token it returns an
     * empty list and -1 and sends nothing.
     */
    fun resolveDownloadUrl(
        files: List<MediaFile>,
    ): Pair<List<MediaFile>, Int> {
        Ln.logWarning(LOG_TAG, "resolveDownloadUrl: size ${files.size}")
        val token = accessToken
        if (token.isNullOrEmpty()) {
            Ln.logInfo(LOG_TAG, "resolveDownloadUrl token invalid")
            return Pair(ArrayList(), -1)
        }

        var resolvedFiles = files

        if (resolvedFiles.isNotEmpty()) {
            val unresolvedFiles: MutableList<MediaFile> = mutableListOf()

            // If any file lacks detail, the whole list is queried again through SourceUrlUtils.
            // runCatching swallows failures in this step, leaving the original list in place.
            runCatching {
                resolvedFiles.forEach { file ->
                    if (file.detail == null) {
                        unresolvedFiles.add(file)
                    }
                }

                if (unresolvedFiles.isNotEmpty()) {
                    resolvedFiles = SourceUrlUtils.queryFiles(this, resolvedFiles, 6)
                }
            }
        }

        val resultFiles: MutableList<MediaFile> = mutableListOf()
        val hasError = Ref.IntRef()

        // The latch is sized to the whole list; files without a pick code count down straight
        // away, so the wait cannot hang on them.
        val countDownLatch = CountDownLatch(resolvedFiles.size)

        // Worked example: of three files, one without a pick code, one failing with 500 and one
        // succeeding, the call returns the succeeding file with code 500.
        resolvedFiles.forEach { file ->
            val pickCode = (file as? M115MediaFile)?.pickCode

            if (pickCode.isNullOrEmpty()) {
                countDownLatch.countDown()
                return@forEach
            }

            M115PanDownloadUrlRequest(
                accessToken = token,
                fileId = file.fileId(),
                pickCode = pickCode,
                consumer = object : M115HttpListener<BaseResponse>(this@M115DiskSource) {
                    override fun onSuccess(response: BaseResponse) {
                        response as M115PanDownloadUrlResponse
                        Ln.logWarning(
                            LOG_TAG,
                            "resolveDownloadUrl onSuccess, ${response.code} ${response.message} ${response.state} ${response.url}"
                        )
                        // A file is returned only when the response has a url and its detail is a
                        // FileInfo that can hold the url; otherwise it is just counted down.
                        if (!response.url.isNullOrEmpty()) {
                            val metaData = file.detail
                            if (metaData is FileInfo) {
                                metaData.downloadUrl = response.url
                                resultFiles.add(file)
                                Ln.logWarning(LOG_TAG, "resolveDownloadUrl, resultFiles.url: ${response.url}")
                            }
                        }
                        countDownLatch.countDown()
                    }

                    override fun onRequestFailed(code: Int, msg: String) {
                        Ln.logWarning(
                            LOG_TAG,
                            "resolveDownloadUrl onError, $code, $msg"
                        )
                        hasError.element = code
                        countDownLatch.countDown()
                    }
                }
            ).sendRequest()
        }
        AppUtils.awaitLatch(countDownLatch, null)
        Ln.logWarning(
            LOG_TAG,
            "resolveDownloadUrl, finished, resultFiles size: ${resultFiles.size}"
        )
        return Pair(resultFiles, hasError.element)
    }


    /**
     * On success it clears the refresh flag, stamps updateTime with the current time and replaces
     * both tokens; if the response has no data, both become null. expiresTime is left as it was,
     * so concurrency then counts down from the new updateTime.
     */
    private class UpdateTokenCallback(
        private val source: M115DiskSource,
        private val consumer: Consumer<BaseResponse>?
    ) : M115HttpListener<BaseResponse>(source) {
        override fun onSuccess(response: BaseResponse) {
            response as M115RefreshTokenResponse
            source.isRefreshingToken = false
            source.updateTime = System.currentTimeMillis()

            source.accessToken = response.data?.accessToken
            source.refreshToken = response.data?.refreshToken
            consumer?.onSuccess(response)
        }

        override fun onRequestFailed(code: Int, msg: String) {
            source.isRefreshingToken = false
            consumer?.onError(code, msg)
        }
    }

    /**
     * On success it clears the flag and overwrites username and userId from the response; a
     * missing id becomes an empty string. vipExpire changes only when the response carries an
     * expiry.
     */
    private class UpdateUserInfoCallback(
        val source: M115DiskSource,
        val consumer: Consumer<BaseResponse>?
    ) : M115HttpListener<BaseResponse>(source) {

        override fun onSuccess(response: BaseResponse) {
            response as M115UserInfoResponse
            source.isUpdatingUserInfo = false
            source.username = response.data?.userName
            source.userId = response.data?.userId?.toString().orEmpty()
            response.data?.vipInfo?.expire?.let {
                source.vipExpire = it
            }
            consumer?.onSuccess(response)
        }

        override fun onRequestFailed(code: Int, msg: String) {
            source.isUpdatingUserInfo = false
            consumer?.onError(code, msg)
        }
    }

    // 收集目录下 fileIds 对应的文件，查询结束时计数
    private class ResolveMediaDetailCallback(
        private val fileIds: List<String>,
        private val resultFiles: MutableList<MediaFile>,
        private val latch: CountDownLatch,
        private val hasError: Ref.IntRef,
    ) : ProgressiveConsumer<List<MediaFile>> {
        /**
         * May be called once for each page batch of a folder; each time it keeps only the files
         * whose ids were requested.
         */
        override fun onSuccess(data: List<MediaFile>) {
            resultFiles.addAll(
                data.filter { file ->
                    fileIds.contains(file.fileId())
                }
            )
        }

        /**
         * Only records the code; the latch is released by onProgress, so an error on its own does
         * not end the wait.
         */
        override fun onError(code: Int, msg: String) {
            Ln.logWarning(
                LOG_TAG,
                "resolveMediaDetailSync onError, $code, $msg"
            )
            hasError.element = code
        }

        /**
         * Each listing's single progress call releases exactly one latch count in listFiles.
         */
        override fun onProgress() {
            latch.countDown()
        }
    }


}

/*
 * Represents one signed-in cloud drive account as a record that can be stored as JSON and passed
 * as a Parcel, and implements Source by sending requests to the drive's open API through
 * addRequest. Browsing starts in readStream: with no parent it returns synthetic root folders for
 * the resource and backup drives, and otherwise queryMediaFilesUnder fetches a folder's children
 * one page of up to 100 at a time. queryDownloadUrlSync and listFiles block the calling thread on
 * a CountDownLatch until a listener callback counts it down. Other calls report to consumers
 * through TaskExecutor. updateFrom rewrites the token fields in place, and equality depends only
 * on userId.
 */
package com.netease.briritec.source

import android.net.Uri
import com.netease.briritec.R
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.briritec.model.FrequencyRecorder
import com.netease.briritec.network.request.addRequest
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.TimeUtils
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.launchIO
import com.netease.libclouddisk.AliHttpListener
import com.netease.libclouddisk.AuthConfigFactory
import com.netease.libclouddisk.BaseResponse
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper
import com.netease.libclouddisk.OAuthConfig
import com.netease.libclouddisk.ProgressiveConsumer
import com.netease.libclouddisk.request.ali.AliPanFileDownloadUrlRequest
import com.netease.libclouddisk.request.ali.AliPanFileDownloadUrlResponse
import com.netease.libclouddisk.request.ali.AliPanFileInfoBatchRequest
import com.netease.libclouddisk.request.ali.AliPanFileInfoBatchResponse
import com.netease.libclouddisk.request.ali.AliPanFileListRequest
import com.netease.libclouddisk.request.ali.AliPanFileListResponse
import com.netease.libclouddisk.request.ali.AliPanFileSearchRequest
import com.netease.libclouddisk.request.ali.AliPanFileSearchResponse
import com.netease.libclouddisk.request.ali.AliPanTokenRequest
import com.netease.libclouddisk.request.ali.AliPanVideoPreviewInfoRequest
import com.netease.libclouddisk.request.ali.AliPanVideoPreviewInfoResponse
import com.netease.libclouddisk.request.ali.FileInfo
import com.ps.framework.utils.getString
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.coroutines.GlobalScope
import kotlinx.parcelize.Parcelize
import source.async.QueryTask
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.util.Objects
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min

/**
 * Alibaba Cloud Drive Source.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class AliDiskSource(
    @Json(name = "type") val type: String = "alidrive",
    @Json(name = "user_id") override var userId: String = "",
    @Json(name = "username") var username: String? = null,
    @Json(name = "avatar") override var avatar: String? = null,
    @Json(name = "phone") var phone: String? = null,
    @Json(name = "backup_drive_id") var backupDriveId: String? = null,
    @Json(name = "resource_drive_id") var resourceDriveId: String? = null,
    @Json(name = "token") var token: String? = null,
    @Json(name = "token_type") var tokenType: String? = null,
    @Json(name = "refresh_token") var refreshToken: String? = null,
    @Json(name = "expires_time") var expiresTime: Long = 0,
    @Json(name = "update_time") var updateTime: Long = 0,
    @Json(name = "code") var code: String? = null,
    @Json(name = "create_time") var createTime: Long = 0,
    @Json(ignore = true) var identity: String? = null,
    @Json(ignore = true) var loginSource: String? = null,
    @Json(ignore = true) var deviceId: String? = null,
    @Json(ignore = true) var thirdPartyVip: Boolean? = null,
    @Json(ignore = true) var thirdPartyVipExpireTime: Long? = null,
) : Source {

    /**
     * Holds the blocking download-url lookup, which deleteFiles calls once for each file.
     */
    companion object {

        /**
         * Sends one download-url request, blocks until its listener fires, then calls the consumer
         * exactly once. It reports success with the url when the url is non-empty, and otherwise
         * reports onError with the failure code and message. If the request succeeds but returns
         * no url, the error is reported as code 0 with an empty message. source.token must be
         * non-null, because the !! throws before any request is sent.
         */
        fun queryDownloadUrlSync(
            source: AliDiskSource,
            file: AliMediaFile,
            consumer: Consumer<String>,
        ) {
            val now = System.currentTimeMillis()
            // These captured vars are written inside the listener callbacks and read after the
            // await. The countDown/await pair on the latch makes those writes visible to the
            // waiting thread.
            var downloadUrl: String? = null
            var errorCode = 0
            var errorMessage = ""
            val latch = CountDownLatch(1)
            addRequest(
                AliPanFileDownloadUrlRequest(
                    source.token!!,
                    file.driveId,
                    file.fileId,
                    object : AliHttpListener<BaseResponse>(source) {
                        override fun onSuccess(response: BaseResponse) {
                            // A response of any other type leaves the url null.
                            downloadUrl = when (response) {
                                is AliPanFileDownloadUrlResponse -> response.url
                                else -> null
                            }
                            latch.countDown()
                        }

                        override fun onRequestFailed(code: Int, message: String) {
                            errorCode = code
                            errorMessage = message
                            latch.countDown()
                        }
                    })
            )
            // Waits until either onSuccess or onRequestFailed has counted the latch down.
            AppUtils.awaitLatch(latch, null)
            Ln.logError("AliDiskSource", "queryDownloadUrlOfMediaFileSync($now) return $downloadUrl")
            // An empty url counts as a failure, just like a null one.
            if (downloadUrl.isNullOrEmpty()) {
                consumer.onError(errorCode, errorMessage)
            } else {
                consumer.onSuccess(downloadUrl!!)
            }
        }
    }

    /**
     * Minutes left before the token expires.
     */
    override val concurrency: Int
        get() {
        // Treats expiresTime as a lifetime in seconds and subtracts the seconds elapsed since
        // updateTime, which is in milliseconds. For example, expiresTime 7200 with updateTime 30
        // minutes ago gives 7200 - 1800 = 5400 seconds.
        val seconds =
            expiresTime - (System.currentTimeMillis() - updateTime) / 1000
        // Converts to whole minutes and floors at zero. So 5400 s gives 90, while an expired token
        // at -120 s gives -2, clamped to 0.
        val minute = max(0L, seconds / 60).toInt()
        return minute
    }

    /**
     * Starts a token request built from the stored refreshToken and the alidrive OAuth config.
     * This record and the listener are handed to AliDiskSourceUpdateTokenCallback.
     */
    override fun setRefreshListener(listener: Consumer<Source>?) {
        val config: OAuthConfig = AuthConfigFactory.createConfig(SourceType.alidrive)
        addRequest(AliPanTokenRequest(config, null, refreshToken, AliDiskSourceUpdateTokenCallback(this, listener)))
    }

    override val totalSpace: Long
        get() {
        // Reports updateTime, the millisecond time of the last token update, rather than a size.
        return updateTime
    }


    /**
     * Query real play url of MediaFile
     */
    override fun getPlayUrl(file: MediaFile, consumer: Consumer<String>, streamUri: String) {
        // Delegates url resolution to SourceUrlUtils, passing this account and the stream uri
        // along.
        SourceUrlUtils.resolveRealUrlAsync(file, this, consumer, streamUri)
    }

    override fun canPlay(mediaFile: MediaFile): Boolean {
        // Only files of this drive type can play; any other MediaFile is rejected before its
        // fields are read.
        if (mediaFile !is AliMediaFile) return false
        val mediaDriveId = mediaFile.driveId
        // The file must belong to the same user and lie on one of this account's two drives.
        val canPlay =
            mediaFile.driveUserId == this.userId && (mediaDriveId == resourceDriveId || mediaDriveId == backupDriveId)
        return canPlay
    }

    override fun clearCache() {
    }

    /**
     * Query subtitles of MediaFile.
     */
    override fun queryExternalSubtitles(
        mediaFile: MediaFile,
        synchronous: Boolean,
        withData: Boolean,
        onlyChineseSubtitle: Boolean,
        consumer: Consumer<Source.SubtitleQueriedResult>,
    ) {
        Ln.logError("AliDiskSource", "querySubtitlesOfMediaFile $mediaFile")
        // The cast throws ClassCastException for any file that is not an AliMediaFile. The file's
        // parent id goes into a Ref that AliSubtitleTask receives together with the consumer.
        val file = mediaFile as AliMediaFile
        TaskExecutor.execute(
            AliSubtitleTask(
                Ref.ObjectRef<String?>().apply {
                    element = file.parentFileId()
                },
                this,
                mediaFile,
                file,
                consumer,
                onlyChineseSubtitle,
            )
        )
    }

    /**
     * Copies every JSON-backed field from another record of the same type. It leaves type and the
     * ignored fields (identity, loginSource, deviceId and the VIP flags) unchanged.
     */
    override fun updateFrom(source: Source) {
        if (source !is AliDiskSource) {
            Ln.logDebug("AliDiskSource", "applyServerCredential: type mismatch, expect AliDiskSource but got $source")
            return
        }
        userId = source.userId
        username = source.username
        avatar = source.avatar
        phone = source.phone
        backupDriveId = source.backupDriveId
        resourceDriveId = source.resourceDriveId
        token = source.token
        tokenType = source.tokenType
        refreshToken = source.refreshToken
        expiresTime = source.expiresTime
        updateTime = source.updateTime
        code = source.code
        createTime = source.createTime
    }

    /**
     * Query MediaFile under path.
     *
     * @param consumer consumer interface.
     */
    override fun readStream(
        podcastMediaFile: MediaFile?,
        consumer: ProgressiveConsumer<List<MediaFile>>,
        timestamp: Long,
    ) {
        // no parent: return the root folders of the resource drive and the backup drive
        if (podcastMediaFile == null) {
            // Resource drive first, then backup drive; a null drive id adds no root.
            val list = mutableListOf<AliMediaFile>()
            resourceDriveId?.let {
                val item = createDriveRoot(it)
                list.add(item)
            }
            backupDriveId?.let {
                val item = createDriveRoot(it)
                list.add(item)
            }
            // With neither drive id set, the consumer gets only a completion and no files.
            if (list.isEmpty()) {
                TaskExecutor.post(ProgressiveCompletionRunnable(consumer, 0))
            } else {
                TaskExecutor.post(ProgressiveQueryRunnable(consumer, ArrayList<MediaFile>(list), 0))
            }
            // Returning here keeps the root case apart from the folder case. The folder case below
            // starts paging with 5 retries, no marker and a running count of 0.
            return
        }

        // list the children of the folder
        queryMediaFilesUnder(
            podcastMediaFile, consumer, 5,
            null, 0, timestamp
        )
    }

    override val key: String
        get() {
        // The key comes from SourceUrlUtils, built from this account.
        return SourceUrlUtils.sourceKey(this)
    }

    /**
     * Query MediaFile by batch API.
     *
     * @param mediaFiles to be queried
     */
    override fun listFiles(
        mediaFiles: List<MediaFile>,
        backupDrive: Boolean,
        timestamp: Long,
    ): List<MediaFile> {
        // Fetches details in batches of at most 100 files, one blocking batch request at a time,
        // and gathers the converted files into result. It throws IOException if a batch fails with
        // code 101, 401 or 407.
        val result = ArrayList<MediaFile>()
        val needQuerySub = mediaFiles.toMutableList()
        val size = mediaFiles.size
        // needQuerySub is a copy of mediaFiles, so needSize always equals size.
        val needSize = needQuerySub.size
        Ln.logError(
            "AliDiskSource",
            "resolveMediaDetailSync($timestamp) $size(${needSize} need to resolve detail) ..."
        )
        var errorCode = 0
        var start = 0
        // Only failure codes 101, 401 and 407 set errorCode and end the loop. Any other failure
        // leaves it at 0, so the next batch still runs and that batch's files are missing from
        // result.
        while (needSize > start && errorCode == 0) {
            // End index of the current batch. For 250 files the batches are 0 to 100, 100 to 200,
            // and 200 to 250.
            val end = min(100, needSize - start) + start
            // subList is a view over the copy, not over the caller's list.
            val sub = needQuerySub.subList(start, end)
            val latch = CountDownLatch(1)
            // A null token throws here, before this batch is sent.
            val accessToken = token!!
            // Each file is keyed by its drive id and file id, which become the file_list JSON
            // entries of the batch body.
            val fileIdList = sub.map { Pair(it.driveId, it.fileId()) }
            addRequest(
                AliPanFileInfoBatchRequest(
                    1,
                    "adrive/v1.0/openFile/batch/get",
                    JSONObject().put("file_list", JSONArray(fileIdList.map {
                        JSONObject().put("drive_id", it.first).put("file_id", it.second)
                    })).toString(),
                    accessToken,
                    listener = object : AliHttpListener<BaseResponse>(this@AliDiskSource) {
                        override fun onSuccess(response: BaseResponse) {
                            // The cast assumes the batch request always answers with an
                            // AliPanFileInfoBatchResponse.
                            val batchResponse = response as AliPanFileInfoBatchResponse
                            val rslt = batchResponse.items
                            Ln.logError(
                                "AliDiskSource",
                                "resolveMediaDetailSync($timestamp) size=${rslt?.size}"
                            )
                            // The success path does not count the latch down here. The latch, the
                            // batch and the shared result list are all handed to AliSubtitleTask
                            // instead.
                            TaskExecutor.execute(
                                AliSubtitleTask(
                                    batchResponse,
                                    backupDrive,
                                    sub,
                                    result,
                                    latch,
                                    this@AliDiskSource
                                )
                            )
                        }

                        override fun onRequestFailed(code: Int, message: String) {
                            Ln.logInfo(
                                "AliDiskSource", "resolveMediaDetailSync($timestamp) failed: " +
                                        code + " " + message
                            )
                            // Keeps the earlier errorCode unless this code is in the set that ends
                            // the loop.
                            errorCode = if (code in listOf(101, 401, 407)) code else errorCode
                            latch.countDown()
                        }
                    },
                    flags = 0
                )
            )
            // Blocks until this batch is settled before the next one starts, so batches never
            // overlap.
            AppUtils.awaitLatch(latch, null)
            start = end
        }
        // Any of the listed failure codes discards the partial result and throws an IOException
        // with no message.
        if (errorCode != 0) {
            throw IOException()
        }
        Ln.logError("AliDiskSource", "resolveMediaDetailSync($timestamp): return ${result.size}")
        return result
    }

    /**
     * Check if source is authorized user.
     *
     * Ali is *always* authorized user.
     */
    override fun isAuthorized(): Boolean {
        // Returns true for every record, whatever its token state.
        return true
    }

    /**
     * Uses the account's user id as path2.
     */
    override val path2: String
        get() = userId

    /** The account name under the spelling the user-info listeners use. */
    var userName: String?
        get() = username
        set(value) {
            // Writes through to username, so the serialized field stays the single source of the
            // name.
            username = value
        }

    override fun connect() {
    }

    /**
     * Whether the user has the third party VIP.
     */
    override fun isValid(): Boolean {
        // A null VIP flag (unknown) counts as not valid, just like false.
        return thirdPartyVip == true
    }

    override fun isExpired(): Boolean {
        // Reports expired for every record, without checking concurrency or the token times.
        return true
    }

    override fun isRefreshing(): Boolean {
        // Reports refreshing for every record, whatever the token state.
        return true
    }

    /**
     * Resolve the download urls of the Ali media files.
     *
     * @param files
     */
    override fun deleteFiles(files: ArrayList<MediaFile>) {
        // Despite its name, this resolves a download url for each AliMediaFile in turn, blocking
        // on each one, and stores the url in the file's fileInfo. Files of other types are
        // skipped.
        for (file in files) {
            if (file !is AliMediaFile) {
                continue
            }
            try {
                // Lookup errors are ignored. A throw, such as from a null token, skips to the next
                // file.
                queryDownloadUrlSync(this, file, object : Consumer<String> {
                    override fun onSuccess(value: String) {
                        // If fileInfo is null, the url is discarded.
                        file.fileInfo?.url = value
                    }

                    override fun onError(code: Int, message: String) {
                    }
                })
            } catch (e: Throwable) {
                continue
            }
        }
    }

    override fun refresh() {
        // Acts only when the VIP flag is explicitly false. A null flag means not yet known and
        // shows nothing.
        val vip = thirdPartyVip
        if (vip != null && vip != true) {
            GlobalScope.launchIO {
                // The recorder is stored per source type, so the once-a-day limit is shared by all
                // accounts of this type.
                val frequencyRecorder: FrequencyRecorder = SharedPref.getCheckRecorder(type)
                val lastOccurTime = frequencyRecorder.lastOccurTime
                val isSameDay = TimeUtils.isSameDay(lastOccurTime)
                // Shows the no-VIP toast at most once per day. It records the show time only when
                // the toast is actually shown.
                if (!isSameDay) {
                    ToastUtil.show(getString(R.string.alidisk_no_vip))
                    frequencyRecorder.lastOccurTime = System.currentTimeMillis()
                    SharedPref.saveCheckRecorder(type, frequencyRecorder)
                }
            }
        }
    }

    override fun updateUserInfo(listener: Consumer<Source>?) {
        // Without a token, the listener's onError is called at once on the caller's thread.
        // Otherwise AliDiskLoadRunnable does the load through TaskExecutor.
        if (token == null) {
            Ln.logInfo("AliDiskSource", "updateUserInfo $this failed: token is null")
            if (listener != null) {
                listener.onError()
            }
            return
        }
        TaskExecutor.execute(AliDiskLoadRunnable(this, listener))
    }

    override fun fetchFileList(podcastId: Int, consumer: Consumer<String>, tvId: String) {
        // Delegates to SourceUrlUtils.recursiveQueryRealUrl with this account, tvId and podcastId.
        SourceUrlUtils.recursiveQueryRealUrl(this, tvId, consumer, podcastId)
    }

    override fun toJSONString(): String {
        // JsonHelper serializes the @Json fields. Fields marked ignore = true are not written.
        return JsonHelper.toJson(this)
    }

    /**
     * Two records are equal whenever their userId matches, even if their tokens or drive ids
     * differ. hashCode hashes the same single field so the two stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AliDiskSource) return false
        if (other.userId != userId) return false
        return true
    }

    override fun hashCode(): Int {
        return Objects.hash(userId);
    }

    override fun toString(): String {
        // The text includes ids and the VIP flag but not the token fields.
        return "${type} username=$username userid=$userId resourceDriveId=$resourceDriveId backupDriveId=$backupDriveId identity=$identity thirdPartyVip=$thirdPartyVip"
    }

    /**
     * Query resolution play info of mediaFile.
     */
    override fun loadSubtitle(
        mediaFile: MediaFile,
        consumer: Consumer<ResolutionPlayResult>,
        tvId: String?,
        withData: Boolean
    ) {
        // Despite its name, this builds a list of resolution play options. It first resolves the
        // download url through queryDownloadUrl. The preview request built below is handed to
        // ResolutionPlayInfoConsumer rather than sent from this method.
        Ln.logWarning(
            "AliDiskSource", "queryResolutionPlayInfoOfMediaFile, " +
                    "tvId: $tvId, thirdPartyVip=$thirdPartyVip" +
                    " mediaFile id: ${mediaFile.fileId()}"
        )
        val file: AliMediaFile = mediaFile as AliMediaFile
        // Shared between ResolutionPlayInfoConsumer and the preview listener. The preview listener
        // reads the download url from here, if one was stored.
        val url = Ref.ObjectRef<String>()
        val request = AliPanVideoPreviewInfoRequest(
            token!!, file.driveId, file.fileId, subtitles = false,
            listener = object : AliHttpListener<BaseResponse>(this@AliDiskSource) {
                override fun onSuccess(response: BaseResponse) {
                    // The cast assumes the preview request always answers with an
                    // AliPanVideoPreviewInfoResponse.
                    val result = response as AliPanVideoPreviewInfoResponse
                    val videoPreviewPlayInfo = result.videoPreviewPlayInfo
                    // Maps the preview template ids to height labels; the mapper receives a
                    // mutable copy of this map.
                    val templateMap = mapOf(
                        "QHD" to "1440",
                        "FHD" to "1080",
                        "HD" to "720",
                        "SD" to "480",
                        "LD" to "360",
                    )
                    Ln.logWarning("AliDiskSource", "queryResolutionPlayInfoOfMediaFile response, videoPreviewPlayInfo: $videoPreviewPlayInfo")
                    Ln.logWarning("AliDiskSource", "queryResolutionPlayInfoOfMediaFile response, liveTranscodingTaskList size: ${videoPreviewPlayInfo?.liveTranscodingTaskList?.size}, liveTranscodingTaskList: ${videoPreviewPlayInfo?.liveTranscodingTaskList}")
                    // Drops null entries and any task with template id "4K", maps the rest through
                    // ResolutionInfoMapper, and keeps only the results that are ResolutionInfo.
                    // With no preview info the list is empty.
                    val resInfo: MutableList<ResolutionInfo> =
                        videoPreviewPlayInfo?.liveTranscodingTaskList?.asSequence()
                            ?.filterNotNull()
                            ?.filter { it.templateId != "4K" }
                            ?.map(
                                ResolutionInfoMapper(
                                    template2name = templateMap.toMutableMap<String?, String?>(),
                                    newName = tvId,
                                    mediaFile = mediaFile,
                                    caseId = 0
                                )
                            )
                            ?.filterIsInstance<ResolutionInfo>()
                            ?.toMutableList() ?: ArrayList()
                    // When a download url was resolved, it is added as an extra "downloadUrl"
                    // option. It is named by tvId, or by the file id when tvId is null.
                    if (!url.element.isNullOrBlank()) {
                        resInfo.add(
                            ResolutionInfo(
                                url.element!!, "downloadUrl",
                                tvId ?: (mediaFile as AliMediaFile).fileId,
                                null, null, null
                            )
                        )
                    }
                    // The rest of the work runs in an IO coroutine, passing the built options and
                    // the raw response to loadResolutionPlayInfo.
                    GlobalScope.launchIO {
                        loadResolutionPlayInfo(
                            tvId,
                            mediaFile,
                            resInfo,
                            withData,
                            consumer,
                            result
                        )
                    }
                }

                override fun onRequestFailed(code: Int, message: String) {
                    // Failures go to the consumer through a posted ConsumerErrorTask.
                    TaskExecutor.post(ConsumerErrorTask(consumer, code, message, 3))
                }
            }
        )
        // Starting with the download-url lookup means the url Ref can be filled in before the
        // preview listener reads it.
        queryDownloadUrl(
            mediaFile,
            ResolutionPlayInfoConsumer(
                url,
                mediaFile,
                tvId,
                this,
                request,
                withData,
                consumer
            )
        )
    }

    /**
     * Query MediaFile by URI.
     */
    override fun resolveUri(uri: Uri, listener: Consumer<MediaFile>) {
        // Reads the uri as follows: the host is the drive id, the last path segment is the file
        // id, and the query holds file_path and an optional parent_file_id. For host D1, last
        // segment F9 and file_path /a/b.mkv, this gives drive D1, file F9 and name b.mkv.
        val fileId = uri.lastPathSegment
        val filePath = uri.getQueryParameter("file_path")
        // Without file_path, File(null) throws, and the catch returns that same null, so fileName
        // is null.
        val fileName = try {
            File(filePath).name
        } catch (e: Throwable) {
            filePath
        }
        val driveId = uri.host
        // A uri with no host cannot name a drive, so the listener gets error -1 on a posted
        // runnable.
        if (driveId.isNullOrEmpty()) {
            Ln.logInfo("AliDiskSource", "queryMediaFileByUri failed: drive id is empty: $uri")
            TaskExecutor.post { listener.onError(-1, "drive id is empty: $uri") }
            return
        }

        val query = Ref.ObjectRef<String>()
        // Single quotes in ids and names are escaped with a backslash before they are put inside
        // the quoted search terms.
        query.element = "file_id='${fileId?.replace("'", "\\'")}'"
        val parentFileId = Ref.ObjectRef<String?>()
        uri.getQueryParameter("parent_file_id")?.let {
            parentFileId.element = it
            val escapedParentId = it.replace("'", "\\'")
            // With a parent id, the search also asks for the parent itself and for files under
            // that parent whose name matches fileName.
            query.element +=
                " or file_id='$escapedParentId' or parent_file_id='$escapedParentId' and name='${
                    fileName?.replace(
                        "'",
                        "\\'"
                    )
                }'"
        }

        addRequest(
            AliPanFileSearchRequest(
                token!!,
                driveId,
                query.element,
                object : AliHttpListener<BaseResponse>(this@AliDiskSource) {
                    override fun onSuccess(response: BaseResponse) {
                        response as AliPanFileSearchResponse
                        val items = response.items
                        if (items.isNullOrEmpty()) {
                            Ln.logInfo("AliDiskSource", "queryMediaFileByUri failed: empty resp")
                            TaskExecutor.post { listener.onError(403, "queryMediaFileByUri: empty response") }
                            return
                        }
                        val target = Ref.ObjectRef<FileInfo?>()
                        var parentFile: AliMediaFile? = null
                        // Treats as the target either the exact file id, or a same-named item that
                        // is not the parent; a later match replaces an earlier one. The item whose
                        // id equals the parent id becomes parentFile.
                        for (info in items) {
                            if (info.fileId == fileId || info.fileId != parentFileId.element && info.name == fileName) {
                                target.element = info
                                continue
                            }
                            if (info.fileId == parentFileId.element) {
                                parentFile = AliMediaFile.fromFileInfo(this@AliDiskSource, info)
                            }
                        }
                        val parentId = parentFileId.element
                        val found = target.element
                        // If a target was found but its parent differs from the requested parent
                        // id, the follow-up is handed to a QueryTask instead of reporting success.
                        if (parentId != null && found != null && parentId != found.parentFileId) {
                            // the matched file is not under the requested parent
                            val task = QueryTask(listener, parentFileId, target, 15)
                            TaskExecutor.post(task)
                            return
                        } else if (found != null) {
                            // The target is built with the parent found in the same search, which
                            // may be null, and with the uri's file_path.
                            val mediaFile = AliMediaFile.fromFileInfo(
                                this@AliDiskSource,
                                found,
                                parentFile,
                                filePath
                            )
                            TaskExecutor.post { listener.onSuccess(mediaFile) }
                            return
                        }
                        Ln.logInfo("AliDiskSource", "queryMediaFileByUri failed: no matched fileId: query=${query.element}")
                        // When nothing matched, the uri and the full response are handed to a
                        // QueryTask.
                        TaskExecutor.post(QueryTask(listener, uri, response, 16))
                    }

                    override fun onRequestFailed(code: Int, message: String) {
                        Ln.logInfo("AliDiskSource",
                            "queryMediaFileByUri failed: $message")
                        // A failed search reaches the listener through a posted ConsumerErrorTask.
                        TaskExecutor.post(ConsumerErrorTask(listener, code, message, 1))
                    }
                }
            )
        )
    }

    /**
     * Returns createTime, not the updateTime field.
     */
    override fun updateTime(): Long = createTime

    override fun type(): String {
        return type
    }

    override val remoteId: String?
        get() {
        // Returns null for every record.
        return null
    }

    override fun resolvePlayUrl(
        mediaFile: MediaFile,
        tvId: String?,
        withData: Boolean,
        consumer: Consumer<ResolutionInfo>,
    ) {
        // Only plain media files are resolved, in an IO coroutine. Directories and nfo files get
        // onError on the caller's thread.
        if (!mediaFile.isDirectory && !mediaFile.isNfo) {
            GlobalScope.launchIO { queryResolutionQuick(tvId, mediaFile, consumer) }
            return
        }
        consumer.onError()
    }

    /**
     * Lists one page of up to 100 children of a folder, starting at marker when one is given. id
     * is the number of children already reported, and retryCount limits retries of this page.
     */
    fun queryMediaFilesUnder(
        podcastMediaFile: MediaFile,
        consumer: ProgressiveConsumer<List<MediaFile>>,
        retryCount: Int,
        marker: String?,
        id: Int,
        timestamp: Long,
    ) {
        val mediaFile = podcastMediaFile as AliMediaFile
        addRequest(
            AliPanFileListRequest(
                1,
                "adrive/v1.0/openFile/list",
                JSONObject().put("drive_id", mediaFile.driveId).put("parent_file_id", mediaFile.fileId)
                    .put("limit", 100).apply { if (marker != null) put("marker", marker) }.toString(),
                token!!,
                object : AliHttpListener<BaseResponse>(this@AliDiskSource) {
                    override fun onRequestFailed(code: Int, message: String) {
                        // Failures with code -1 or 407 retry the same page after 3 s, with one
                        // fewer retry left. Starting from 5, a page can be sent up to six times
                        // before the error is reported.
                        if (code in listOf(-1, 407) && retryCount > 0) {
                            // retry after 3 seconds
                            TaskExecutor.postDelayed({
                                queryMediaFilesUnder(podcastMediaFile, consumer, retryCount - 1, marker, id, timestamp)
                            }, 3000L)
                            return
                        }
                        Ln.logError(
                            "AliDiskSource",
                            "queryMediaFilesUnder($timestamp) $mediaFile return: $code $message"
                        )
                        // The error is followed by onProgress in the same posted runnable, so the
                        // consumer sees them in that order.
                        TaskExecutor.post {
                            consumer.onError(code, message)
                            consumer.onProgress()
                        }
                    }

                    override fun onSuccess(response: BaseResponse) {
                        response as AliPanFileListResponse
                        val list = ArrayList<MediaFile>()
                        val mParent: AliDiskSource = this@AliDiskSource
                        val mParent1: AliMediaFile = mediaFile
                        val responseList = response.items
                        if (!responseList.isNullOrEmpty()) {
                            for (item in responseList) {
                                // Each item is wrapped with this account, and with the folder as
                                // its parent.
                                val local: MediaFile = AliMediaFile.fromFileInfo(
                                    mParent,
                                    item,
                                    mParent1
                                )
                                list.add(local)
                            }
                        }
                        // report this page
                        if (list.isNotEmpty()) {
                            // Running total of children so far, used only for the log; for
                            // example, 100 earlier plus a page of 37 gives 137.
                            val size = id + list.size
                            Ln.logInfo(
                                "AliDiskSource",
                                "queryMediaFilesUnder(" + timestamp + ") " + mediaFile + " batch: " + size
                            )
                            TaskExecutor.post(
                                ProgressiveQueryRunnable(
                                    consumer,
                                    list,
                                    1
                                )
                            )
                        }
                        // if has next page
                        if (response.nextMarker.isNullOrEmpty()) {
                            // With no next marker this is the last page, so completion is posted
                            // after that page's runnable.
                            val size = id + list.size
                            Ln.logInfo(
                                "AliDiskSource",
                                "queryMediaFilesUnder($timestamp) " + mediaFile + " total: " + size
                            )
                            TaskExecutor.post(
                                ProgressiveCompletionRunnable(
                                    consumer,
                                    1
                                )
                            )
                            return
                        } else {
                            // Continuing hands the response, which carries the next marker, to
                            // MediaFilesQueryTask. It also passes the running count, this page and
                            // the unchanged retry budget.
                            TaskExecutor.execute(
                                MediaFilesQueryTask(
                                    this@AliDiskSource,
                                    podcastMediaFile,
                                    consumer,
                                    retryCount,
                                    response,
                                    id,
                                    list,
                                    timestamp,
                                    0
                                )
                            )
                        }
                    }
                },
                0
            )
        )
    }

    fun createDriveRoot(driveId: String): AliMediaFile {
        // The root is named as the backup drive only when the id is non-empty and equals
        // backupDriveId. Every other id gets the resource drive name.
        val name = if (driveId.isNotEmpty() && driveId == backupDriveId) {
            getString(R.string.alidisk_backup_drive_name)
        } else {
            getString(R.string.alidisk_resource_drive_name)
        }
        // Builds a folder entry with file id "root" and path "/" plus the name, owned by this user
        // and type.
        return AliMediaFile(
            this.userId,
            this.type,
            "root",
            driveId,
            name,
            "/$name",
            "folder",
        )
    }

    fun queryDownloadUrl(
        podcastMediaFile: MediaFile,
        consumer: Consumer<String>,
    ) {
        // The cast throws for any non-AliMediaFile. The lookup itself runs as a QueryTask on
        // TaskExecutor.
        val mediaFile = podcastMediaFile as AliMediaFile
        TaskExecutor.execute(
            QueryTask(
                this,
                mediaFile,
                consumer,
                14
            )
        )
    }

}

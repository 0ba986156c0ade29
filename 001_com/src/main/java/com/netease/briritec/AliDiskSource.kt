/*
 * Holds one cloud-drive account of type alidrive (profile fields, drive ids, tokens) and turns
 * Source calls into HTTP requests queued on NetworkQueue against the adrive/v1.0 open-file
 * endpoints. Asynchronous methods answer through callbacks posted to AppExecutors.mainHandler,
 * while the Sync methods block their calling thread on a CountDownLatch until the request
 * callbacks run, which is why rename calls one inside AppExecutors.execute. The file and URL
 * requests read token with !!, so login must have stored an access token first. Browsing starts
 * from getRootFiles, whose drive-level roots listFiles and queryChildFiles page through. The
 * account is Parcelable, and equality depends only on userId.
 */
package com.netease.briritec

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import aa.AppExecutors

import ab.AliPanFileDownloadUrlRequest
import ab.AliPanFileGetRequest
import ab.AliPanFileListRequest
import ab.AliPanFileSearchRequest
import ab.AliPanPlayInfoRequest
import ab.AliPanTokenRequest
import ab.RequestRetryPolicy

import com.netease.briritec.utils.JsonHelper
import com.netease.libclouddisk.DiskCallback
import com.netease.libclouddisk.request.ali.AliPanFileDownloadUrlResponse
import com.netease.libclouddisk.request.ali.AliPanFileListResponse
import com.netease.libclouddisk.request.ali.AliPanFileSearchResponse
import com.netease.libclouddisk.request.ali.AliPanTokenResponse
import com.netease.libclouddisk.request.ali.FileInfo

import dc.p_2
import dc.r_2

import h1.NetworkQueue

import ia.AppLogger

import java.util.Objects
import java.util.concurrent.CountDownLatch

import kb.ResHelper

import kotlin.jvm.internal.Ref

import org.json.JSONObject

import s9.MediaDetailCallback
import s9.PlayInfoCallback
import s9.SourceCallback
import s9.SourceType
import s9.SubtitleQueryTask
import s9.UserInfoTask

import t9.DownloadCallback
import t9.RenameCallback

import va.ResourceUtils
import va.ToastUtils

import za.BaseResponse
import za.DiskConfigs
import za.ListCallback
import za.RequestCallback

/** 阿里云盘账号 */
@r_2(generateAdapter = true)
data class AliDiskSource(
        @p_2(name = "type")
        val type: String = "alidrive",
        @p_2(name = "user_id")
        val userId: String = "",
        @p_2(name = "username")
        var username: String? = null,
        @p_2(name = "avatar")
        var avatar: String? = null,
        @p_2(name = "phone")
        var phone: String? = null,
        @p_2(name = "backup_drive_id")
        var backupDriveId: String? = null,
        @p_2(name = "resource_drive_id")
        var resourceDriveId: String? = null,
        @p_2(name = "token")
        var token: String? = null,
        @p_2(name = "token_type")
        val tokenType: String? = null,
        @p_2(name = "refresh_token")
        var refreshToken: String? = null,
        @p_2(name = "expires_time")
        var expiresTime: Long = 0,
        @p_2(name = "update_time")
        var updateTime: Long = 0,

        @p_2(name = "code")
        val code: String? = null,
        @p_2(name = "create_time")
        val createTime: Long = 0,

        @p_2(ignore = true)
        var identity: String? = null,
        @p_2(ignore = true)
        var extraInfo: String? = null,
        @p_2(ignore = true)
        var extraInfo2: String? = null,
        /** 是否是第三方会员 */
        @p_2(ignore = true)
        var thirdPartyVip: Boolean? = null,
        @p_2(ignore = true)
        var extraLong: Long? = null,
) : Source {

    override fun type(): String = type

    /**
     * The name is the JSON that JsonHelper builds from this account, so it follows the field
     * values rather than being a fixed label.
     */
    override fun getName(): String = JsonHelper.toJson(this)

    /**
     * Null when the account has no resource drive id.
     */
    override fun getDisplayName(): String? = resourceDriveId

    override fun getRootPath(): String? = null

    /**
     * token and refreshToken are left out, so the logging calls below can print the account with
     * $this.
     */
    override fun toString(): String =
        "$type username=$username userid=$userId resourceDriveId=$resourceDriveId backupDriveId=$backupDriveId identity=$identity thirdPartyVip=$thirdPartyVip"

    override fun refreshToken(): String? = token

    /**
     * No connection state is kept here, so there is nothing to release.
     */
    override fun disconnect() {
    }

    /**
     * Sends the stored refreshToken in an AliPanTokenRequest; on success the account's own token
     * fields are overwritten in place before the consumer is told.
     */
    override fun login(consumer: DiskCallback<Source>) {
        NetworkQueue.add(
                AliPanTokenRequest(
                        DiskConfigs.of(SourceType.alidrive), null, refreshToken,
                        object : RequestCallback(this) {
                            override fun onSuccess(response: BaseResponse) {
                                response as AliPanTokenResponse
                                val source = this@AliDiskSource
                                AppLogger.i("AliDiskSource", "updateToken $source response: expiresIn=${response.expiresIn}")
                                source.token = response.accessToken
                                source.refreshToken = response.refreshToken
                                // expiresTime takes the lifetime from the response (sortIndex
                                // reads it as seconds), and updateTime marks the moment that
                                // lifetime starts counting.
                                source.expiresTime = response.expiresIn
                                source.updateTime = System.currentTimeMillis()
                                // The fields are set before the post, so the consumer already sees
                                // the new token on the main thread.
                                AppExecutors.mainHandler.post { consumer.onSuccess(source) }
                            }

                            override fun onFailure(code: Int, message: String) {
                                AppLogger.i("AliDiskSource", "updateToken failed: source=${this@AliDiskSource} error: $message")
                                // The consumer gets code 0 and the server message, and the stored
                                // tokens stay unchanged.
                                AppExecutors.mainHandler.post { consumer.onFailure(0, message) }
                            }
                        }
                )
        )
    }

    override fun updateUserInfo(consumer: SourceCallback) {
        // Without a token UserInfoTask is not started, and onFailure runs at once on the caller's
        // thread rather than the main thread.
        if (token == null) {
            AppLogger.e("AliDiskSource", "updateUserInfo $this failed: token is null")
            consumer.onFailure()
            return
        }
        AppExecutors.execute(UserInfoTask(this, consumer))
    }

    override fun sortOrder(): Int {
        // 2 when both the resource and backup drive ids are set, otherwise 1.
        return if (getRootFiles().size > 1) 2 else 1
    }

    /**
     * Minutes left before the token expires: elapsed milliseconds since updateTime become seconds,
     * are taken from expiresTime, then divided by 60; e.g. expiresTime 7200 and 600000 ms elapsed
     * gives (7200 - 600) / 60 = 110. The value turns negative once the token has expired.
     */
    override fun sortIndex(): Int {
        // 距离过期的分钟数
        return (expiresTime - (System.currentTimeMillis() - updateTime) / 1000).div(60).toInt()
    }

    /**
     * Blocks the calling thread until the download-URL request finishes, then calls the consumer
     * on that same thread; it must not run where the network callbacks would need that thread.
     */
    fun queryDownloadUrlOfMediaFileSync(
            mediaFile: AliMediaFile,
            consumer: DiskCallback<String>,
            tag: Long
    ) {
        // These are written only inside the callbacks and read only after latch.await(), and the
        // latch orders the writes before the reads.
        var url: String? = null
        var code: Int = 0
        var message: String = ""
        val latch = CountDownLatch(1)
        // Asks for a download URL valid for 14400 seconds (4 hours) for the file's drive and file
        // id.
        NetworkQueue.add(
                AliPanFileDownloadUrlRequest(
                        1,
                        "adrive/v1.0/openFile/getDownloadUrl",
                        JSONObject(
                                mapOf(
                                        "drive_id" to mediaFile.driveId,
                                        "file_id" to mediaFile.fileId,
                                        "expire_sec" to 14400,
                                )
                        ).toString(),
                        token!!,
                        object : RequestCallback(this) {
                            override fun onSuccess(response: BaseResponse) {
                                response as AliPanFileDownloadUrlResponse
                                // A success response without a url throws here.
                                val downloadUrl = response.url!!
                                AppLogger.i(
                                        "AliDiskSource",
                                        "queryDownloadUrlOfMediaFileSync($tag) of $mediaFile: ${maskUrl(downloadUrl)}"
                                )
                                url = downloadUrl
                                // The URL is also cached on the file's FileInfo when the file has
                                // one.
                                mediaFile.fileInfo?.downloadUrl = downloadUrl
                                latch.countDown()
                            }

                            override fun onFailure(errorCode: Int, errorMessage: String) {
                                // 请求失败
                                AppLogger.e("AliDiskSource", "queryDownloadUrlOfMediaFileSync($tag) $mediaFile error: $errorMessage")
                                code = errorCode
                                message = errorMessage
                                latch.countDown()
                            }
                        }
                )
        )
        // No timeout is given, so the thread waits until one callback counts down.
        latch.await()
        AppLogger.i("AliDiskSource", "queryDownloadUrlOfMediaFileSync($tag) return ${url?.let { maskUrl(it) }}")
        val result = url
        // An empty URL counts as failure; after a success it keeps the initial code 0 and empty
        // message.
        if (result != null && result.isNotEmpty()) {
            consumer.onSuccess(result)
        } else {
            consumer.onFailure(code, message)
        }
    }

    // 只保留链接首尾部分，避免完整地址写入日志
    private fun maskUrl(url: String): String {
        val length = url.length
        // URLs of 200 characters or fewer are returned unchanged; a 250-character URL becomes its
        // first 99 characters, a "*", and its last 100 characters, 200 characters in all.
        return if (length - 200 <= 0) {
            url
        } else {
            url.substring(0, 99) + "*" + url.substring(length - 100)
        }
    }

    override fun querySubtitlesOfMediaFile(
            mediaFile: MediaFile,
            consumer: DownloadCallback
    ) {
        AppLogger.i("AliDiskSource", "querySubtitlesOfMediaFile $mediaFile")
        // Any MediaFile that is not an AliMediaFile throws ClassCastException here.
        val aliMediaFile = mediaFile as AliMediaFile
        // The file's extraInfo is handed to SubtitleQueryTask in a mutable holder, and the lookup
        // runs on an executor thread.
        val extraInfo = Ref.ObjectRef<Any?>()
        extraInfo.element = aliMediaFile.extraInfo

        AppExecutors.execute(SubtitleQueryTask(extraInfo, this, mediaFile, aliMediaFile, consumer))
    }

    /**
     * Returns the files that already have raw info first, followed by whatever the detail
     * callbacks add for the rest; it blocks until every batch's latch is released.
     */
    override fun resolveMediaDetailSync(
            mediaFiles: ArrayList<MediaFile>,
            retrying: Boolean,
            tag: Long
    ): List<MediaFile> {
        val resolved = ArrayList<MediaFile>()
        val need = ArrayList<MediaFile>()
        // getRawInfo() decides the split: non-null means already resolved, null means a detail
        // request is needed.
        mediaFiles.forEach {
            if (it.getRawInfo() != null) {
                resolved.add(it)
            } else {
                need.add(it)
            }
        }
        AppLogger.i("AliDiskSource", "resolveMediaDetailSync($tag) ${mediaFiles.size}(${need.size} need resolve) ...")
        // 每批最多20条
        val pageSize = 20
        // Batches of 20: with 45 files to resolve, starIndex goes 0, 20, 40, and the batches hold
        // 20, 20 and 5 files.
        var starIndex = 0
        while (need.size > starIndex) {
            val batch = need.subList(starIndex, (starIndex + pageSize).coerceAtMost(need.size))
            starIndex += batch.size
            // The latch count equals the batch size, and MediaDetailCallback receives both the
            // latch and the shared resolved list.
            val latch = CountDownLatch(batch.size)
            batch.forEach { mediaFile ->
                val aliMediaFile = mediaFile as AliMediaFile
                // Each request asks for every field ("*") of one file.
                NetworkQueue.add(
                        AliPanFileGetRequest(
                                1,
                                "adrive/v1.0/openFile/get",
                                JSONObject(
                                        mapOf(
                                                "drive_id" to aliMediaFile.driveId,
                                                "file_id" to aliMediaFile.fileId,
                                                "fields" to "*"
                                        )
                                ).toString(),
                                token!!,
                                MediaDetailCallback(this@AliDiskSource, aliMediaFile, retrying, tag, resolved, latch),
                        )
                )
            }
            // The next batch is only queued once this batch's latch reaches zero, so at most 20
            // requests are outstanding.
            latch.await()
        }
        AppLogger.i("AliDiskSource", "resolveMediaDetailSync($tag): return ${resolved.size}")
        return resolved
    }

    /**
     * Fetches a download URL first and then requests play info for the file, passing the URL, code
     * and consumer on to PlayInfoCallback.
     */
    override fun rename(
            mediaFile: MediaFile,
            code: String,
            consumer: RenameCallback
    ) {
        // The log names play-info resolution; code is logged as the tvId.
        AppLogger.i("AliDiskSource", "queryResolutionPlayInfoOfMediaFile, tvId: " + code + ", thirdPartyVip=" + thirdPartyVip + " mediaFile id: " + mediaFile.getFileId())
        val aliMediaFile = mediaFile as AliMediaFile
        val url: Ref.ObjectRef<String> = Ref.ObjectRef<String>()
        // 非第三方会员时提示等待
        if (thirdPartyVip != true) {
            // Shown when thirdPartyVip is false or still null.
            ToastUtils.show(0, ResourceUtils.getString(R.string.source_ali_url_wait))
        }

        // The play-info request is built once up front; whichever URL outcome happens, it is the
        // one that gets queued.
        val request = AliPanPlayInfoRequest(
                token!!,
                aliMediaFile.driveId,
                aliMediaFile.fileId,
                false,
                PlayInfoCallback(this, url, code, mediaFile, consumer)
        )
        // 先取下载地址，再请求播放信息
        val urlConsumer = object : DiskCallback<String> {
            override fun onSuccess(result: String) {
                // Only a successful lookup fills url, so after a failure PlayInfoCallback sees
                // url.element as null.
                url.element = result
                NetworkQueue.add(request)
            }

            override fun onFailure(code: Int, message: String) {
                NetworkQueue.add(request)
            }
        }
        // The download-URL lookup blocks, so it runs on an executor thread rather than the
        // caller's.
        AppExecutors.execute {
            queryDownloadUrlOfMediaFileSync(aliMediaFile, urlConsumer, System.currentTimeMillis())
        }
    }

    /**
     * Reads a file reference from a URI: the host is the drive id, the last path segment is the
     * file id, and the optional file_path and parent_file_id query parameters give the path and
     * the expected parent.
     */
    override fun getFileByUri(uri: Uri, consumer: DiskCallback<MediaFile>) {
        val firstFileId = uri.lastPathSegment
        val path = uri.getQueryParameter("file_path")
        val driveId = uri.host
        // Without a drive id no request is sent and failure is posted to the main thread.
        if (driveId.isNullOrEmpty()) {
            AppLogger.e("AliDiskSource", "queryMediaFileByUri failed: drive id is empty: $uri")
            AppExecutors.mainHandler.post { consumer.onFailure(0, "drive id is empty: $uri") }
            return
        }
        // With file id f2 and parent_file_id p1 the search query becomes "file_id='f2' or
        // file_id='p1' ", so one request fetches both.
        var query = "file_id='${firstFileId}'"
        var secondFileId: String? = null
        uri.getQueryParameter("parent_file_id")?.let {
            secondFileId = it
            query += " or file_id='${it}' "
        }
        NetworkQueue.add(
            AliPanFileSearchRequest(
                token!!,
                driveId,
                query,
                object : RequestCallback(this) {
                    override fun onSuccess(response: BaseResponse) {
                        response as AliPanFileSearchResponse
                        val details = response.items
                        // An empty or missing result list is reported as failure.
                        if (details.isNullOrEmpty()) {
                            AppLogger.e("AliDiskSource", "queryMediaFileByUri failed: empty resp")
                            AppExecutors.mainHandler.post { consumer.onFailure(0, "empty resp: $response") }
                            return
                        }
                        var firstFileInfo: FileInfo? = null // 第一段资源ID
                        var parentFileId: AliMediaFile? = null
                        for (detail in details) {
                            // When the two ids are equal the if branch wins, so only firstFileInfo
                            // is set and no parent is built.
                            if (detail.fileId == firstFileId) firstFileInfo = detail else if (detail.fileId == secondFileId) parentFileId =
                                    AliMediaFile.Factory.create(
                                            this@AliDiskSource,
                                            detail
                                    ) // parent
                        }
                        // A parent_file_id that differs from the found file's own parentFileId,
                        // e.g. p1 versus p9, fails the lookup.
                        if (secondFileId != null && firstFileInfo != null && secondFileId != firstFileInfo.parentFileId) { // 地址与实际获得文件ID不对应
                            AppExecutors.mainHandler.post { consumer.onFailure(0, "parent file id mismatch") }
                        } else if (firstFileInfo != null) {
                            // The parent is null when parent_file_id was absent or the search did
                            // not return it.
                            val file = AliMediaFile.Factory.create(
                                    this@AliDiskSource,
                                    firstFileInfo,
                                    parentFileId,
                                    path
                            )
                            AppExecutors.mainHandler.post { consumer.onSuccess(file) }
                        } else { // 未找到对应文件ID
                            // Reached when the search returned items but none had the requested
                            // file id.
                            val message =
                                    "queryMediaFileByUri failed: no matched fileId: query=${query}"
                            AppLogger.e("AliDiskSource", message)
                            AppExecutors.mainHandler.post { consumer.onFailure(0, "no matched fileId: $uri $response") }
                        }
                    }

                    override fun onFailure(code: Int, message: String) {
                        AppLogger.e("AliDiskSource", "queryMediaFileByUri failed: $message")
                        AppExecutors.mainHandler.post { consumer.onFailure(code, message) }
                    }
                }
            )
        )
    }

    override fun getTotalSize(): Long {
        return createTime
    }

    /**
     * Holds zero, one or two roots, with the resource drive before the backup drive; listFiles and
     * sortOrder depend on this count.
     */
    fun getRootFiles(): ArrayList<AliMediaFile> {
        val r = ArrayList<AliMediaFile>()
        resourceDriveId?.let {
            r.add(createRootFile(it))
        }
        backupDriveId?.let {
            r.add(createRootFile(it))
        }
        return r
    }

    fun createRootFile(driveId: String): AliMediaFile {
        val name: String
        // Only an id equal to backupDriveId gets the backup name; any other id, including an empty
        // one, gets the resource name, and if both drive ids are equal both roots get the backup
        // name.
        if (driveId.isNotEmpty() && driveId == backupDriveId) {
            name = ResHelper.getString(R.string.ali_backup_drive)
        } else {
            name = ResHelper.getString(R.string.ali_resource_drive)
        }
        // Each root uses file id "root" and the path "/" plus the display name.
        return AliMediaFile(
                userId,
                type,
                "root",
                driveId,
                name,
                "/$name"
        )
    }

    override fun getAccessToken(): String {
        return userId
    }

    /**
     * Only owner and drive id are compared: true for any AliMediaFile of this user on the resource
     * or backup drive, false for other users and other MediaFile types.
     */
    override fun isDirectory(mediaFile: MediaFile): Boolean {
        if (mediaFile is AliMediaFile) {
            return mediaFile.driveUserId == userId && (mediaFile.driveId == resourceDriveId || mediaFile.driveId == backupDriveId)
        }
        return false
    }

    override fun describeContents(): Int = 0

    /**
     * Identity is userId alone, so copies of one account with different tokens are equal; hashCode
     * hashes the same field to match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is AliDiskSource) return false

        if (other.userId != userId) return false
        return true
    }

    override fun hashCode(): Int = Objects.hash(userId)

    /**
     * The write order must match the read order in AliDiskSourceCreator field for field.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
        out.writeString(userId)
        out.writeString(username)
        out.writeString(avatar)
        out.writeString(phone)
        out.writeString(backupDriveId)
        out.writeString(resourceDriveId)
        out.writeString(token)
        out.writeString(tokenType)
        out.writeString(refreshToken)
        out.writeLong(expiresTime)
        out.writeLong(updateTime)
        out.writeString(code)
        out.writeLong(createTime)
        out.writeString(identity)
        out.writeString(extraInfo)
        out.writeString(extraInfo2)
        // Nullable values get a presence flag first: null writes 0, false writes 1 then 0, true
        // writes 1 then 1; extraLong works the same way with a long after the flag.
        if (thirdPartyVip == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (thirdPartyVip!!) 1 else 0)
        }
        if (extraLong == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(extraLong!!)
        }
    }

    /**
     * Lists one page of up to 100 children below mediaFile, posts it through onNext, and calls
     * itself with the next marker until none is returned; total only carries the count so far for
     * logging.
     */
    fun queryChildFiles(
            mediaFile: MediaFile,
            consumer: ListCallback<List<MediaFile>>,
            retries: Int,
            lastPageMarker: String?,
            total: Int,
            tag: Long,
    ) {
        val aliMediaFile = mediaFile as AliMediaFile
        val request = AliPanFileListRequest(
                1,
                "adrive/v1.0/openFile/list",
                JSONObject(
                        mapOf(
                                "drive_id" to aliMediaFile.driveId,
                                "limit" to 100,
                                "marker" to lastPageMarker,
                                "parent_file_id" to aliMediaFile.fileId,
                                "type" to "all",
                                "fields" to "*"
                        )
                ).toString(),
                token!!,
                object : RequestCallback(this) {
                    override fun onSuccess(response: BaseResponse) {
                        response as AliPanFileListResponse
                        val list = ArrayList<MediaFile>()
                        // Each child is built with aliMediaFile as its parent.
                        response.items?.forEach {
                            list.add(AliMediaFile.Factory.create(this@AliDiskSource, it, aliMediaFile))
                        }
                        // Empty pages are not posted, but paging still follows their marker.
                        if (list.isNotEmpty()) {
                            AppLogger.i("AliDiskSource", "queryMediaFilesUnder($tag) $aliMediaFile batch: ${list.size + total}")
                            AppExecutors.mainHandler.post { consumer.onNext(list) }
                        }
                        // 翻页
                        val nextMarker = response.nextMarker
                        if (!nextMarker.isNullOrEmpty()) { // next marker
                            AppExecutors.execute {
                                // The next page keeps the current retries value, so retries used
                                // on one page are no longer available to later pages.
                                queryChildFiles(mediaFile, consumer, retries, nextMarker, total + list.size, tag)
                            }
                        } else { // all finish
                            AppLogger.i("AliDiskSource", "queryMediaFilesUnder($tag) $aliMediaFile total: ${list.size + total}")
                            AppExecutors.mainHandler.post { consumer.onComplete() }
                        }
                    }

                    // Retries the same page after 3000 ms for 4xx codes other than 401 while
                    // retries is above 0; e.g. retries 2 and code 429 schedules a retry with 1,
                    // while 401, 5xx or retries 0 end the listing through onError on the main
                    // thread.
                    override fun onFailure(code: Int, message: String) {
                        // 请求重试：401 以外的 4xx 错误延迟 3 秒重试
                        if (code != 401 && retries > 0 && code >= 400 && code < 500) {
                            AppExecutors.executeDelayed(
                                    { queryChildFiles(mediaFile, consumer, retries - 1, lastPageMarker, total, tag) },
                                    3000L
                            )
                            return
                        }
                        AppLogger.i("AliDiskSource", "queryMediaFilesUnder $aliMediaFile return: $code $message")
                        AppExecutors.mainHandler.post { consumer.onError(code, message) }
                    }
                }
        )
        request.y = RequestRetryPolicy(5000, 3)
        NetworkQueue.add(request)
    }

    /**
     * A null mediaFile means the account root; any other file is listed directly from the first
     * page.
     */
    override fun listFiles(
            mediaFile: MediaFile?,
            consumer: ListCallback<List<MediaFile>>,
            retries: Int,
            tag: Long
    ) {
        if (mediaFile == null) {
            val rootFiles = getRootFiles()
            // With two drives the roots themselves are the listing, posted and completed in one
            // main-thread task.
            if (rootFiles.size > 1) {
                AppExecutors.mainHandler.post {
                    consumer.onNext(rootFiles)
                    consumer.onComplete()
                }
                return
            }
            // A single drive is listed from its children, skipping the root level; with no drive
            // id the listing completes empty.
            rootFiles.firstOrNull()?.let {
                queryChildFiles(it, consumer, retries, null, 0, tag)
            } ?: AppExecutors.mainHandler.post { consumer.onComplete() }
        } else {
            queryChildFiles(mediaFile, consumer, retries, null, 0, tag)
        }
    }

    class AliDiskSourceCreator : Parcelable.Creator<AliDiskSource> {
        override fun createFromParcel(parcel: Parcel): AliDiskSource {
            // Reads values in the order writeToParcel wrote them; type and userId are written from
            // non-null fields, so the !! reads hold for parcels written by this class.
            return AliDiskSource(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readLong(),
            )
        }

        /**
         * Slots start as null and are filled by the caller.
         */
        override fun newArray(size: Int): Array<AliDiskSource?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = AliDiskSourceCreator()
    }

}

/*
 * Drives one cloud-disk account through the app backend; the data class is stored as JSON and
 * parcelled, and its fields hold the tokens the requests need. Folder listings go through
 * doQueryMediaFilesUnder, which chains page requests and signals the end with onProgress. Play
 * URLs come from queryDownloadUrlsSync, which blocks a background thread until the download-URL
 * request answers. Listing, URL and info requests read accessToken when they are built, so a token
 * swapped in by setRefreshListener or updateFrom is used by the next page or call. Requests go out
 * through addRequest and answer through WoPanBaseNetworkListener callbacks.
 */
package com.netease.briritec.source

import android.net.Uri
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.briritec.network.request.addRequest
import com.netease.briritec.utils.AppExecutors
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.JsonHelper
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper
import com.netease.libclouddisk.ProgressiveConsumer
import com.netease.libclouddisk.request.wopan.WoPanBaseNetworkListener
import com.netease.libclouddisk.request.wopan.WoPanDownloadUrlRequest
import com.netease.libclouddisk.request.wopan.WoPanDownloadUrlResponse
import com.netease.libclouddisk.request.wopan.WoPanFileInfoRequest
import com.netease.libclouddisk.request.wopan.WoPanFileInfoResponse
import com.netease.libclouddisk.request.wopan.WoPanFilesRequest
import com.netease.libclouddisk.request.wopan.WoPanFilesResponse
import com.netease.libclouddisk.request.wopan.WoPanRefreshTokenRequest
import com.netease.libclouddisk.request.wopan.WoPanRefreshTokenResponse
import com.netease.libclouddisk.request.wopan.WoPanUserInfoRequest
import com.netease.libclouddisk.request.wopan.WoPanUserInfoResponse
import com.ps.framework.network.Param
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import java.util.Objects
import java.util.concurrent.CountDownLatch

/**
 * A WoPan (China Unicom cloud disk) account. Its calls go through the app backend's wopan
 * endpoints (ApiConfig.Url.wopan*), each carrying the access token; an expired token is refreshed
 * with the refresh token (WoPanBaseNetworkListener resends the request after SourceManager
 * .updateToken). Folders are listed page by page from the root directory "0".
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class WoPanSource(
    @Json(name = "type") val type: String = SourceType.wopan.value,
    @Json(name = "user_id") override var userId: String = "",
    @Json(name = "username") var userName: String? = null,
    @Json(name = "token") var accessToken: String? = null,
    @Json(name = "refresh_token") var refreshToken: String? = null,
    @Json(name = "expires_time") var expiresTime: Long = 0L,
    @Json(name = "update_time") var updateTime: Long = 0L,
    @Json(name = "create_time") var createTime: Long = 0L,
    @Json(name = "mobile") var mobile: String? = null,
) : Source {

    /** The account name under the name the download screens read. */
    val username: String?
        get() = userName

    /**
     * Built from type and userId, so updateUserInfo filling an empty userId from the mobile number
     * changes the key.
     */
    override val key: String
        get() = Source.buildUniqueKey(type, userId)

    override val path2: String
        get() = userId

    override val avatar: String?
        get() = null

    override val remoteId: String?
        get() = null

    override val totalSpace: Long
        get() = 0L

    override val concurrency: Int
        get() = 1

    /**
     * Exchanges the refresh token for a new access token; the listener gets this source back.
     */
    override fun setRefreshListener(listener: Consumer<Source>?) {
        // Read once so the check and the request use the same value; an empty refresh token
        // reports 401 without sending anything.
        val token = refreshToken
        if (token.isNullOrEmpty()) {
            ConsumerHelper.reportError(listener, 401, "refresh token is empty")
            return
        }
        addRequest(WoPanRefreshTokenRequest(1, ApiConfig.Url.wopanRefreshTokenUrl, arrayOf(Param("refresh_token", token)), null,
            object : WoPanBaseNetworkListener<WoPanRefreshTokenResponse>(null) {
                override fun onSuccess(data: WoPanRefreshTokenResponse) {
                    // Each field falls back to its old value when the response omits it, so a
                    // partial answer keeps the previous tokens.
                    accessToken = data.accessToken ?: accessToken
                    refreshToken = data.refreshToken ?: refreshToken
                    expiresTime = data.expiresIn ?: expiresTime
                    mobile = data.mobile ?: mobile
                    // isExpired measures expiresTime from this moment: expiresIn 7200 stored at t
                    // ms makes the source expired after t + 7 200 000 ms.
                    updateTime = System.currentTimeMillis()
                    // The listener receives this same object, its fields updated in place.
                    listener?.onSuccess(this@WoPanSource)
                }

                override fun reportFailure(code: Int, message: String) {
                    super.reportFailure(code, message)
                    ConsumerHelper.reportError(listener, code, message)
                }
            }))
    }

    override fun updateTime(): Long = createTime

    override fun type(): String = type

    /**
     * The file's download URL is its play URL.
     */
    override fun getPlayUrl(mediaFile: MediaFile, continuation: Consumer<String>, taskId: String) {
        // queryDownloadUrlsSync blocks, so it runs on the background pool rather than the caller's
        // thread.
        AppExecutors.runInBackground {
            // Only the first file is asked for; no token, no fid, a failed request or a fid
            // missing from the answer all leave url null, which ends in error 403.
            val url = queryDownloadUrlsSync(listOf(mediaFile)).firstOrNull()?.getPathFor(this)
            if (url.isNullOrEmpty()) continuation.onError(403, "no download url for $mediaFile")
            else continuation.onSuccess(url)
        }
    }

    /**
     * The play info (PlayInfoQueryTask's WoPan branch: the file's download URL).
     */
    override fun loadSubtitle(mediaFile: MediaFile, continuation: Consumer<ResolutionPlayResult>, localPath: String?, forceReload: Boolean) {
        TaskExecutor.execute(PlayInfoQueryTask(this, mediaFile, localPath, forceReload, continuation, 4))
    }

    override fun fetchFileList(page: Int, continuation: Consumer<String>, dirPath: String) {
        SourceUrlUtils.recursiveQueryRealUrl(this, dirPath, continuation, page)
    }

    override fun updateUserInfo(finished: Consumer<Source>?) {
        // Without an access token nothing is sent and finished gets 401.
        val token = accessToken
        if (token.isNullOrEmpty()) {
            ConsumerHelper.reportError(finished, 401, "token is null/empty!")
            return
        }
        addRequest(WoPanUserInfoRequest(object : WoPanBaseNetworkListener<WoPanUserInfoResponse>(this@WoPanSource) {
            override fun onSuccess(data: WoPanUserInfoResponse) {
                // Empty answer fields leave the stored values; userId is taken from the mobile
                // number only while it is still empty, so an existing id is kept.
                if (data.userName.isNotEmpty()) userName = data.userName
                if (data.mobile.isNotEmpty()) mobile = data.mobile
                if (userId.isEmpty()) userId = data.mobile
                finished?.onSuccess(this@WoPanSource)
            }

            override fun reportFailure(code: Int, message: String) {
                super.reportFailure(code, message)
                ConsumerHelper.reportError(finished, code, message)
            }
        }, token))
    }

    /**
     * A "wopan" uri names the file by its file_id query parameter.
     */
    override fun resolveUri(uri: Uri, continuation: Consumer<MediaFile>) {
        // Both the file id and a token are needed; a missing one reports -1 at once.
        val fileId = uri.getQueryParameter("file_id")
        val token = accessToken
        if (fileId.isNullOrEmpty() || token.isNullOrEmpty()) {
            continuation.onError(-1, "fileId or token invalid")
            return
        }
        addRequest(WoPanFileInfoRequest(listOf(fileId), token, object : WoPanBaseNetworkListener<WoPanFileInfoResponse>(this@WoPanSource) {
            override fun onSuccess(data: WoPanFileInfoResponse) {
                // Exactly one entry is expected: none gives 403, two or more give -1; the uri's
                // parent_id query parameter and its path go into the built file.
                val info = data.fileInfoList.orEmpty()
                when {
                    info.isEmpty() -> continuation.onError(403, "no files found for $uri")
                    info.size > 1 -> ConsumerHelper.reportError(continuation, -1, "invalid files found: ${info.size}")
                    else -> continuation.onSuccess(WoPanMediaFile.fromFileInfo(this@WoPanSource, info[0], uri.getQueryParameter("parent_id"), filePath = uri.path))
                }
            }

            override fun reportFailure(code: Int, message: String) {
                super.reportFailure(code, message)
                continuation.onError(code, message)
            }
        }))
    }

    /**
     * Lists every entry under [mediaFile] (the root for null), page by page.
     */
    override fun readStream(mediaFile: MediaFile?, continuation: ProgressiveConsumer<List<MediaFile>>, offset: Long) {
        // A null mediaFile lists ROOT_ID; the listing starts at page 1 with 0 fetched, and offset
        // travels as startTime, which only appears in the closing log line.
        doQueryMediaFilesUnder(mediaFile as? WoPanMediaFile, mediaFile?.fileId() ?: ROOT_ID, 1, 0, PAGE_SIZE,
            continuation, offset)
    }

    /**
     * Requests page [pageNum] and hands its entries to onSuccess; the next page is requested until
     * a short page ends the listing with onProgress.
     */
    fun doQueryMediaFilesUnder(
        parent: WoPanMediaFile?,
        parentId: String,
        pageNum: Int,
        fetchedCount: Int,
        pageSize: Int,
        consumer: ProgressiveConsumer<List<MediaFile>>,
        startTime: Long,
    ) {
        // Re-read on every page, so a token refreshed mid-listing serves the following pages;
        // without one the listing fails and still ends with onProgress, which releases a waiting
        // latch such as WoPanSubtitleListingConsumer's.
        val token = accessToken
        if (token.isNullOrEmpty()) {
            Ln.logInfo(TAG, "doQueryMediaFilesUnder token invalid")
            consumer.onError(-1, "token invalid")
            consumer.onProgress()
            return
        }
        addRequest(WoPanFilesRequest(parentId, SPACE_TYPE, pageSize, pageNum, token,
            object : WoPanBaseNetworkListener<WoPanFilesResponse>(this@WoPanSource) {
                override fun onSuccess(data: WoPanFilesResponse) {
                    val page = data.fileInfoList.orEmpty()
                    // Empty pages send no onSuccess; each entry is built with parentId and parent.
                    if (page.isNotEmpty()) consumer.onSuccess(page.map { WoPanMediaFile.fromFileInfo(this@WoPanSource, it, parentId, parent) })
                    // A short page ends the listing: with PAGE_SIZE 100, pages of 100, 100 and 37
                    // take three requests and log 237, while exactly 200 entries need a fourth,
                    // empty page to end.
                    if (page.size < pageSize) {
                        Ln.logInfo(TAG, "doQueryMediaFilesUnder($startTime) $parentId: ${fetchedCount + page.size}")
                        consumer.onProgress()
                    } else {
                        // The next page is requested from this callback, so pages arrive in order
                        // and one request of the listing is pending at a time.
                        doQueryMediaFilesUnder(parent, parentId, pageNum + 1, fetchedCount + page.size, pageSize, consumer, startTime)
                    }
                }

                override fun reportFailure(code: Int, message: String) {
                    super.reportFailure(code, message)
                    // A failed page reports its error then onProgress; entries from earlier pages
                    // have already been delivered.
                    consumer.onError(code, message)
                    consumer.onProgress()
                }
            }))
    }

    /**
     * Fills each file's download URL (fileInfo.downloadUrl, read back by getPathFor) and returns
     * the files that got one. Blocks until the backend answers.
     */
    fun queryDownloadUrlsSync(files: List<MediaFile>): List<MediaFile> {
        val token = accessToken
        // Only WoPan files with a fid are sent; with no token or no such file the result is empty
        // and no request is made.
        val targets = files.filterIsInstance<WoPanMediaFile>().filter { it.fileInfo?.fid != null }
        if (token.isNullOrEmpty() || targets.isEmpty()) return emptyList()
        // Counted down on success and on failure alike, so the wait ends either way; a failed
        // request leaves the result empty.
        val latch = CountDownLatch(1)
        val result = ArrayList<MediaFile>()
        addRequest(WoPanDownloadUrlRequest(targets.mapNotNull { it.fileInfo?.fid }, token,
            object : WoPanBaseNetworkListener<WoPanDownloadUrlResponse>(this@WoPanSource) {
                override fun onSuccess(data: WoPanDownloadUrlResponse) {
                    // A fid listed twice keeps its last URL; files whose fid is absent from the
                    // answer are left out, and the rest keep the order of files.
                    val urls = data.downLoadInfos.associate { it.fid to it.downloadUrl }
                    targets.forEach { file ->
                        urls[file.fileInfo?.fid]?.let { url ->
                            file.fileInfo?.downloadUrl = url
                            result += file
                        }
                    }
                    latch.countDown()
                }

                override fun reportFailure(code: Int, message: String) {
                    super.reportFailure(code, message)
                    latch.countDown()
                }
            }))
        AppUtils.awaitLatch(latch)
        return result
    }

    override fun deleteFiles(parentFiles: ArrayList<MediaFile>) {
    }

    /**
     * Only files of this account qualify: a WoPanMediaFile whose driveUserId equals userId.
     */
    override fun canPlay(mediaFile: MediaFile): Boolean =
        mediaFile is WoPanMediaFile && mediaFile.driveUserId == userId

    override fun queryExternalSubtitles(
        mediaFile: MediaFile,
        updateLocalSubtitle: Boolean,
        userClick: Boolean,
        getSubChecked: Boolean,
        callback: Consumer<Source.SubtitleQueriedResult>
    ) {
        // Answers at once with no subtitles of either kind.
        callback.onSuccess(Source.SubtitleQueriedResult(emptyList(), emptyList()))
    }

    override fun resolvePlayUrl(item: MediaFile, subtitlePath: String?, isAuto: Boolean, callback: Consumer<ResolutionInfo>) {
        getPlayUrl(item, object : Consumer<String> {
            override fun onSuccess(value: String) {
                // The play URL is wrapped with the label "downloadUrl" and the file's id.
                callback.onSuccess(ResolutionInfo(value, "downloadUrl", item.fileId()))
            }

            override fun onError(code: Int, message: String) {
                callback.onError(code, message)
            }
        }, subtitlePath ?: "")
    }

    override fun clearCache() {
    }

    override fun connect() {
    }

    /**
     * isValid and isAuthorized both check only for a non-empty access token; neither consults
     * isExpired.
     */
    override fun isValid(): Boolean = !accessToken.isNullOrEmpty()

    override fun isRefreshing(): Boolean = false

    override fun isAuthorized(): Boolean = !accessToken.isNullOrEmpty()

    override fun updateFrom(newSource: Source) {
        // Other source types are ignored; every stored field except type is copied, nulls
        // included, so a null refresh token in newSource clears this one.
        if (newSource !is WoPanSource) return
        userId = newSource.userId
        userName = newSource.userName
        accessToken = newSource.accessToken
        refreshToken = newSource.refreshToken
        expiresTime = newSource.expiresTime
        updateTime = newSource.updateTime
        createTime = newSource.createTime
        mobile = newSource.mobile
    }

    override fun toJSONString(): String = JsonHelper.toJson2(this)

    override fun refresh() {
    }

    /**
     * The list is returned unchanged.
     */
    override fun listFiles(sortedList: List<MediaFile>, sortBySize: Boolean, sortField: Long): List<MediaFile> = sortedList

    /** expiresTime is in seconds from updateTime. */
    override fun isExpired(): Boolean =
        expiresTime > 0 && System.currentTimeMillis() > updateTime + expiresTime * 1000

    /**
     * Equality is by userId alone, while hashCode also mixes in type.
     */
    override fun equals(other: Any?): Boolean = other is WoPanSource && other.userId == userId

    override fun hashCode(): Int = Objects.hash(type, userId)

    override fun toString(): String = "$type, username=$userName, userId=$userId, updateTime=$updateTime, expiresTime=$expiresTime"

    companion object {
        private const val TAG = "WoPanSource"
        /**
         * ROOT_ID is the folder readStream lists for a null file; PAGE_SIZE is the page length
         * whose shortfall ends a listing.
         */
        const val ROOT_ID = "0"
        const val SPACE_TYPE = "0"
        const val PAGE_SIZE = 100
    }
}

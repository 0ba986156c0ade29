/*
 * A cloud-drive account record, stored as JSON through Moshi and made Parcelable by @Parcelize,
 * that also carries out the account's remote calls. Listing and lookup calls serialize an XML
 * request object with a Simple XML Persister and queue it through addRequest together with the
 * stored token and device id. The token, file-info and download calls instead wrap their body with
 * proxyBody and post it to ApiConfig.Url.m139Url. Replies arrive through BaseNetworkListener
 * callbacks, which forward results to Consumer or ProgressiveConsumer objects; listFiles and
 * resolveDownloadUrl block the calling thread on a CountDownLatch until their callbacks have
 * counted down. accessToken is shared state: setRefreshListener and updateFrom replace it, and the
 * listing, lookup and download calls need it set before they run.
 */
package com.netease.briritec.source

import android.net.Uri
import android.util.Log
import com.android.volley.NoConnectionError
import com.android.volley.VolleyError
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.addRequest
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.DeviceUtils
import com.netease.briritec.utils.launchIO
import com.netease.briritec.api.ApiConfig
import com.android.volley.Request
import com.netease.libclouddisk.AuthConfigFactory
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper
import com.netease.libclouddisk.request.m139.ContentInfo
import com.netease.libclouddisk.ProgressiveConsumer
import com.netease.libclouddisk.request.m139.DownloadRequestData
import com.netease.libclouddisk.request.m139.FileInfoRequestData
import com.netease.libclouddisk.request.m139.GetContentIDSite
import com.netease.libclouddisk.request.m139.GetContentIDSiteReq
import com.netease.libclouddisk.request.m139.ListFileRequestData
import com.netease.libclouddisk.request.m139.M139PanContentSizeRequest
import com.netease.libclouddisk.request.m139.M139PanContentSizeResponse
import com.netease.libclouddisk.request.m139.M139PanDownloadRequest
import com.netease.libclouddisk.request.m139.M139PanDownloadResponse
import com.netease.libclouddisk.request.m139.M139PanFileInfoRequest
import com.netease.libclouddisk.request.m139.M139PanFileInfoResponse
import com.netease.libclouddisk.request.m139.M139PanListFileRequest
import com.netease.libclouddisk.request.m139.M139PanListResponse
import com.netease.libclouddisk.request.m139.M139PanRefreshTokenRequest
import com.netease.libclouddisk.request.m139.M139PanResolutionRequest
import com.netease.libclouddisk.request.m139.M139PanRefreshTokenResponse
import com.netease.libclouddisk.request.m139.M139PanUserInfoRequest
import com.netease.libclouddisk.request.m139.M139PanUserInfoResponse
import com.ps.framework.utils.getString
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.coroutines.GlobalScope
import kotlinx.parcelize.Parcelize
import org.json.JSONObject
import org.simpleframework.xml.core.Persister
import java.io.IOException
import java.io.StringWriter
import java.util.Objects
import java.util.concurrent.CountDownLatch

@JsonClass(generateAdapter = true)
@Parcelize
data class M139DiskSource(
    @Json(name = "type") @JvmField val type: String = "m139drive",
    @Json(name = "user_id") override var userId: String = "",
    @Json(name = "username") @JvmField var username: String? = null,
    @Json(name = "avatar") override var avatar: String? = null,
    @Json(name = "token") @JvmField var accessToken: String? = null,
    @Json(name = "expires_time") @JvmField var expiresTime: Long = 0L,
    @Json(name = "create_time") @JvmField var createTime: Long = 0L,
    @Json(name = "update_time") @JvmField var updateTime: Long = 0L,
    @Json(name = "m139_device_id") @JvmField var deviceId: String? = null
) : Source {

    val updatedAt: Long
        get() = updateTime

    /** The device id under the name its JSON adapter reads. */
    val m139DeviceId: String?
        get() = deviceId

    override fun updateTime(): Long = createTime

    override val path2: String
        get() = userId

    override val totalSpace: Long
        get() = updateTime

    override fun isExpired() = true

    override fun isRefreshing() = true

    override val concurrency: Int
        get() = -1

    /**
     * Sends a token request through the proxy. On success it stores the returned token in this
     * same instance and passes the instance to listener.onSuccess; each failure path reports
     * through listener.onError instead. A null listener still lets a successful refresh update
     * accessToken.
     */
    override fun setRefreshListener(listener: Consumer<Source>?) {
        Ln.logWarning("M139DiskSource", "updateToken")
        val config = AuthConfigFactory.createConfig(SourceType.m139drive)
        // the stored token is sent as the refresh token
        // the stored token goes in the body of the token call, which the app backend forwards
        val request = M139PanRefreshTokenRequest(Request.Method.POST, ApiConfig.Url.m139Url, null,
            proxyBody(this, REFRESH_TOKEN_PATH, JSONObject().put("accessToken", this.accessToken ?: "").toString(), JSON_CONTENT_TYPE),
            object : BaseNetworkListener<M139PanRefreshTokenResponse>() {
                override fun onError(error: VolleyError) {
                    // A VolleyError may carry no network response, so the message falls back to an
                    // empty byte array and then to an empty string.
                    val responseBytes = error.networkResponse?.data ?: ByteArray(0)
                    val responseStr = String(responseBytes)
                    Ln.logInfo(
                        "M139DiskSource",
                        "updateToken onError, $responseStr, ${Log.getStackTraceString(error)}"
                    )
                    // Transport errors are reported with code -1 and the response body, if there
                    // is one, as the message.
                    listener?.onError(-1, responseStr)
                }

                override fun onFailure(status: FailureResponse<M139PanRefreshTokenResponse>): Boolean {
                    Ln.logInfo(
                        "M139DiskSource",
                        "updateToken onFailure, code=${status.code} message=${status.message}"
                    )
                    // A missing failure message is passed on as an empty string rather than null.
                    listener?.onError(status.code, status.message ?: "")
                    return false
                }

                override fun onSuccess(response: M139PanRefreshTokenResponse) {
                    val refreshResponse = response as M139PanRefreshTokenResponse
                    // The takeIf makes an empty token count as missing: a reply whose
                    // data.accessToken is "" ends in onError(-1, "") and leaves the stored token
                    // unchanged.
                    val newAccessToken = refreshResponse
                        .data
                        ?.accessToken
                        ?.takeIf { it.isNotEmpty() }
                    if (newAccessToken == null) {
                        Ln.logWarning("M139DiskSource", "updateToken failed!")
                        listener?.onError(-1, "")
                        return
                    }
                    // Only the token field changes here; expiresTime and the other timestamps keep
                    // their old values.
                    accessToken = newAccessToken
                    Ln.logWarning("M139DiskSource", "updateToken succeeded")
                    listener?.onSuccess(this@M139DiskSource)
                }
            }
        )
        addRequest(request)
    }

    override fun type(): String = type

    override val remoteId: String?
        get() = null

    override val key: String
        get() = SourceUrlUtils.sourceKey(this)

    val accountId: String
        get() = userId

    val refreshTime: Long
        get() = createTime

    override fun isValid(): Boolean = false

    override fun isAuthorized(): Boolean = true

    val token: String?
        get() = accessToken

    override fun getPlayUrl(mediaFile: MediaFile, consumer: Consumer<String>, mode: String) {
        SourceUrlUtils.resolveRealUrlAsync(mediaFile, this, consumer, mode)
    }

    /**
     * Only M139MediaFile entries whose driveUserId matches this account's userId are accepted, so
     * a file listed under another account of the same drive type is refused.
     */
    override fun canPlay(mediaFile: MediaFile): Boolean {
        if (mediaFile !is M139MediaFile) {
            return false
        }
        return mediaFile.driveUserId == userId
    }

    override fun clearCache() {
    }

    override fun queryExternalSubtitles(
        mediaFile: MediaFile,
        connect: Boolean,
        playable: Boolean,
        local: Boolean,
        consumer: Consumer<Source.SubtitleQueriedResult>
    ) {
        // TaskExecutor.execute runs the query away from the calling thread; the outcome arrives
        // through consumer.
        TaskExecutor.execute(
            SubtitleQueryRunnable(
                this,
                connect,
                mediaFile,
                local,
                consumer,
                3
            )
        )
    }

    /**
     * Copies every stored field except type, which is a val. A source of another type only causes
     * a log line and leaves this instance untouched.
     */
    override fun updateFrom(source: Source) {
        if (source !is M139DiskSource) {
            Ln.logDebug(
                "M139DiskSource",
                "applyServerCredential: type mismatch, expect M139DiskSource but got $source"
            )
            return
        }
        userId = source.userId
        username = source.username
        avatar = source.avatar
        accessToken = source.accessToken
        expiresTime = source.expiresTime
        createTime = source.createTime
        updateTime = source.updateTime
        deviceId = source.deviceId
    }

    override fun connect() {
    }

    /**
     * Without a parent, a single synthetic root folder with a fixed catalog id is handed back and
     * no request is made. With a parent, the folder's pages are fetched one by one and each page
     * is passed straight on to consumer.
     */
    override fun readStream(
        mediaFile: MediaFile?,
        consumer: ProgressiveConsumer<List<MediaFile>>,
        requestId: Long
    ) {
        Ln.logWarning(
            "M139DiskSource",
            "queryMediaFilesUnder, parent: $mediaFile, retryCount: 5, id: $requestId"
        )
        if (mediaFile == null) {
            val resultFiles = ArrayList<MediaFile>()
            resultFiles.add(
                M139MediaFile(
                    userId,
                    type,
                    "00019700101000000001",
                    "",
                    "全部文件",
                    "/全部文件",
                    "folder",
                    "",
                    0L,
                    0L,
                    null,
                    null,
                )
            )
            TaskExecutor.post(ProgressiveQueryRunnable(consumer, resultFiles, 0))
            return
        }
        // The cast throws ClassCastException when the parent is a different MediaFile type.
        val folder = mediaFile as M139MediaFile
        val resultFiles = ArrayList<MediaFile>()
        // collects every page before handing the whole list to the caller
        val consumer2 = object : ProgressiveConsumer<List<MediaFile>> {
            override fun onSuccess(value: List<MediaFile>) {
                // Each page is handed on as it arrives and also kept in resultFiles.
                resultFiles.addAll(value)
                consumer.onSuccess(value)
            }

            // doQueryMediaFilesUnder raises onProgress only once the last page has arrived or the
            // listing has failed, so forwarding it gives the caller a single end-of-listing
            // signal.
            override fun onProgress() {
                consumer.onProgress()
            }

            override fun onError(code: Int, message: String) {
                consumer.onError(code, message)
            }
        }
        // Positions start at 1, nothing has been delivered yet, and the first page gets 5 retries.
        doQueryMediaFilesUnder(folder, consumer2, 1, 0, 5, requestId)
    }

    /**
     * Fetches one page of up to 200 entries of folder and chains the next page from its own
     * success callback, so pages arrive strictly one after another. retryCount is carried
     * unchanged into the next page, so retries spent on one page are not available to later pages.
     * count only tracks how many entries were already delivered and is used in the log.
     */
    fun doQueryMediaFilesUnder(
        folder: MediaFile?,
        consumer: ProgressiveConsumer<List<MediaFile>>,
        start: Int,
        count: Int,
        retryCount: Int,
        requestId: Long
    ) {
        val m139Folder = folder as M139MediaFile
        val catalogID = m139Folder.fileId
        val fileName = m139Folder.fileName
        Ln.logWarning(
            "M139DiskSource",
            "doQueryMediaFilesUnder, catalogID: $catalogID, name: $fileName, start: $start, count: $count, " +
                    "retryCount: $retryCount"
        )

        // Positions are 1-based and inclusive: start 1 asks for entries 1 to 200, and the
        // follow-up call with start 201 asks for 201 to 400.
        val requestData = ListFileRequestData(catalogID, start, start + 199, 318)
        val persister = Persister()
        val writer = StringWriter()
        persister.write(requestData, writer)

        val config = AuthConfigFactory.createConfig(SourceType.m139drive)
        // accessToken must be set before listing; a null token throws NullPointerException here,
        // before any request is queued.
        val request = M139PanListFileRequest(config, this.accessToken!!, this.deviceId, writer.toString(),
            object : BaseNetworkListener<M139PanListResponse>() {
                override fun onError(error: VolleyError) {
                    val responseBytes = error.networkResponse?.data ?: ByteArray(0)
                    val responseStr = String(responseBytes)
                    Ln.logInfo(
                        "M139DiskSource",
                        "doQueryMediaFilesUnder($fileName, $catalogID) onError, $responseStr, ${Log.getStackTraceString(error)}"
                    )
                    // The same page is sent again with one fewer retry. Starting from 5, a page is
                    // tried up to 6 times before the error is reported.
                    if (retryCount > 0) {
                        doQueryMediaFilesUnder(folder, consumer, start, count, retryCount - 1, requestId)
                        return
                    }
                    // Once retries run out, the error is reported and then onProgress, so the
                    // caller both learns of the failure and receives the end-of-listing signal.
                    consumer.onError(-1, responseStr)
                    consumer.onProgress()
                }

                override fun onFailure(status: FailureResponse<M139PanListResponse>): Boolean {
                    Ln.logInfo(
                        "M139DiskSource",
                        "doQueryMediaFilesUnder($fileName, $catalogID) onFailure, code=${status.code} message=${status.message}"
                    )
                    if (retryCount > 0) {
                        doQueryMediaFilesUnder(folder, consumer, start, count, retryCount - 1, requestId)
                    } else {
                        consumer.onError(status.code, status.message ?: "")
                        consumer.onProgress()
                    }
                    return false
                }

                override fun onSuccess(response: M139PanListResponse) {
                    val listResponse = response as M139PanListResponse
                    val retcode = listResponse.data?.result?.resultCode
                    // A result code other than "0", including a missing one, ends the listing at
                    // once without any retry.
                    if (retcode != "0") {
                        Ln.logInfo(
                            "M139DiskSource",
                            "doQueryMediaFilesUnder($fileName, $catalogID) onSuccess, retcode: ${retcode}"
                        )
                        consumer.onError(-1, "doQueryMediaFilesUnder error")
                        consumer.onProgress()
                        return
                    }
                    val diskResult = listResponse.data?.result?.getDiskResult
                    // Folders (catalogs) come first, then the files (contents) of this page.
                    val files = diskResult?.catalogList?.catalogInfo.orEmpty().map {
                        M139MediaFile.createFolder(this@M139DiskSource, it, m139Folder, null)
                    } + diskResult?.contentList?.contentInfo.orEmpty().map {
                        M139MediaFile.create(this@M139DiskSource, it, m139Folder, null)
                    }
                    // The page is delivered before deciding whether another page follows, so
                    // callers see partial results early.
                    consumer.onSuccess(files)
                    // a full page means there may be more entries
                    if (files.size == 200) {
                        // The next page starts 200 positions later. When a folder holds an exact
                        // multiple of 200 entries, the final request returns an empty page, which
                        // is still passed to onSuccess before onProgress.
                        doQueryMediaFilesUnder(folder, consumer, start + 200, count + files.size, retryCount, requestId)
                        return
                    }
                    // The final, partial page ends the listing.
                    consumer.onProgress()
                }
            }
        )
        addRequest(request)
    }

    /**
     * Resolves details for mediaFiles synchronously and returns, in input order, those inputs that
     * were found, or throws IOException if any request failed. Entries with isMedia are looked up
     * one request each through doQueryMediaFilesByCatalogId using their fileId. The remaining
     * entries are sent in batches of content ids through M139PanContentSizeRequest.
     */
    override fun listFiles(
        mediaFiles: List<MediaFile>,
        playable: Boolean,
        retryCount: Long
    ): List<MediaFile> {
        Ln.logError(
            "M139DiskSource",
            "queryFileInfoSync($retryCount) size=${mediaFiles.size}"
        )
        val resultFiles = ArrayList<MediaFile>()
        val queryFilesWhat = mediaFiles.filter { it.isMedia }
        val queryFilesWhat4folder = mediaFiles.filter { !it.isMedia }
        // One count per media entry. With no media entries the latch starts at zero, and the wait
        // below has nothing to wait for.
        val latch = CountDownLatch(queryFilesWhat.size)
        // Counts failed single lookups. Any non-zero value makes the method throw at the end, even
        // if the other lookups succeeded.
        var exception = 0
        for (mediaFile in queryFilesWhat) {
            // Both callback paths below count the latch down exactly once, so each lookup releases
            // one count whatever its outcome.
            doQueryMediaFilesByCatalogId(this,
                object : Consumer<MediaFile> {
                    override fun onSuccess(result: MediaFile) {
                        resultFiles.add(result)
                        latch.countDown()
                    }

                    override fun onError(code: Int, message: String) {
                        exception++
                        latch.countDown()
                    }
                }, mediaFile.fileId())
        }
        // Blocks until every single lookup has either succeeded or failed.
        AppUtils.awaitLatch(latch, null)

        // split into pages of 200 ids, sent at most 5 pages at a time
        val params = ArrayList<List<MediaFile>>()
        var start = 0
        while (start < queryFilesWhat4folder.size) {
            // Example: 450 remaining entries give the slices [0,200), [200,400) and [400,450).
            val end = minOf(200, queryFilesWhat4folder.size - start) + start
            params.add(queryFilesWhat4folder.subList(start, end))
            start = end
        }

        var currentPage = 0
        var hasQueryError = 0
        // Batches run one after another, and a new batch starts only while no earlier page has
        // failed. For 12 pages the batches are pages 0–4, 5–9 and 10–11.
        while (params.size > currentPage && hasQueryError == 0) {
            val end = minOf(5, params.size - currentPage) + currentPage
            val curBatch = params.subList(currentPage, end)
            // One count per page of the batch. Every callback path counts down, including the
            // exception branch, so the wait cannot stall on a failed page.
            val latch4Detail = CountDownLatch(curBatch.size)
            Ln.logError(
                "M139DiskSource",
                "queryFileInfoSync($retryCount): request batches($currentPage/${params.size})..."
            )
            for (fileList in curBatch) {
                Ln.logError(
                    "M139DiskSource",
                    "queryFileInfoSync($retryCount): request batch(${fileList.size})..."
                )
                // Each page becomes one XML request listing its content ids, and length is set to
                // the number of ids actually in that page.
                val requestData = GetContentIDSite()
                val contentIDSiteReq = GetContentIDSiteReq()
                contentIDSiteReq.contentIDs = fileList.map { it.fileId() }.toMutableList()
                contentIDSiteReq.length = contentIDSiteReq.contentIDs.size
                requestData.request = contentIDSiteReq
                val persister = Persister()
                val writer = StringWriter()
                persister.write(requestData, writer)
                val config = AuthConfigFactory.createConfig(SourceType.m139drive)
                val request = M139PanContentSizeRequest(
                    config,
                    this.accessToken!!,
                    this.deviceId,
                    writer.toString(),
                    object : BaseNetworkListener<M139PanContentSizeResponse>() {
                        override fun onError(error: VolleyError) {
                            val responseBytes = error.networkResponse?.data ?: ByteArray(0)
                            val responseStr = String(responseBytes)
                            Ln.logInfo(
                                "M139DiskSource",
                                "queryFileInfoSync($retryCount) onError, $responseStr, ${Log.getStackTraceString(error)}"
                            )
                            // The error is only recorded here; the loop sees it after the whole
                            // batch has finished and stops before the next batch.
                            hasQueryError++
                            latch4Detail.countDown()
                        }

                        override fun onFailure(status: FailureResponse<M139PanContentSizeResponse>): Boolean {
                            Ln.logInfo(
                                "M139DiskSource",
                                "queryFileInfoSync($retryCount) onFailure, code=${status.code} message=${status.message}"
                            )
                            hasQueryError++
                            latch4Detail.countDown()
                            return false
                        }

                        override fun onSuccess(response: M139PanContentSizeResponse) {
                            val sizeResponse = response as M139PanContentSizeResponse
                            // Returned entries are matched back to this page's inputs by id,
                            // ignoring case; ids not among those inputs are skipped.
                            val files = sizeResponse.data?.result?.getContentIDSiteRes?.contentIDList?.contentIDInfo
                            Ln.logInfo(
                                "M139DiskSource",
                                "queryFileInfoSync($retryCount): request batch succeed, files: ${files?.size}"
                            )
                            try {
                                files?.forEach { file ->
                                    val mediaFile = fileList.firstOrNull {
                                        it.fileId().equals(file.contentID, ignoreCase = true)
                                    }
                                    if (mediaFile is M139MediaFile) {
                                        // The detail is written onto the caller's own MediaFile
                                        // object, because the page is a view of the filtered input
                                        // list. That same object is then added to resultFiles.
                                        mediaFile.detail = ContentInfo(
                                            contentID = file.contentID,
                                            contentName = file.contentName,
                                            contentType = file.contentType,
                                            presentURL = file.presentURL,
                                            presentLURL = file.presentLURL,
                                            presentHURL = file.presentHURL,
                                            parentCatalogId = file.parentCatalogID
                                        )
                                        resultFiles.add(mediaFile)
                                    }
                                }
                            } catch (e: Throwable) {
                                Ln.logInfo(
                                    "M139DiskSource",
                                    "queryFileInfoSync, onSuccess, throw exception: $e"
                                )
                                // An exception while mapping counts as a failed page, so the whole
                                // call ends in IOException.
                                hasQueryError++
                            }
                            latch4Detail.countDown()
                        }
                    }
                )
                addRequest(request)
            }
            // Waits for every page of this batch before the loop checks hasQueryError and moves on
            // to the next batch.
            AppUtils.awaitLatch(latch4Detail, null)
            currentPage = end
        }

        val error = hasQueryError
        if (error == 0 && exception == 0) {
            Ln.logError(
                "M139DiskSource",
                "queryFileInfoSync($retryCount): return ${resultFiles.size}"
            )
            // The result follows the order of mediaFiles, and inputs with no match are dropped.
            // Example: three inputs of which one was not returned give a list of the other two.
            val result = ArrayList<MediaFile>()
            for (mediaFile in mediaFiles) {
                val find = resultFiles.find {
                    it.fileId() == mediaFile.fileId()
                }
                if (find != null) {
                    // A detail the input already had is kept; only missing ones are filled from
                    // the match.
                    if (mediaFile.detail == null) {
                        mediaFile.detail = find.detail
                    }
                    result.add(mediaFile)
                }
            }
            Ln.logInfo(
                "M139DiskSource",
                "resolveMediaDetailSync($retryCount): original: ${mediaFiles.size}, return ${result.size}"
            )
            return result
        }
        Ln.logInfo(
            "M139DiskSource",
            "queryFileInfoSync, $error, throw exception"
        )
        // Any failed lookup or page ends here with an IOException that carries no message.
        throw IOException()
    }

    override fun deleteFiles(mediaFiles: ArrayList<MediaFile>) {
        if (mediaFiles.isEmpty()) {
            return
        }
        try {
            resolveDownloadUrl(mediaFiles)
        } catch (ex: Throwable) {
        }
    }

    override fun fetchFileList(retryCount: Int, consumer: Consumer<String>, fileId: String) {
        SourceUrlUtils.recursiveQueryRealUrl(this, fileId, consumer, retryCount)
    }

    override fun loadSubtitle(
        mediaFile: MediaFile,
        consumer: Consumer<ResolutionPlayResult>,
        mode: String?,
        refresh: Boolean
    ) {
        TaskExecutor.execute(PlayInfoQueryTask(this, mediaFile, mode, refresh, consumer, 3))
    }

    /**
     * Builds a media file from a URI whose file_id query parameter names the content. The URI
     * path, if present, becomes the file's absolute path.
     */
    override fun resolveUri(uri: Uri, consumer: Consumer<MediaFile>) {
        var fileId: String? = null
        var parentPath: String? = null
        try {
            // getQueryParameter throws for opaque URIs. The exception leaves fileId null, which
            // then ends in onError(-1, "fileId invalid").
            fileId = uri.getQueryParameter("file_id")
        } catch (ex: Throwable) {
        }
        val uriPath: String? = try {
            val segment = uri.path
            // The path is normalised to one leading slash and no trailing slash: "//a/b/" becomes
            // "/a/b", while "/" trims down to "" and leaves parentPath null.
            if (segment != null) "/" + segment.trimStart('/') else null
        } catch (ex: Throwable) {
            null
        }
        if (uriPath != null) {
            val trimmed = uriPath.trimEnd('/')
            if (trimmed.isNotEmpty()) {
                parentPath = trimmed
            }
        }
        Ln.logInfo(
            "M139DiskSource",
            "queryMediaFileByUri fileId: " + fileId + ", uri: " + uri + ", uriParentPath: " + parentPath
        )
        if (fileId.isNullOrEmpty()) {
            consumer.onError(-1, "fileId invalid")
            return
        }
        val requestData = FileInfoRequestData(fileId)
        val persister = Persister()
        val writer = StringWriter()
        persister.write(requestData, writer)

        val absolutePath = parentPath
        // A null token throws IllegalStateException here, before any request is queued.
        checkNotNull(this.accessToken)
        val request = M139PanFileInfoRequest(Request.Method.POST, ApiConfig.Url.m139Url, emptyArray(),
            proxyBody(this, "/richlifeApp/devapp/getContentInfo", writer.toString()),
            object : BaseNetworkListener<M139PanFileInfoResponse>() {
                override fun onError(error: VolleyError) {
                    val responseBytes = error.networkResponse?.data ?: ByteArray(0)
                    val responseStr = String(responseBytes)
                    Ln.logInfo(
                        "M139DiskSource",
                        "queryMediaFileByUri onError, " + responseStr + ", " +
                                Log.getStackTraceString(error)
                    )
                    error.printStackTrace()
                    // A missing connection is reported as code 101 with a message from string
                    // resources, instead of the empty response body.
                    if (error is NoConnectionError) {
                        consumer.onError(101, getString(2131886465))
                        return
                    }
                    consumer.onError(-1, responseStr)
                }

                override fun onFailure(status: FailureResponse<M139PanFileInfoResponse>): Boolean {
                    Ln.logInfo(
                        "M139DiskSource",
                        "queryMediaFileByUri onFailure: code=${status.code} message=${status.message}",
                    )
                    consumer.onError(status.code, status.message ?: "")
                    return false
                }

                override fun onSuccess(response: M139PanFileInfoResponse) {
                    val response = response as M139PanFileInfoResponse
                    Ln.logWarning(
                        "M139DiskSource",
                        "queryMediaFileByUri onSuccess, " +
                                "${response.code}, ${response.message}, \n" +
                                "contentID: ${response.data?.result?.contentInfo?.contentID}, \n" +
                                "contentName: ${response.data?.result?.contentInfo?.contentName}, \n" +
                                "contentSize: ${response.data?.result?.contentInfo?.contentSize}, \n" +
                                "contentType: ${response.data?.result?.contentInfo?.contentType}, \n" +
                                "code: ${response.data?.result?.resultCode}, \n" +
                                "desc: ${response.data?.result?.desc}"
                    )
                    // This result code is treated as an expired token and mapped to 401. It is
                    // checked before the not-found text.
                    if (response.data?.result?.resultCode == "20011") {
                        Ln.logInfo(
                            "M139DiskSource",
                            "queryMediaFileByUri token expired ${response.data?.result?.resultCode} ${response.data?.result?.desc}",
                        )
                        consumer.onError(401, response.data?.result?.desc ?: "")
                        return
                    }
                    val desc = response.data?.result?.desc
                    // A description containing this text is mapped to 403, the same code used when
                    // no content info comes back.
                    if (desc != null && desc.contains("The content not exist")) {
                        Ln.logInfo(
                            "M139DiskSource",
                            "queryMediaFileByUri file not exist ${response.data?.result?.resultCode} ${response.data?.result?.desc}",
                        )
                        consumer.onError(403, response.data?.result?.desc ?: "")
                        return
                    }
                    // The file is created without a parent folder and carries the path taken from
                    // the URI.
                    val fileInfo = response.data?.result?.contentInfo
                    if (fileInfo != null) {
                        consumer.onSuccess(
                            M139MediaFile.create(
                                this@M139DiskSource,
                                fileInfo,
                                null,
                                absolutePath
                            )
                        )
                        return
                    }
                    val message = "queryMediaFileByUri find mediaFile null"
                    Ln.logInfo("M139DiskSource", message)
                    // A reply that matches neither known error and has no content info is also
                    // reported as 403.
                    consumer.onError(403, message)
                }
            }
        )
        addRequest(request)
    }

    override fun resolvePlayUrl(
        mediaFile: MediaFile,
        mode: String?,
        refresh: Boolean,
        consumer: Consumer<ResolutionInfo>
    ) {
        // Disc images and local (strm) files have no quick resolution and fail immediately.
        if (!mediaFile.isNfo && !mediaFile.isLocal) {
            // queryResolutionQuick runs on an IO coroutine in GlobalScope, so this call returns at
            // once and the coroutine is not tied to any caller's lifetime.
            GlobalScope.launchIO {
                queryResolutionQuick(mode, mediaFile, consumer)
            }
            return
        }
        consumer.onError()
    }

    override fun toJSONString(): String {
        return JsonHelper.toJson2(this)
    }

    /**
     * Two records are equal exactly when their userId values are equal, matching hashCode below. A
     * set or map key made of sources therefore keeps one entry per account.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is M139DiskSource) return false

        if (other.userId != userId) return false

        return true
    }

    override fun hashCode() = Objects.hash(userId)

    override fun toString() =
        "$type username=$username userid=$userId avatar=${avatar} " +
                "accessToken=$accessToken expiresTime=$expiresTime updateTime=$updateTime" +
                "createTime=$createTime"

    override fun refresh() {
    }

    /**
     * Fetches the account's profile with the stored token and copies the nickname of the first
     * returned entry into username; no other field changes.
     */
    override fun updateUserInfo(listener: Consumer<Source>?) {
        val token = accessToken
        // Without a token nothing is sent, and listener.onError is called without a code or
        // message.
        if (token == null) {
            Ln.logInfo(
                "M139DiskSource",
                "updateUserInfo failed to get userInfo, token is null"
            )
            listener?.onError()
            return
        }
        val config = AuthConfigFactory.createConfig(SourceType.m139drive)
        val request = M139PanUserInfoRequest(
            config, token, deviceId,
            object : BaseNetworkListener<M139PanUserInfoResponse>() {
                override fun onError(error: VolleyError) {
                    Ln.logInfo(
                        "M139DiskSource",
                        "updateUserInfo failed to get userInfo"
                    )
                    listener?.onError(-1, "updateUserInfo failed")
                }

                override fun onFailure(status: FailureResponse<M139PanUserInfoResponse>): Boolean {
                    Ln.logInfo(
                        "M139DiskSource",
                        "updateUserInfo failed to get userInfo"
                    )
                    listener?.onError(-1, "updateUserInfo failed")
                    return false
                }

                override fun onSuccess(response: M139PanUserInfoResponse) {
                    val userInfoResponse = response as M139PanUserInfoResponse
                    // The code and message are used only in the log and in the error text.
                    val resultCode = userInfoResponse.code.toString()
                    val resultDesc = userInfoResponse.message
                    val userInfo = userInfoResponse.data?.userInfoList?.firstOrNull()
                    // A reply without the user's entry is reported as an invalid token.
                    if (userInfo == null) {
                        Ln.logInfo(
                            "M139DiskSource",
                            "updateUserInfo failed to get userInfo $resultCode $resultDesc"
                        )
                        listener?.onError(-1, "token invalid $resultCode $resultDesc")
                        return
                    }
                    username = userInfo.nickname
                    listener?.onSuccess(this@M139DiskSource)
                }
            }
        )
        addRequest(request)
    }

    /** Reads the variant streams of an HLS master playlist as the resolutions of a file. */
    fun queryResolutions(fileId: String, builtInUrl: String, consumer: Consumer<List<ResolutionInfo>>) {
        addRequest(M139PanResolutionRequest(fileId, builtInUrl, ResolutionRequestListener(consumer)))
    }

    /**
     * Synchronously requests a download URL for each file and returns whatever
     * M139ResolveDownloadUrlListener put into resultFiles. Files lacking detail are first
     * refreshed through SourceUrlUtils.queryFiles; if that throws, the original list is used
     * unchanged.
     */
    fun resolveDownloadUrl(originalFiles: List<MediaFile>): ArrayList<MediaFile> {
        Ln.logWarning(
            "M139DiskSource",
            "resolveDownloadUrl: size ${originalFiles.size}"
        )
        var mediaFiles = originalFiles
        try {
            // Details are fetched only when at least one file lacks one; an empty list skips the
            // lookup.
            if (mediaFiles.isNotEmpty() && mediaFiles.any { it.detail == null }) {
                mediaFiles = SourceUrlUtils.queryFiles(this, mediaFiles, 6)
            }
        } catch (ignored: Throwable) {
        }
        val resultFiles = ArrayList<MediaFile>()
        // The latch is sized from the possibly replaced list, so that it matches the number of
        // requests sent in the loop.
        val latch = CountDownLatch(mediaFiles.size)
        for (mediaFile in mediaFiles) {
            val requestData = DownloadRequestData(mediaFile.fileId())
            val persister = Persister()
            val writer = StringWriter()
            persister.write(requestData, writer)
            Ln.logWarning(
                "M139DiskSource",
                "resolveDownloadUrl, name: ${mediaFile.fileName()}, id: ${mediaFile.fileId()}"
            )
            // The check runs per file, so an empty list returns an empty result without needing a
            // token.
            checkNotNull(this.accessToken)
            val request = M139PanDownloadRequest(Request.Method.POST, ApiConfig.Url.m139Url, emptyArray(),
                proxyBody(this, "/richlifeApp/devapp/IUploadAndDownload/downloadRequest", writer.toString()),
                M139ResolveDownloadUrlListener(mediaFile, latch, resultFiles))
            addRequest(request)
        }
        // Blocks until the latch reaches zero; counting it down is left to
        // M139ResolveDownloadUrlListener.
        AppUtils.awaitLatch(latch, null)
        Ln.logWarning(
            "M139DiskSource",
            "resolveDownloadUrl, finished, resultFiles size: ${resultFiles.size}"
        )
        return resultFiles
    }

    companion object {
        /**
         * Content type of the token refresh body; the other proxied calls use proxyBody's XML
         * default.
         */
        private const val JSON_CONTENT_TYPE = "application/json;charset=UTF-8"

        /** Avatar url per user id; the first one seen for a user is kept. */
        @JvmField
        val avatarCache = java.util.concurrent.ConcurrentHashMap<String, String>()

        // The token call of the open API, forwarded by the app backend like the other calls.
        private const val REFRESH_TOKEN_PATH = "/richlifeApp/devapp/andAlbum/openApi/refreshToken"

        /**
         * The app backend forwards each call: it takes the upstream method, path, body and headers
         * as one JSON object. The headers carry the app's credentials and the user's token.
         */
        private fun proxyBody(
            source: M139DiskSource,
            path: String,
            body: String,
            contentType: String = "text/xml;charset=UTF-8"
        ): String {
            // The device id falls back to DeviceUtils.getDeviceId() when none is stored, and a
            // missing token is sent as an empty string. The outer object always names POST as the
            // upstream method, whatever the call.
            val config = AuthConfigFactory.createConfig(SourceType.m139drive)
            val headers = JSONObject()
                .put("Accept", "*/*")
                .put("Content-Type", contentType)
                .put("appid", config.clientId)
                .put("secretkey", config.clientSecret)
                .put("accesstoken", source.accessToken ?: "")
                .put("deviceid", source.deviceId ?: DeviceUtils.getDeviceId())
                .put("channelid", "10003")
            return JSONObject()
                .put("method", "POST")
                .put("path", path)
                .put("body", body)
                .put("headers", headers)
                .toString()
        }

        /**
         * Lists positions 1 to 200 of catalogId and reports only the first content entry found
         * there. Sub-folders in the reply are ignored, and an empty content list is reported as
         * 403. Unlike the folder listing, it makes no retries.
         */
        fun doQueryMediaFilesByCatalogId(
            mediaFileSource: M139DiskSource,
            consumer: Consumer<MediaFile>,
            catalogId: String
        ) {
            // startTime is used only to log how long the lookup took.
            val startTime = System.currentTimeMillis()
            Ln.logWarning(
                "M139DiskSource",
                "doQueryMediaFilesByCatalogId, catalogID: $catalogId"
            )
            val requestData = ListFileRequestData(catalogId, 1, 200, 318)
            val persister = Persister()
            val writer = StringWriter()
            persister.write(requestData, writer)
            val config = AuthConfigFactory.createConfig(SourceType.m139drive)
            // mediaFileSource.accessToken must be set; a null token throws NullPointerException
            // before the request is queued.
            val request = M139PanListFileRequest(
                config,
                mediaFileSource.accessToken!!,
                mediaFileSource.deviceId,
                writer.toString(),
                object : BaseNetworkListener<M139PanListResponse>() {
                    override fun onError(error: VolleyError) {
                        val responseBytes = error.networkResponse?.data ?: ByteArray(0)
                        consumer.onError(-1, String(responseBytes))
                    }

                    override fun onFailure(status: FailureResponse<M139PanListResponse>): Boolean {
                        consumer.onError(status.code, status.message ?: "")
                        return false
                    }

                    override fun onSuccess(response: M139PanListResponse) {
                        val listResponse = response as M139PanListResponse
                        val content = listResponse.data?.result?.getDiskResult?.contentList?.contentInfo?.firstOrNull()
                        if (content == null) {
                            consumer.onError(403, "doQueryMediaFilesByCatalogId find mediaFile null")
                            return
                        }
                        val mediaFile = M139MediaFile.create(mediaFileSource, content, null, null)
                        Ln.logWarning(
                            "M139DiskSource",
                            "doQueryMediaFilesByCatalogId(${System.currentTimeMillis() - startTime}), video constructed ${mediaFile.fileId()}, ${mediaFile.fileName()}"
                        )
                        consumer.onSuccess(mediaFile)
                    }
                }
            )
            addRequest(request)
        }
    }
}

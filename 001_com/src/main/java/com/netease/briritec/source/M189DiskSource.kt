/*
 * Holds one m189 cloud account's token, refresh token, family id, expiry and timestamps, stored as
 * JSON through Moshi and passed between components as a Parcelable. It implements Source by
 * turning listing, detail, URI and download-url lookups into POST requests queued with addRequest.
 * Most of these requests wrap an inner body in an outer JSON object with method, path, body and
 * headers, and the path switches to a family endpoint when a family id applies. listFiles and
 * resolveDownloadUrl send one request per group or per file and block on a CountDownLatch sized to
 * that count. doQueryMediaFilesUnder reads secondCache, which all instances share, to decide
 * whether a root listing goes to the family space.
 */
package com.netease.briritec.source

import android.net.Uri
import android.os.Parcelable
import com.android.volley.NoConnectionError
import com.android.volley.VolleyError
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.addRequest
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.JsonHelper
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper
import com.netease.libclouddisk.ProgressiveConsumer
import com.netease.libclouddisk.request.m189.FileInfo
import com.netease.libclouddisk.request.m189.M189FileDownloadUrlRequest
import com.netease.libclouddisk.request.m189.M189FileDownloadUrlRetryPolicy
import com.netease.libclouddisk.request.m189.M189PanFamilyGetFolderInfoRequest
import com.netease.libclouddisk.request.m189.M189PanFamilyGetFolderInfoRetryPolicy
import com.netease.libclouddisk.request.m189.M189PanFileInfoRequest
import com.netease.libclouddisk.request.m189.M189PanFileInfoRetryPolicy
import com.netease.libclouddisk.request.m189.M189PanListFileRequest
import com.netease.libclouddisk.request.m189.M189PanUserInfoRequest
import com.ps.framework.utils.getAppString
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import kotlinx.parcelize.Parcelize
import org.json.JSONObject
import java.io.File
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import kotlin.math.max

/**
 * equals and hashCode use userId alone, so two instances holding different tokens for the same
 * account compare equal.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class M189DiskSource(
    @Json(name = "type")
    val type: String = "m189drive",

    @Json(name = "user_id")
    override var userId: String = "",

    @Json(name = "username")
    var username: String? = null,

    @Json(name = "avatar")
    override var avatar: String? = null,

    @Json(name = "family_id")
    var familyId: String? = null,

    @Json(name = "phone")
    var phone: String? = null,

    @Json(name = "token")
    var token: String? = null,

    @Json(name = "token_type")
    var tokenType: String? = null,

    @Json(name = "refresh_token")
    var refreshToken: String? = null,

    @Json(name = "expires_time")
    var expiresTime: Long = 0L,

    @Json(name = "update_time")
    var updateTime: Long = 0L,

    @Json(name = "create_time")
    var createTime: Long = 0L,

    @Json(name = "vip")
    var vip: Boolean = false,

    @Json(name = "login_method")
    var loginMethod: String = "m189_webview",
) : Parcelable, Source {

    override fun updateTime(): Long = createTime

    override fun type(): String {
        return type
    }

    override val key: String
        get() {
        return SourceUrlUtils.sourceKey(this)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The listener runs inside the posted task, after updateTime is set, not before this method
     * returns, so a caller cannot read the new time straight after the call.
     */
    override fun setRefreshListener(listener: Consumer<Source>?) {
        // The token is long-lived: a refresh only restarts the expiry window.
        TaskExecutor.post {
            updateTime = System.currentTimeMillis()
            listener?.onSuccess(this)
        }
    }

    override fun getPlayUrl(
        mediaFile: MediaFile,
        callback: Consumer<String>,
        callbackKey: String
    ) {
        SourceUrlUtils.resolveRealUrlAsync(mediaFile, this, callback, callbackKey)
    }

    override fun canPlay(mediaFile: MediaFile): Boolean {
        // Only an M189MediaFile whose driveUserId equals this account's userId is playable; a file
        // of the same type from another account is rejected.
        if (mediaFile !is M189MediaFile) return false
        return mediaFile.driveUserId == userId
    }

    override val remoteId: String?
        get() {
        return null
    }

    override fun listFiles(
        mediaFiles: List<MediaFile>,
        allowGetListIfEmpty: Boolean,
        timeThresholdMs: Long
    ): List<MediaFile> {
        // Grouping by parent folder lets one list request serve every child of that folder; a null
        // parent id joins the empty-string group.
        val groupedMediaFiles = mediaFiles.groupBy { it.parentFileId.orEmpty() }
        // The latch counts one per group: the root branch counts down directly, and every other
        // group hands the latch to its MediaDetailConsumer.
        val countDownLatch = CountDownLatch(groupedMediaFiles.size)
        val fetchedFiles = ArrayList<MediaFile>()
        for (entry in groupedMediaFiles) {
            Ln.logWarning(TAG, "resolveMediaDetailSync groupedMediaFiles, key: ${entry.key}, size: ${entry.value.size},value: ${entry.value}")
            // Root and empty-parent files are passed through as they are, with no request, so they
            // reach the result without fresh detail.
            if (entry.key == "root" || entry.key == "") {
                Ln.logWarning(TAG, "resolveMediaDetailSync skip root")
                fetchedFiles.addAll(entry.value)
                countDownLatch.countDown()
            } else {
                val fileIds = entry.value.map { it.fileId() }
                // Only the group's first file decides between family and personal space, so the
                // whole group is treated as one space.
                val familyId = if (entry.value.isNotEmpty() && entry.value[0] is M189MediaFile && entry.value[0].cloudType == 2) this.familyId else null
                val parentId = entry.key.ifEmpty { "-11" }
                doQueryMediaFilesByParentId(
                    familyId,
                    parentId,
                    MediaDetailConsumer(ArrayList(fileIds), fetchedFiles, countDownLatch)
                )
            }
        }
        // Blocks the calling thread until each group has counted down; the consumers fill
        // fetchedFiles before this returns.
        AppUtils.awaitLatch(countDownLatch, null)

        // Keyed by fileId, so if two fetched files share an id the later one wins.
        val fetchedFilesMap = HashMap<String?, MediaFile>(fetchedFiles.size)
        for (file in fetchedFiles) {
            fetchedFilesMap[file.fileId()] = file
        }
        val resultList = ArrayList<MediaFile>()
        // The result is built from the input list, which keeps the input order and the caller's
        // own instances; inputs missing from the fetched set are dropped, so 5 inputs with 4 found
        // return 4.
        for (file in mediaFiles) {
            val fetchedFile = fetchedFilesMap[file.fileId()]
            if (fetchedFile != null) {
                if (fetchedFile is M189MediaFile) {
                    // Only the detail is copied across, and only when the fetched file is an
                    // M189MediaFile with a non-null fileInfo.
                    fetchedFile.fileInfo?.let { file.detail = it }
                }
                resultList.add(file)
            }
        }
        Ln.logWarning(TAG, "resolveMediaDetailSync($timeThresholdMs): original: ${mediaFiles.size}, return ${resultList.size}")
        return resultList
    }

    override fun queryExternalSubtitles(
        file: MediaFile,
        allowAskIfEmpty: Boolean,
        allowGetDetailForPlay: Boolean,
        append: Boolean,
        callback: Consumer<Source.SubtitleQueriedResult>
    ) {
        Ln.logError(TAG, "querySubtitlesOfMediaFile $file")
        // The query runs on a background executor thread, and the callback is reached from there.
        TaskExecutor.execute(SubtitleQueryRunnable(this, allowAskIfEmpty, file, append, callback, 4))
    }

    val accessToken: String?
        get() = token

    override val isVipUser: Boolean
        get() = vip

    override fun isRefreshing(): Boolean = true
    override fun isExpired(): Boolean = true

    override fun fetchFileList(
        callbackKey: Int,
        callback: Consumer<String>,
        fileId: String
    ) {
        SourceUrlUtils.recursiveQueryRealUrl(this, fileId, callback, callbackKey)
    }

    override fun resolvePlayUrl(
        mediaFile: MediaFile,
        accessToken: String?,
        appendToQueue: Boolean,
        callback: Consumer<ResolutionInfo>
    ) {
        // Play URLs are resolved through loadSubtitle; there is no quick path for this cloud.
        ConsumerHelper.reportError(callback)
    }

    override fun loadSubtitle(
        subtitleFile: MediaFile,
        callback: Consumer<ResolutionPlayResult>,
        key: String?,
        refresh: Boolean
    ) {
        // Resolution runs on the executor through PlayUrlResolveTask, so the callback fires off
        // the calling thread.
        TaskExecutor.execute(PlayUrlResolveTask(this, subtitleFile, key, callback, 1))
    }

    val id: String
        get() = userId

    override val concurrency: Int
        get() = max(0L, (expiresTime - (System.currentTimeMillis() - updateTime) / 1000) / 60).toInt()

    override fun isAuthorized(): Boolean = true

    override fun isValid(): Boolean = vip

    override val path2: String
        get() = userId

    override val totalSpace: Long
        get() = updateTime

    override fun connect() {
    }

    override fun clearCache() {
    }

    /**
     * A Source of another type is ignored apart from a debug log and changes nothing.
     */
    override fun updateFrom(source: Source) {
        if (source !is M189DiskSource) {
            Ln.logDebug(TAG, "applyServerCredential: type mismatch, expect M189DiskSource but got $source")
            return
        }

        // Every persisted field except type is copied; copying userId also changes what equals and
        // hashCode compare.
        userId = source.userId
        username = source.username
        avatar = source.avatar
        familyId = source.familyId
        phone = source.phone
        token = source.token
        tokenType = source.tokenType
        refreshToken = source.refreshToken
        expiresTime = source.expiresTime
        updateTime = source.updateTime
        createTime = source.createTime
        vip = source.vip
        loginMethod = source.loginMethod
    }

    override fun refresh() {
    }

    override fun resolveUri(
        remoteUri: Uri,
        callback: Consumer<MediaFile>
    ) {
        // Uri.getQueryParameter throws on opaque URIs, so both query reads fall back to null
        // rather than failing.
        val fileId = try { remoteUri.getQueryParameter("file_id") } catch (_: Throwable) { null }
        // Double slashes are collapsed before the parent is taken, so "/a//b/c.mkv" becomes
        // "/a/b/c.mkv" and the parent is "/a/b", which is passed to fromFileInfo.
        val path = remoteUri.path?.replace("//", "/")
        val parent = if (!path.isNullOrEmpty()) File(path).parent else null
        val m189CloudType = try { remoteUri.getQueryParameter("m189_cloud_type") } catch (_: Throwable) { null }

        // A missing or empty file_id is reported as -1 before any request is made.
        if (fileId.isNullOrEmpty()) {
            callback.onError(-1, "fileId invalid")
            return
        }
        // The family endpoint is used only when the URI says 2 and this account has a non-empty
        // familyId; otherwise the personal endpoint is used.
        val isFamilyCloud = (m189CloudType == "2") && (this.familyId?.isNotEmpty() == true)

        // A null token throws here, before the callback is ever reached.
        val accessToken = token!!
        val familyId = if (isFamilyCloud) this.familyId else null
        val requestCallback = object : BaseNetworkListener<FileInfo>() {
            override fun onError(error: VolleyError) {
                // Without a network response the message is empty; otherwise the response bytes
                // are read as UTF-8 text.
                val msg = (error.networkResponse?.data ?: ByteArray(0)).toString(Charsets.UTF_8)
                Ln.logInfo(TAG, "queryMediaFileByUri onError, $msg")
                error.printStackTrace()
                // A connection failure maps to code 101 with the localized network prompt; every
                // other Volley error maps to -1 with the response text.
                if (error is NoConnectionError) {
                    callback.onError(101, getAppString(com.netease.briritec.R.string.prompt_network))
                } else {
                    callback.onError(-1, msg)
                }
            }
            override fun onFailure(response: FailureResponse<FileInfo>): Boolean {
                Ln.logInfo(TAG, "queryMediaFileByUri onFailure, ${response.code}, ${response.message}")
                callback.onError(response.code, response.message ?: "")
                return false
            }
            override fun onSuccess(baseResponse: FileInfo) {
                baseResponse as FileInfo
                val code = baseResponse.resCode
                val msg = baseResponse.resMessage
                val data = baseResponse.id
                val cache = baseResponse.name
                Ln.logWarning(TAG, "queryMediaFileByUri onSuccess, $code, $msg, $data, $cache")
                // An auth error is checked first and reported as 401, so an expired token is never
                // reported as a missing file.
                if (isAuthError(code)) {
                    Ln.logInfo(TAG, "queryMediaFileByUri token expired")
                    callback.onError(401, msg ?: "")
                } else {
                    // A FileNotFound code, or a reply lacking id and name, is reported as 403.
                    if (code?.contains("FileNotFound") == true || (!baseResponse.hasIdAndName())) {
                        Ln.logInfo(TAG, "queryMediaFileByUri file not exist")
                        callback.onError(403, msg ?: "")
                    } else {
                        val mediaFile = M189MediaFile.fromFileInfo(this@M189DiskSource, baseResponse, parent, isCloudType = isFamilyCloud)
                        callback.onSuccess(mediaFile)
                    }
                }
            }
        }
        val requestPath = if (familyId.isNullOrEmpty()) "newOpen/file/getFileInfo.action" else "newOpen/family/file/getFileInfo.action"
        val requestBody = JSONObject()
        requestBody.put("method", "POST")
        requestBody.put("path", requestPath)
        val body = JSONObject()
        body.put("accessToken", accessToken)
        if (fileId.isNotEmpty()) {
            // fileId must be numeric: toLong throws NumberFormatException on anything else, and
            // nothing here catches it.
            body.put("fileId", fileId.toLong())
        }
        if (!familyId.isNullOrEmpty()) {
            body.put("familyId", familyId)
        }
        requestBody.put("body", body)
        requestBody.put("headers", JSONObject())
        val request = M189PanFileInfoRequest(ApiConfig.Url.m189Url, requestBody.toString(), requestCallback, requestPath)
        request.setRetryPolicy(M189PanFileInfoRetryPolicy())
        addRequest(request)
    }

    override fun toJSONString(): String {
        return JsonHelper.toJson2(this)
    }

    override fun readStream(
        parentFile: MediaFile?,
        callback: ProgressiveConsumer<List<MediaFile>>,
        viewId: Long
    ) {
        val logStr = "queryMediaFilesUnder($viewId): $parentFile"
        Ln.logError(TAG, logStr)
        // A null parent starts the root listing on the executor; any other parent starts the first
        // page directly, with count 1, limit 5 and skip 0.
        if (parentFile == null) {
            TaskExecutor.execute(M189RootListRunnable(this, callback))
        } else {
            doQueryMediaFilesUnder(parentFile, callback, 1, 5, 0, viewId)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is M189DiskSource) return false
        return other.userId == userId
    }

    override fun hashCode(): Int {
        return Objects.hash(userId)
    }

    override fun toString(): String {
        return StringBuilder()
            .append(type)
            .append(" username=").append(username)
            .append(" userid=").append(userId)
            .append(" avatar=").append(avatar)
            .append(" accessToken=").append(token)
            .append(" expiresTime=").append(expiresTime)
            .append(" updateTime=").append(updateTime)
            .append("createTime=").append(createTime)
            .toString()
    }

    override fun updateUserInfo(listener: Consumer<Source>?) {
        val accessToken = this.token
        // A null token fails at once through onError, with no request sent.
        if (accessToken == null) {
            Ln.logInfo(TAG, "updateUserInfo $this failed: token is null")
            listener?.onError()
            return
        }
        // The listener is given the token the request was sent with, along with this source and
        // the caller's listener.
        addRequest(M189PanUserInfoRequest(accessToken, M189UpdateUserInfoListener(this, accessToken, listener)))
    }

    /**
     * Returns the files the listeners collected, paired with the error code they recorded; an
     * empty or null token gives an empty list and -1.
     */
    fun resolveDownloadUrl(files: List<MediaFile>): Pair<List<MediaFile>, Int> {
        try {
            Ln.logWarning(TAG, "resolveDownloadUrl: size ${files.size}")
            val token = this.token
            if (token.isNullOrEmpty()) {
                Ln.logInfo(TAG, "resolveDownloadUrl token invalid")
                return Pair(ArrayList(), -1)
            }

            // Files are queried again only if at least one lacks detail; any exception from that
            // query falls back to the original list.
            val resolvedFiles = kotlin.runCatching {
                if (files.isNotEmpty() && files.any { it.detail == null }) {
                    SourceUrlUtils.queryFiles(this, files, 6)
                } else {
                    files
                }
            }.getOrElse { files }

            val resultList = ArrayList<MediaFile>()
            val errorCode = Ref.IntRef()
            // One count per resolved file; resultList and errorCode are filled by the
            // M189DownloadUrlListener instances, not by this loop.
            val latch = CountDownLatch(resolvedFiles.size)
            for (file in resolvedFiles) {
                // The family endpoint applies only to an M189MediaFile with cloudType 2 when this
                // account has a non-empty familyId.
                val familyId: String? = if (file is M189MediaFile && file.cloudType == 2 && !this.familyId.isNullOrEmpty())
                    this.familyId else null
                val fileId = file.fileId()
                val callback = M189DownloadUrlListener(latch, this, file, resultList, errorCode)
                val path = if (familyId.isNullOrEmpty()) {
                    "newOpen/file/getFileDownloadUrl.action"
                } else {
                    "newOpen/family/file/getFileDownloadUrl.action"
                }
                val requestBody = JSONObject()
                requestBody.put("method", "POST")
                requestBody.put("path", path)
                val body = JSONObject()
                body.put("accessToken", token)
                // fileId, and familyId when present, are sent as numbers; a non-numeric value
                // throws NumberFormatException out of this method.
                body.put("fileId", fileId.toLong())
                if (!familyId.isNullOrEmpty()) {
                    body.put("familyId", familyId.toLong())
                }
                requestBody.put("body", body)
                requestBody.put("headers", JSONObject())
                val request = M189FileDownloadUrlRequest(ApiConfig.Url.m189Url, requestBody.toString(), callback, path)
                request.setRetryPolicy(M189FileDownloadUrlRetryPolicy())
                addRequest(request)
            }
            // Blocks until every file's listener has counted down; only then are resultList and
            // errorCode read.
            AppUtils.awaitLatch(latch, null)
            Ln.logWarning(TAG, "resolveDownloadUrl, finished, resultFiles size: ${resultList.size}")
            return Pair(resultList, errorCode.element)
        } catch (throwable: Throwable) {
            throw throwable
        }
    }

    override fun deleteFiles(files: ArrayList<MediaFile>) {
        // Empty input returns without any request, and any exception thrown below is swallowed.
        if (files.isEmpty()) {
            return
        }

        try {
            resolveDownloadUrl(files)
        } catch (_: Throwable) {
        }
    }

    /**
     * Matches substrings of the response code, so a code containing "InvalidAccessToken" counts as
     * an auth error; null never does.
     */
    fun isAuthError(code: String?): Boolean {
        if (code == null) return false

        return code.contains("InvalidAccessToken") ||
                code.contains("UserInvalidOpenToken") ||
                code.contains("PermissionDenied")
    }

    fun doQueryMediaFilesUnder(
        parentFile: MediaFile?,
        callback: ProgressiveConsumer<List<MediaFile>>,
        count: Int,
        limit: Int,
        skip: Int,
        viewId: Long
    ) {
        // The family space applies only to a family-cloud M189MediaFile parent, and only when
        // secondCache already holds an entry for this user.
        val needCache = parentFile is M189MediaFile && parentFile.cloudType == 2 && secondCache.containsKey(id)
        val accessToken = token!!
        val lyId = parentFile?.fileId()
        // "-11" is the root folder id
        val key = if (lyId == "-11") {
            if (needCache) secondCache[id] else "-11"
        } else {
            parentFile?.fileId() ?: "-11"
        }
        // familyId is sent only on the cached family path, so every other listing goes to the
        // personal space.
        val familyId = if (needCache) this.familyId else null
        // The listener gets the parent, viewId, paging values and needCache flag, so it can hand
        // back results or ask for more.
        val queryCallback = M189DiskSourceMediaFilesUnderListener(
            this,
            viewId,
            parentFile,
            needCache,
            count,
            skip,
            callback,
            limit
        )
        addRequest(M189PanListFileRequest(accessToken, familyId, key, count, queryCallback))
    }

    fun queryFamilyId(queryCallback: Consumer<String>?) {
        // Both the token and the familyId must be set; either one being null throws before the
        // request is built.
        val accessToken = token!!
        val familyId = this.familyId!!
        val listener = M189DiskSourceFamilyIdListener(this, queryCallback)
        val requestBody = JSONObject()
        requestBody.put("method", "POST")
        requestBody.put("path", "newOpen/family/file/getFolderInfo.action")
        val body = JSONObject()
        body.put("accessToken", accessToken)
        // The folder is looked up by the fixed folderPath inside the family space, with folderId
        // left empty.
        body.put("folderId", "")
        body.put("familyId", familyId)
        body.put("folderPath", "/\u6211\u7684\u5e94\u7528/\u5bb6\u5ead\u4e91")
        requestBody.put("body", body)
        requestBody.put("headers", JSONObject())
        val request = M189PanFamilyGetFolderInfoRequest(
            ApiConfig.Url.m189Url,
            requestBody.toString(),
            listener,
            "newOpen/family/file/getFolderInfo.action"
        )
        request.setRetryPolicy(M189PanFamilyGetFolderInfoRetryPolicy())
        addRequest(request)
    }

    companion object {
        private const val TAG = "M189DiskSource"

        /** Family-cloud root folder id per user id, filled by the family-folder query. */
        @JvmField
        val secondCache = ConcurrentHashMap<String, String>()
    }

    // Defaults are used when querying details by parent id from resolveMediaDetailSync
    fun doQueryMediaFilesByParentId(
        familyId: String?,
        parentId: String?,
        callback: ProgressiveConsumer<List<MediaFile>>,
        count: Int = 3,
        limit: Int = 1,
        skip: Int = 0,
        viewId: Long = System.currentTimeMillis()
    ) {
        // A null token throws here; the listener receives parentId, or "-11" when it is null,
        // along with the familyId used for the request.
        val accessToken = token!!
        addRequest(
            M189PanListFileRequest(
                accessToken,
                familyId,
                parentId,
                limit,
                M189DiskSourceParentIdListener(limit, skip, count, viewId, this, callback, parentId ?: "-11", familyId)
            )
        )
    }
}

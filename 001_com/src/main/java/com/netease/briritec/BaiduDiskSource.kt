/*
 * Represents one logged-in cloud-drive account as a Moshi-serialisable, Parcelable data class and
 * carries out the Source operations against the drive's REST endpoints. Requests are built here
 * and handed to AppEnv.enqueue, and their results come back in callback objects that post to the
 * caller through AppExecutors, mostly on the main handler. Most network methods force-unwrap
 * token, so it must already be set by login or restored from JSON or a parcel. login rewrites the
 * token fields in place. listDirectory pages through folders with ListFilesCallback, listFiles
 * blocks while it batches file-info lookups, and queryPlayUrlOfMediaFile asks for HLS streams,
 * waiting out ads and retrying.
 */
package com.netease.briritec

import android.net.Uri
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import androidx.appcompat.app.f0_2
import app.AppEnv
import callbacks.DownloadCallback
import callbacks.RenameCallback
import com.netease.briritec.utils.JsonHelper
import com.netease.libclouddisk.ResultCallback
import com.netease.libclouddisk.request.baidu.BaiduPanTokenResponse
import com.netease.libclouddisk.request.baidu.BaiduPanVideoM3U8Response
import com.netease.libclouddisk.request.baidu.FileInfo
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import concurrent.AppExecutors
import helpers.PlayParamsStore
import helpers.ResourceHelper
import helpers.ToastHelper
import http.QueryParam
import log.AppLogger
import network.BaseResponse
import network.ListCallback
import network.RequestConfig
import network.ResponseCallback
import org.json.JSONObject
import requests.BaiduPanFileInfoRequest
import requests.BaiduPanListRequest
import requests.BaiduPanStreamingRequest
import requests.BaiduPanTokenRequest
import requests.BaiduPanUserInfoRequest
import runnables.ConsumerRunnable
import sources.ErrorRunnable
import sources.FailureRunnable
import sources.FileInfoBatchCallback
import sources.PlayUrlRequery
import sources.PlayUrlResult
import sources.PlayUrlRetry
import sources.PlayUrlSuccessRunnable
import sources.RenameTask
import sources.SourceCallback
import sources.SourceType
import sources.UserInfoCallback
import tasks.DownloadTask
import util.awaitLatch
import java.util.Objects
import java.util.concurrent.CountDownLatch
import java.util.regex.Pattern

@JsonClass(generateAdapter = true)
data class BaiduDiskSource(
    @Json(name = "type")
    val type: String = "baidudrive",

    @Json(name = "user_id")
    var userId: String = "",

    @Json(name = "username")
    var username: String? = null,

    @Json(name = "avatar")
    var avatar: String? = null,

    @Json(name = "vip_level")
    var vipLevel: Int = 0,

    @Json(name = "net_disk_name")
    var netDiskName: String? = null,

    @Json(name = "token")
    var token: String? = null,

    @Json(name = "token_type")
    val tokenType: String? = null,

    @Json(name = "refresh_token")
    var refreshToken: String? = null,

    @Json(name = "expires_time")
    var expiresTime: Long = 0L,

    @Json(name = "update_time")
    var updateTime: Long = 0L,

    @Json(name = "code")
    val code: String? = null,

    @Json(name = "create_time")
    val createTime: Long = 0L,

    @Json(name = "scope")
    var scope: String? = null
) : Source {

    /**
     * Treats a response body as an invalid-session reply when it contains the literal marker text
     * or parses as a JSON object whose errno is -6. Text that is not JSON makes the catch return
     * false instead of throwing.
     */
    object BdussChecker {
        @JvmStatic
        fun isInvalidBduss(l: String): Boolean =
            "Invalid Bduss" in l || try {
                JSONObject(l).optInt("errno", 0) == -6
            } catch (th: Throwable) {
                false
            }
    }

    override val displayName: String?
        get() = null

    override val totalSize: Long
        get() = createTime

    /**
     * True only for vipLevel 1 or 2; 0 and any other value count as non-member.
     */
    val isVipOrSvip: Boolean
        get() = vipLevel in listOf(2, 1)

    /**
     * name is this whole object serialised by JsonHelper.toJson, so it includes the token fields
     * as well as the profile.
     */
    override val name: String
        get() = JsonHelper.toJson(this)

    override val sortOrder: Int
        get() = 1

    override fun type(): String = type

    override fun toString(): String {
        // For example type baiduDrive, username u, userId 42 and level 2 give "baidudrive
        // u/42/svip", and level 5 prints as "5".
        val s = when (vipLevel) {
            0 -> "member"
            1 -> "vip"
            2 -> "svip"
            else -> vipLevel.toString()
        }
        return "$type $username/$userId/$s"
    }

    override fun connect(cb: SourceCallback) {
        // Copying the property into a local lets the null check and the request use the same value
        // even if login replaces token meanwhile.
        val token = token
        if (token == null) {
            AppLogger.error(
                "BaiduDiskSource",
                "failed to get userInfo, token is null"
            )
            // With no token it fails at once and makes no network call. Otherwise UserInfoCallback
            // gets this source and cb to finish connecting.
            cb.onFailure()
        } else {
            AppEnv.enqueue(
                BaiduPanUserInfoRequest(
                    token,
                    UserInfoCallback(
                        this,
                        cb
                    )
                )
            )
        }
    }

    override fun disconnect() {}
    override fun getFileByUri(uri: Uri, cb: ResultCallback<MediaFile>) {
        val cb2 =
            object : ResultCallback<MediaFile> {
                // Success is not delivered to cb directly. The value, this source and cb are
                // handed to a task run by AppExecutors.execute.
                public override fun onSuccess(value: MediaFile) {
                    AppExecutors.execute(
                        androidx.fragment.app.b_2(
                            this@BaiduDiskSource,
                            value,
                            cb,
                            4
                        )
                    )
                }

                // Failures go straight to the caller with code and message unchanged.
                public override fun onFailure(code: Int, message: String) {
                    cb.onFailure(
                        code,
                        message
                    )
                }
            }
        val input = uri.path
        // Collapse leading slashes into a single one
        val path =
            input?.let {
                // For example ///movies/a.mkv becomes /movies/a.mkv, and a uri without a path
                // leaves path null.
                Pattern.compile("^/+").matcher(it).replaceAll("/")
            }
        val fileId: String? =
            try {
                // Android's Uri throws on query lookups for opaque uris; the catch turns that into
                // a null id instead of an exception.
                uri.getQueryParameter("file_id")
            } catch (th: Throwable) {
                null
            }
        AppLogger.info(
            "BaiduDiskSource",
            "queryVideoInfoByUri $uri"
        )
        // token!! throws if the source has no token. The id is sent as a one-element JSON-style
        // array, and UriFileInfoCallback receives the cleaned path alongside the response.
        AppEnv.enqueue(
            BaiduPanFileInfoRequest(
                token!!,
                "[" + fileId + "]",
                UriFileInfoCallback(
                    this,
                    path,
                    cb2
                )
            )
        )
    }

    /**
     * Requests one page of up to 100 entries under input. listLevel is sent as the start offset.
     * ListFilesCallback carries loadedCount, retryCount and time so that later pages and retries
     * continue the same listing, and time tags every log line of that listing.
     */
    fun listDirectory(
        input: String,
        cb: ListCallback<List<MediaFile>>,
        listLevel: Int,
        retryCount: Int,
        loadedCount: Int = 0,
        time: Long = System.currentTimeMillis()
    ) {
        // Throws NullPointerException when no token is set.
        val token = token!!
        val listFilesCallback = ListFilesCallback(
            loadedCount,
            listLevel,
            retryCount,
            time,
            this,
            cb,
            input
        )
        // The limit of 100 sent here must match the page-size check in
        // ListFilesCallback.onSuccess, which takes a page of 100 or more as a sign that another
        // page follows.
        AppEnv.enqueue(
            BaiduPanListRequest(
                "rest/2.0/xpan/file",
                "pan.baidu.com",
                arrayOf(
                    QueryParam(
                        "method",
                        "list"
                    ),
                    QueryParam(
                        "dir",
                        input
                    ),
                    QueryParam(
                        "start",
                        listLevel
                    ),
                    QueryParam(
                        "limit",
                        100
                    ),
                    QueryParam(
                        "access_token",
                        token
                    )
                ),
                listFilesCallback,
                228
            )
        )
    }

    /**
     * Blocking lookup: fetches raw file info for mediaFiles and returns, in input order, only
     * those the server returned info for. It waits on latches, so it must run off the main thread.
     */
    override fun listFiles(
        mediaFiles: ArrayList<MediaFile>,
        z: Boolean,
        time: Long
    ): List<MediaFile> {
        AppLogger.info(
            "BaiduDiskSource",
            "resolveMediaDetailSync(" + time + "): " + mediaFiles.size + " ..."
        )
        AppLogger.info(
            "BaiduDiskSource",
            "queryFileInfoSync($time) size=" + mediaFiles.size
        )
        // One request per 100 files
        val arrayList = ArrayList<List<MediaFile>>()
        var start = 0
        while (start < mediaFiles.size) {
            // For 250 files the chunks are [0,100), [100,200) and [200,250).
            val end = minOf(
                100,
                mediaFiles.size - start
            ) + start
            arrayList.add(
                mediaFiles.subList(
                    start,
                    end
                )
            )
            start = end
        }
        // Each FileInfoBatchCallback receives this list and its group's latch. The lookup map
        // below is built only after every group's wait has returned.
        val arrayList2 = ArrayList<FileInfo>()
        var batchStart = 0
        // Up to 5 requests in flight, waiting for each group to finish
        while (true) {
            val hasMore = arrayList.size > batchStart
            if (!hasMore) {
                break
            }
            // Groups hold at most 5 chunks. The three chunks above form a single group with one
            // wait, and 12 chunks would give groups of 5, 5 and 2.
            val batchEnd = batchStart + minOf(
                5,
                arrayList.size - batchStart
            )
            val subList: List<List<MediaFile>> =
                arrayList.subList(
                    batchStart,
                    batchEnd
                )
            // One count per request in the group, so the loop moves on to the next group only when
            // the wait on this latch returns.
            val countDownLatch = CountDownLatch(subList.size)
            AppLogger.info(
                "BaiduDiskSource",
                "queryFileInfoSync(" + time + "): request batches(" + batchStart + "/" + arrayList.size + ")..."
            )
            subList.iterator().forEach(
                fun(batch: List<MediaFile>) {
                    // Builds the id list in JSON-array form; for example, ids 11, 12 and 13 become
                    // [11,12,13].
                    val sb = StringBuilder("[")
                    sb.append(
                        batch.map { it.getFileId() }.toTypedArray().joinToString(",")
                    )
                    sb.append(']')
                    val sb2 = sb.toString()
                    AppLogger.info(
                        "BaiduDiskSource",
                        "queryFileInfoSync(" + time + "): request batch(" + batch.size + ")..."
                    )
                    AppEnv.enqueue(
                        BaiduPanFileInfoRequest(
                            token!!,
                            sb2,
                            FileInfoBatchCallback(
                                this@BaiduDiskSource,
                                time,
                                batch,
                                arrayList2,
                                countDownLatch
                            )
                        )
                    )
                }
            )
            awaitLatch(
                null,
                countDownLatch
            )
            batchStart = batchEnd
        }
        AppLogger.info(
            "BaiduDiskSource",
            "queryFileInfoSync(" + time + "): return " + arrayList2.size
        )
        val arrayList3 = ArrayList<MediaFile>()
        // Matching by fsId drops every input file that got no info. If two FileInfo share an fsId,
        // associateBy keeps the later one.
        val associate = arrayList2.associateBy { it.fsId }
        mediaFiles.iterator().forEach {
            val f = associate[it.getFileId()]
            if (f != null) {
                // The fetched info is attached to the caller's own MediaFile objects instead of
                // new ones.
                it.setRawInfo(f)
                arrayList3.add(it)
            }
        }
        AppLogger.info(
            "BaiduDiskSource",
            "resolveMediaDetailSync(" + time + "): return " + arrayList3.size
        )
        return arrayList3
    }

    override fun download(mf: MediaFile, cb: DownloadCallback) {
        AppExecutors.execute(
            DownloadTask(
                this,
                mf,
                cb,
                3
            )
        )
    }

    override fun rename(mf: MediaFile, string: String, cb: RenameCallback) {
        // Non-member accounts see a toast first, but the rename task runs for every account either
        // way.
        if (!isVipOrSvip) {
            ToastHelper.show(
                0,
                ResourceHelper.getString(
                    R.string.source_baidu_url_wait
                )
            )
        }
        AppExecutors.execute(
            RenameTask(this, mf, string, cb)
        )
    }

    override val rootPath: String?
        get() {
            // On Android TV the current play-stream preference decides. Members with downloadUrl
            // or no preference get the host name. Every other case, including members who chose
            // another stream, gets the semicolon-separated client string built from the app
            // version and SDK level. On other systems members get the host and non-members null.
            if (AppEnv.SYSTEM_TYPE == "Android TV") {
                val stream = PlayParamsStore.current()?.stream
                // Only the download stream (or no preference) decides by membership
                val isVipOrSvip =
                    if (stream == "downloadUrl") {
                        isVipOrSvip
                    } else {
                        if (stream == null) {
                            isVipOrSvip
                        } else {
                            null
                        }
                    }
                return if (isVipOrSvip == true) {
                    "pan.baidu.com"
                } else {
                    "xpanvideo;Filmly;${AppEnv.versionName};Android;${Build.VERSION.SDK_INT};ts"
                }
            }
            if (isVipOrSvip) {
                return "pan.baidu.com"
            }
            return null
        }

    override fun isDirectory(mediaFile: MediaFile): Boolean {
        // True only for a BaiduMediaFile whose driveUserId matches this account; any other
        // MediaFile type gives false.
        val baiduMediaFile = mediaFile as? BaiduMediaFile
        return if (baiduMediaFile == null) {
            false
        } else {
            baiduMediaFile.driveUserId == userId
        }
    }

    override fun getSortIndex(): Int =
        ((expiresTime - (System.currentTimeMillis() - createTime) / 1000L) / 60).toInt()

    override fun login(cb: ResultCallback<Source>) {
        // Exchanges refreshToken for a new token pair using the request config for the baidudrive
        // source type.
        AppEnv.enqueue(
            BaiduPanTokenRequest(
                RequestConfig.forSource(SourceType.baidudrive),
                null,
                refreshToken,
                null,
                object : ResponseCallback(this) {
                    public override fun shouldRefreshToken(): Boolean {
                        return false
                    }

                    // Changes this source in place, then posts the same instance to cb on the main
                    // handler, so anyone holding this object sees the new token.
                    public override fun onSuccess(m: BaseResponse) {
                        val m2 = m as BaiduPanTokenResponse
                        AppLogger.info(
                            "BaiduDiskSource",
                            "updateToken response: expires_in=" + m2.expiresIn
                        )
                        val baiduDiskSource = this@BaiduDiskSource
                        baiduDiskSource.scope = m2.scope
                        baiduDiskSource.token = m2.accessToken
                        baiduDiskSource.refreshToken = m2.refreshToken
                        // expiresIn arrives as text: "2592000" becomes 2592000, while text that
                        // does not parse as a Long, such as "abc", stores 0.
                        val longOrNull = m2.expiresIn.toLongOrNull()
                        baiduDiskSource.expiresTime = longOrNull ?: 0L
                        baiduDiskSource.updateTime =
                            System.currentTimeMillis()
                        AppExecutors.mainHandler
                            .post(
                                ConsumerRunnable(
                                    cb,
                                    12,
                                    baiduDiskSource
                                )
                            )
                    }

                    // The error is logged with this source's toString and passed to cb on the main
                    // handler; no field changes.
                    public override fun onError(errorCode: Int, s: String?) {
                        AppLogger.error(
                            "BaiduDiskSource",
                            "updateToken source=" + this@BaiduDiskSource + " error: " + s
                        )
                        AppExecutors.mainHandler
                            .post(
                                ErrorRunnable(
                                    1,
                                    cb,
                                    s
                                )
                            )
                    }
                },
                10
            )
        )
    }

    override fun fetchChildren(
        mf: MediaFile?,
        cb: ListCallback<List<MediaFile>>,
        listType: Int,
        lastFetchTime: Long
    ) {
        // Lists mf's folder, or / when mf is null, always from offset 0. listType becomes the
        // retry budget and lastFetchTime becomes the log time. A MediaFile of another type makes
        // the cast throw ClassCastException.
        listDirectory(
            (mf as BaiduMediaFile?)?.filePath
                ?: "/",
            cb,
            0,
            listType,
            time = lastFetchTime
        )
    }

    override fun describeContents(): Int = 0

    /**
     * Agrees with hashCode: only userId counts, so refreshing the token changes neither equality
     * nor hash-set membership.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return other is BaiduDiskSource && other.userId == userId
    }

    override fun hashCode(): Int = Objects.hash(userId)

    /**
     * Requests a streaming playlist for mf at quality type. On the first call
     * baiduPanVideoM3U8Response is null. The call made after an ad wait passes that earlier
     * response so its adToken is sent. i gates retries, and at 0 or below none is scheduled.
     */
    fun queryPlayUrlOfMediaFile(
        type: String,
        mf: MediaFile,
        cb: ResultCallback<PlayUrlResult>,
        baiduPanVideoM3U8Response: BaiduPanVideoM3U8Response? = null,
        i: Int = 10
    ) {
        val mediaFile = mf as BaiduMediaFile
        var request: BaiduPanStreamingRequest? = null
        val
            // Maps each M3U8_AUTO type to its resolution label for PlayUrlSuccessRunnable.
            typeToDefinition = mapOf(
                Pair(
                    "M3U8_AUTO_720",
                    "720"
                ),
                Pair(
                    "M3U8_AUTO_480",
                    "480"
                ),
                Pair(
                    "M3U8_AUTO_144",
                    "144"
                ),
                Pair(
                    "M3U8_AUTO_1080",
                    "1080"
                )
            )
        val accessToken = token!!
        // Null unless an earlier response is passed in, so the first request sends the adToken
        // parameter with a null value.
        val adToken = baiduPanVideoM3U8Response?.adToken
        val callback = object : ResponseCallback(this) {
            // For example, 404 with i = 10 schedules PlayUrlRetry after 1 s, while 403, 302, 500
            // or any code with i = 0 posts the failure to cb.
            public override fun onError(errorCode: Int, s: String?) {
                // Only client errors other than 403 are retried
                if (i <= 0 || 400 > errorCode || errorCode >= 500 || errorCode == 403) {
                    AppLogger.error(
                        "BaiduDiskSource",
                        "queryPlayUrlOfMediaFile $type error: " + s
                    )
                    AppExecutors.mainHandler
                        .post(
                            FailureRunnable(
                                cb,
                                errorCode,
                                s,
                                1
                            )
                        )
                } else {
                    AppLogger.info(
                        "BaiduDiskSource",
                        "queryPlayUrlOfMediaFile: $type, $s retry"
                    )
                    AppExecutors.executeDelayed(
                        PlayUrlRetry(
                            this@BaiduDiskSource,
                            type,
                            mf,
                            cb,
                            baiduPanVideoM3U8Response,
                            i
                        ),
                        1000L
                    )
                }
            }

            public override fun onSuccess(m: BaseResponse) {
                val getPlayUrlResponse = m as BaiduPanVideoM3U8Response
                // Read here rather than captured at construction, because request is assigned only
                // after this callback exists. Responses arrive after enqueue, by which time
                // request is set.
                val currentRequest = request
                // adTime is in seconds: 15 delays PlayUrlRequery by 15000 ms, and that call sends
                // this response's adToken. On a call that already carried an earlier response,
                // adTime is ignored and the content is checked directly.
                val f = getPlayUrlResponse.adTime
                // An ad has to be waited out before asking again with the ad token
                if (f > 0 && baiduPanVideoM3U8Response == null) {
                    AppExecutors.executeDelayed(
                        PlayUrlRequery(
                            type,
                            mf,
                            getPlayUrlResponse,
                            this@BaiduDiskSource,
                            cb
                        ),
                        (f * 1000).toLong()
                    )
                } else if (!getPlayUrlResponse.content.contains("M3U")) {
                    // A body without the text M3U is not taken as a playlist; the response is
                    // passed to cb through f0_2 on the main handler.
                    AppLogger.error(
                        "BaiduDiskSource",
                        "queryPlayUrlOfMediaFile $type return: $getPlayUrlResponse"
                    )
                    AppExecutors.mainHandler
                        .post(
                            f0_2(
                                cb,
                                12,
                                getPlayUrlResponse
                            )
                        )
                } else {
                    // A playlist response goes to PlayUrlSuccessRunnable together with the request
                    // and the resolution map.
                    AppExecutors.mainHandler
                        .post(
                            PlayUrlSuccessRunnable(
                                cb,
                                currentRequest,
                                typeToDefinition,
                                type,
                                this@BaiduDiskSource,
                                0
                            )
                        )
                }
            }
        }
        val filePath = mediaFile.filePath
        // Throws for a file that has no path.
        val path = filePath!!
        val global = BaiduPanStreamingRequest(
            "rest/2.0/xpan/file",
            "pan.baidu.com",
            arrayOf(
                QueryParam(
                    "method",
                    "streaming"
                ),
                QueryParam(
                    "path",
                    path
                ),
                QueryParam(
                    "type",
                    type
                ),
                QueryParam(
                    "nom3u8",
                    "0"
                ),
                QueryParam(
                    "adToken",
                    adToken
                ),
                QueryParam(
                    "access_token",
                    accessToken
                )
            ),
            callback,
            228
        )
        // Assigned before enqueue so that onSuccess can read it.
        request = global
        AppEnv.enqueue(global)
    }

    override fun getAuthToken(): String? = token

    override fun getAccessToken(): String? {
        return userId
    }

    /**
     * Write order must match the argument order in createFromParcel exactly, so adding a field
     * means changing both places.
     */
    override fun writeToParcel(
        parcel: Parcel,
        flags: Int
    ) {
        parcel.writeString(type)
        parcel.writeString(userId)
        parcel.writeString(username)
        parcel.writeString(avatar)
        parcel.writeInt(vipLevel)
        parcel.writeString(netDiskName)
        parcel.writeString(token)
        parcel.writeString(tokenType)
        parcel.writeString(refreshToken)
        parcel.writeLong(expiresTime)
        parcel.writeLong(updateTime)
        parcel.writeString(code)
        parcel.writeLong(createTime)
        parcel.writeString(scope)
    }

    class BaiduDiskSourceCreator : Parcelable.Creator<BaiduDiskSource> {
        public override fun createFromParcel(parcel: Parcel): BaiduDiskSource {
            // type and userId are read with !!. They are non-null properties, so a parcel written
            // by writeToParcel always has values for them.
            return BaiduDiskSource(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readString()
            )
        }

        public override fun newArray(size: Int): Array<BaiduDiskSource?> {
            return arrayOfNulls(
                size
            )
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BaiduDiskSource> =
            BaiduDiskSourceCreator()

        /**
         * Returns the host when z is true and the client identification string otherwise; source
         * is not read.
         */
        @JvmStatic
        fun hostOrUserAgent(source: BaiduDiskSource, z: Boolean): String {
            return if (z) {
                "pan.baidu.com"
            } else {
                "xpanvideo;Filmly;${AppEnv.versionName};Android;${Build.VERSION.SDK_INT};ts"
            }
        }
    }
}

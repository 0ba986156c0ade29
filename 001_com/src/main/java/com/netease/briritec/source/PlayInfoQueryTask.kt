/*
 * Resolves the playable URLs of one media file and reports them through callback, choosing a
 * strategy by type: 0, 1, 2 and 3 each cast source to a particular disk source class, and any
 * other value treats it as a WoPanSource. Most branches combine a synchronous download-URL lookup
 * with asynchronous play or resolution requests. They collect ResolutionInfo entries in one list
 * and block on a CountDownLatch until every request they started has counted down. The list then
 * goes to deliver, which makes the first entry the default, or the branch calls callback.onError.
 * Results reach callback on different threads: posted to main, launched on IO, or straight from a
 * request listener.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.request.m139.M139PanContentSizeResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.core.BaseNetworkListener
import com.android.volley.VolleyError
import com.netease.briritec.SourceCredentialsRunnable
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.briritec.network.request.addRequest
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.launchIO
import com.netease.briritec.utils.launchMain
import com.netease.briritec.utils.SharedPref
import com.netease.libclouddisk.AuthConfigFactory
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.request.m115.M115PanVideoPlayResponse
import com.netease.libclouddisk.M115HttpListener
import com.netease.libclouddisk.request.m123.M123ResolutionInfo
import com.netease.libclouddisk.request.m123.M123PanResolutionResponse
import com.netease.libclouddisk.M123HttpListener
import com.netease.libclouddisk.request.m115.M115PanVideoPlayRequest
import com.netease.libclouddisk.request.m123.M123PanResolutionRequest
import com.netease.libclouddisk.request.m139.GetContentIDSite
import com.netease.libclouddisk.request.m139.GetContentIDSiteReq
import com.netease.libclouddisk.request.m139.M139PanContentSizeRequest
import com.netease.libclouddisk.sendRequest
import kotlinx.coroutines.GlobalScope
import org.simpleframework.xml.core.Persister
import java.io.StringWriter
import java.util.concurrent.CountDownLatch

/**
 * sourceFileId, when not null, replaces mediaFile.fileId() as the id on every ResolutionInfo built
 * here. type picks the branch in run and must match the runtime class of source, since each branch
 * casts with `as` and a mismatch throws ClassCastException before any callback fires.
 */
class PlayInfoQueryTask(
    val source: Source,
    val mediaFile: MediaFile,
    val sourceFileId: String?,
    val resolveAll: Boolean,
    val callback: Consumer<ResolutionPlayResult>,
    val type: Int
) : Runnable {

    /**
     * Hands the resolutions on with the first as the default choice; an empty list is an error.
     */
    private fun deliver(list: List<ResolutionInfo>) {
        // deliver runs on whatever thread calls it, so the thread that notifyFirstResolution or
        // onError sees depends on the branch.
        if (list.isEmpty()) callback.onError(-1, "no resolution found") else notifyFirstResolution(callback, list)
    }

    /**
     * The type 0 branch has two early exits, one for isNfo files and one for isLocal files, which
     * skip the latch. Every other file goes through the multi-query path below.
     */
    override fun run() {
        when (type) {
            0 -> {
                // BAIDU
                (source as BaiduDiskSource).apply {
                    // The single download URL, labelled "downloadUrl", is delivered from inside
                    // queryDownloadUrl's callback. The return keeps the code from falling through
                    // to the latch path while that callback is pending.
                    if (mediaFile.isNfo) {
                        val resolutionVideoPlayInfoList = ArrayList<ResolutionInfo>()
                        queryDownloadUrl(mediaFile) { downloadUrl, code, message ->
                            if (downloadUrl != null) {
                                resolutionVideoPlayInfoList.add(
                                    ResolutionInfo(
                                        downloadUrl,
                                        "downloadUrl",
                                        sourceFileId ?: mediaFile.fileId()
                                    )
                                )
                                deliver(resolutionVideoPlayInfoList)
                            } else {
                                callback.onError(code, message)
                            }
                        }
                        return
                    }
                    // This is the same lookup as the isNfo case, but the entry is labelled
                    // TRANS_CODING_TYPE_COMPATIBLE instead of "downloadUrl".
                    if (mediaFile.isLocal) {
                        val resolutionVideoPlayInfoList = ArrayList<ResolutionInfo>()
                        queryDownloadUrl(mediaFile) { downloadUrl, code, message ->
                            if (downloadUrl != null) {
                                resolutionVideoPlayInfoList.add(
                                    ResolutionInfo(
                                        downloadUrl,
                                        ResolutionInfo.TRANS_CODING_TYPE_COMPATIBLE,
                                        sourceFileId ?: mediaFile.fileId()
                                    )
                                )
                                deliver(resolutionVideoPlayInfoList)
                            } else {
                                callback.onError(code, message)
                            }
                        }
                        return
                    }

                    // The latch count must equal the number of queries started below. With the
                    // extra download lookup it is 4 (download plus three play qualities), without
                    // it 3. If a query is added or removed without changing the count, awaitLatch
                    // either waits for a countdown that never comes or returns before a query has
                    // answered.
                    val forceDisableVip =
                        SharedPref.getBoolean("player_force_disable_vip", false)
                    val enableVip = isValid() && !forceDisableVip
                    val count = if (enableVip) 4 else 3
                    val downLatch = CountDownLatch(count)
                    // result and reason keep the values from whichever failing callback ran last.
                    // The defaults -1 and "unknown" reach onError only when no query failed yet
                    // all of them added nothing, for example when all three play queries return
                    // empty lists.
                    var result = -1
                    var reason: String? = "unknown"
                    // Entries go in as the callbacks complete, not in the order the queries are
                    // started. So the first entry, which deliver makes the default, comes from
                    // whichever query answered first, and that may be a 480 list rather than the
                    // download URL.
                    val resolutionVideoPlayInfoList = ArrayList<ResolutionInfo>()
                    if (enableVip) {
                        // wait resolve download url
                        queryDownloadUrl(mediaFile) { downloadUrl, code, message ->
                            if (downloadUrl != null) {
                                resolutionVideoPlayInfoList.add(
                                    ResolutionInfo(
                                        downloadUrl,
                                        "downloadUrl",
                                        sourceFileId ?: mediaFile.fileId()
                                    )
                                )
                            } else {
                                result = code
                                reason = message
                            }
                            // The countdown happens on both success and failure, so one failed
                            // lookup never stalls the wait.
                            downLatch.countDown()
                        }
                    }
                    // There are three play queries, one per quality label. Each one either appends
                    // its whole list or records its code and message, and then counts down once.
                    queryPlayUrl(
                        "M3U8_AUTO_1080",
                        mediaFile,
                        { list, code, message ->
                            if (list != null) {
                                resolutionVideoPlayInfoList.addAll(list)
                            } else {
                                result = code
                                reason = message
                            }
                            downLatch.countDown()
                        }
                    )
                    queryPlayUrl(
                        "M3U8_AUTO_720",
                        mediaFile,
                        { list, code, message ->
                            if (list != null) {
                                resolutionVideoPlayInfoList.addAll(list)
                            } else {
                                result = code
                                reason = message
                            }
                            downLatch.countDown()
                        }
                    )
                    queryPlayUrl(
                        "M3U8_AUTO_480",
                        mediaFile,
                        { list, code, message ->
                            if (list != null) {
                                resolutionVideoPlayInfoList.addAll(list)
                            } else {
                                result = code
                                reason = message
                            }
                            downLatch.countDown()
                        }
                    )
                    // This blocks the thread running this task until all started queries have
                    // counted down. Only after that does it hand the collected list on.
                    AppUtils.awaitLatch(downLatch, null)
                    GlobalScope.launchIO {
                        // Partial failures are dropped. Any entry from any query leads to deliver,
                        // and onError fires only when the combined list is empty.
                        if (resolutionVideoPlayInfoList.isNotEmpty()) {
                            deliver(resolutionVideoPlayInfoList)
                        } else {
                            callback.onError(result, reason ?: "")
                        }
                    }
                }
            }

            1 -> {
                // M115
                (source as M115DiskSource).apply {
                    // The VIP play request is keyed by parentFileId, not by the file's own id.
                    // enableVip needs vipExpire above zero and a non-empty parent id, which is why
                    // finallyFileId!! below never meets null.
                    val finallyFileId = mediaFile.parentFileId
                    val enableVip = vipExpire > 0 && !finallyFileId.isNullOrEmpty()
                    // The count is one for the synchronous lookup, plus one for the play request
                    // when it is sent.
                    val downloadUrlResultSize = if (enableVip) 2 else 1
                    val downloadUrlLatch = CountDownLatch(downloadUrlResultSize)
                    val resolutionVideoPlayInfoList = ArrayList<ResolutionInfo>()
                    if (mediaFile.isNfo) {
                        // resolveDownloadUrl runs synchronously on this thread and returns a pair.
                        // Its first part is a list, and only the first element's path for this
                        // source is used.
                        val downloadUrl = resolveDownloadUrl(mutableListOf(mediaFile)).first
                            .firstOrNull()?.getPathFor(this)
                        if (downloadUrl == null) {
                            GlobalScope.launchMain {
                                callback.onError(-1, "isoDownloadUrl null")
                            }
                            return
                        }
                        Ln.logWarning("M115DiskSource", "queryResolutionPlayInfoOfMediaFileInner iso DOWNLOAD_URL: $downloadUrl")
                        resolutionVideoPlayInfoList.add(
                            ResolutionInfo(
                                downloadUrl,
                                "downloadUrl",
                                sourceFileId ?: mediaFile.fileId()
                            )
                        )
                        GlobalScope.launchMain {
                            deliver(resolutionVideoPlayInfoList)
                        }
                        return
                    }
                    // The download URL is passed to SourceUrlUtils.resolveRealUrlAsync. The URL
                    // that comes back in onSuccess is the one listed, labelled compatible, and the
                    // download URL itself is not listed.
                    if (mediaFile.isLocal) {
                        val downloadUrl = resolveDownloadUrl(mutableListOf(mediaFile)).first
                            .firstOrNull()?.getPathFor(this)
                        if (downloadUrl == null) {
                            GlobalScope.launchMain {
                                callback.onError(-1, "strmDownloadUrl null")
                            }
                            return
                        }
                        Ln.logWarning("M115DiskSource", "queryResolutionPlayInfoOfMediaFileInner strm DOWNLOAD_URL: $downloadUrl")
                        SourceUrlUtils.resolveRealUrlAsync(mediaFile, this, object : Consumer<String> {
                            override fun onSuccess(value: String) {
                            resolutionVideoPlayInfoList.add(
                                ResolutionInfo(
                                    value,
                                    ResolutionInfo.TRANS_CODING_TYPE_COMPATIBLE,
                                    sourceFileId ?: mediaFile.fileId()
                                )
                            )
                            GlobalScope.launchIO {
                                deliver(resolutionVideoPlayInfoList)
                            }
                        }

                            override fun onError(code: Int, message: String) {
                                // This error goes to callback on whatever thread
                                // resolveRealUrlAsync's consumer uses. The missing-URL error above
                                // is posted to main instead.
                                callback.onError(code, message)
                            }
                        }, downloadUrl)
                        return
                    }

                    // downloadUrlResult starts as the lookup's own code from pair.second. If the
                    // lookup yields nothing and no play request runs, onError gets that code with
                    // an empty reason.
                    var reason: String? = ""
                    val pair = resolveDownloadUrl(mutableListOf(mediaFile))
                    var downloadUrlResult = pair.second
                    val downloadUrl = pair.first.firstOrNull()?.getPathFor(this)
                    if (downloadUrl != null) {
                        Ln.logWarning(
                            "M115DiskSource",
                            "queryResolutionPlayInfoOfMediaFileInner DOWNLOAD_URL: $downloadUrl"
                        )
                        resolutionVideoPlayInfoList.add(
                            ResolutionInfo(
                                downloadUrl,
                                "downloadUrl",
                                sourceFileId ?: mediaFile.fileId()
                            )
                        )
                    }
                    // The lookup's share of the latch is released before the play request is sent.
                    // With a count of 1 the await below returns at once.
                    downloadUrlLatch.countDown()
                    if (enableVip) {
                        // The listener is given the source (this@apply), and the token is forced
                        // non-null with !!.
                        sendRequest(
                            M115PanVideoPlayRequest(
                                accessToken!!,
                                finallyFileId!!,
                                object : M115HttpListener<M115PanVideoPlayResponse>(this@apply) {
                                    override fun onSuccess(response: M115PanVideoPlayResponse) {
                                        // Each videoUrl becomes an entry labelled by its height as
                                        // text, so height 1080 gives "1080". When data or videoUrl
                                        // is null nothing is added, but the latch is still
                                        // released.
                                        response.data?.videoUrl?.forEach {
                                            resolutionVideoPlayInfoList.add(
                                                ResolutionInfo(
                                                    it.url,
                                                    it.height.toString(),
                                                    sourceFileId ?: mediaFile.fileId()
                                                )
                                            )
                                        }
                                        downloadUrlLatch.countDown()
                                    }

                                    // A failed play request replaces the error code and message.
                                    override fun onRequestFailed(code: Int, message: String) {
                                        downloadUrlResult = -1
                                        reason = message
                                        downloadUrlLatch.countDown()
                                    }
                                }
                            )
                        )
                    }
                    AppUtils.awaitLatch(downloadUrlLatch, null)
                    GlobalScope.launchIO {
                        // If the download URL was found, the list is delivered even when the play
                        // request failed. The failure's code and message are then dropped.
                        if (resolutionVideoPlayInfoList.isNotEmpty()) {
                            deliver(resolutionVideoPlayInfoList)
                        } else {
                            callback.onError(downloadUrlResult, reason ?: "")
                        }
                    }
                }
            }

            2 -> {
                // M123
                (source as M123DiskSource).apply {
                    // The conditions are checked in order, so a file that is both isNfo and
                    // isLocal takes the isNfo path.
                    when {
                        mediaFile.isNfo -> {
                            val downloadUrl = resolveDownloadUrl(mutableListOf(mediaFile)).first
                                .firstOrNull()?.getPathFor(this)
                            if (downloadUrl == null) {
                                GlobalScope.launchMain {
                                    callback.onError(-1, "isoDownloadUrl null")
                                }
                                return
                            }
                            Ln.logWarning("M123DiskSource", "queryResolutionPlayInfoOfMediaFileInner iso DOWNLOAD_URL: $downloadUrl")
                            val resolutionVideoPlayInfoList = ArrayList<ResolutionInfo>()
                            resolutionVideoPlayInfoList.add(
                                ResolutionInfo(
                                    downloadUrl,
                                    "downloadUrl",
                                    sourceFileId ?: mediaFile.fileId()
                                )
                            )
                            GlobalScope.launchMain {
                                deliver(resolutionVideoPlayInfoList)
                            }
                        }

                        // This path mirrors the type 1 isLocal flow. The URL returned by
                        // resolveRealUrlAsync is listed, not the download URL.
                        mediaFile.isLocal -> {
                            val resolutionVideoPlayInfoList = ArrayList<ResolutionInfo>()
                            val downloadUrl = resolveDownloadUrl(mutableListOf(mediaFile)).first
                                .firstOrNull()?.getPathFor(this)
                            if (downloadUrl == null) {
                                GlobalScope.launchMain {
                                    callback.onError(-1, "strmDownloadUrl null")
                                }
                                return
                            }
                            Ln.logWarning("M123DiskSource", "queryResolutionPlayInfoOfMediaFileInner strm DOWNLOAD_URL: $downloadUrl")
                            SourceUrlUtils.resolveRealUrlAsync(mediaFile, this, object : Consumer<String> {
                                override fun onSuccess(value: String) {
                                    resolutionVideoPlayInfoList.add(
                                        ResolutionInfo(
                                            value,
                                            ResolutionInfo.TRANS_CODING_TYPE_COMPATIBLE,
                                            sourceFileId ?: mediaFile.fileId()
                                        )
                                    )
                                    GlobalScope.launchIO {
                                        deliver(resolutionVideoPlayInfoList)
                                    }
                                }

                                override fun onError(code: Int, message: String) {
                                    callback.onError(code, message)
                                }
                            }, downloadUrl)
                        }

                        else -> {
                            // video
                            if (accessToken.isNullOrEmpty()) {
                                // A missing token is reported synchronously on this thread, before
                                // any lookup is made.
                                Ln.logInfo("M123DiskSource", "queryResolutionPlayInfoOfMediaFileInner token invalid")
                                callback.onError(-1, "token invalid")
                                return
                            }
                            // There are two counts: one for the synchronous lookup, released just
                            // below, and one for the resolution request.
                            val downLatch = CountDownLatch(2)
                            val resolutionVideoPlayInfoList = ArrayList<ResolutionInfo>()
                            var reason: String? = ""
                            val pair = resolveDownloadUrl(mutableListOf(mediaFile))
                            var result = pair.second
                            val downloadUrl = pair.first.firstOrNull()?.getPathFor(this)
                            if (downloadUrl != null) {
                                Ln.logWarning(
                                    "M123DiskSource",
                                    "queryResolutionPlayInfoOfMediaFileInner DOWNLOAD_URL: $downloadUrl"
                                )
                                resolutionVideoPlayInfoList.add(
                                    ResolutionInfo(
                                        downloadUrl,
                                        "downloadUrl",
                                        sourceFileId ?: mediaFile.fileId()
                                    )
                                )
                            }
                            downLatch.countDown()
                            // The resolution request is queued through addRequest with tokenType,
                            // the forced token and the file's own id.
                            addRequest(
                                M123PanResolutionRequest(
                                    tokenType,
                                    accessToken!!,
                                    mediaFile.fileId(),
                                    object : M123HttpListener<M123PanResolutionResponse>(this@apply) {
                                        override fun onSuccess(response: M123PanResolutionResponse) {
                                            // Only entries for which isAvailable() holds are
                                            // listed. Their url and resolution are forced
                                            // non-null, and M123ResolutionInfo.toResolutionValue
                                            // turns the resolution into the label.
                                            response.fileList?.filter { it.isAvailable() }?.forEach {
                                                resolutionVideoPlayInfoList.add(
                                                    ResolutionInfo(
                                                        it.url!!,
                                                        M123ResolutionInfo.toResolutionValue(it.resolution!!),
                                                        sourceFileId ?: mediaFile.fileId()
                                                    )
                                                )
                                            }
                                            downLatch.countDown()
                                        }

                                        // A failed resolution request replaces result and reason;
                                        // a success from the sync lookup alone still ends in
                                        // deliver.
                                        override fun onRequestFailed(code: Int, message: String) {
                                            result = -1
                                            reason = message
                                            downLatch.countDown()
                                        }
                                    }))
                            AppUtils.awaitLatch(downLatch, null)
                            GlobalScope.launchIO {
                                if (resolutionVideoPlayInfoList.isNotEmpty()) {
                                    deliver(resolutionVideoPlayInfoList)
                                } else {
                                    callback.onError(result, reason ?: "")
                                }
                            }
                        }
                    }
                }
            }

            3 -> {
                // M139
                (source as M139DiskSource).apply {
                    // The latch and list are created for every sub-branch, but only the video path
                    // waits on the latch. Its two counts stand for the synchronous lookup and the
                    // content-size request.
                    val downLatch = CountDownLatch(2)
                    val resolutionVideoPlayInfoList = ArrayList<ResolutionInfo>()
                    when {
                        mediaFile.isNfo -> {
                            // Here resolveDownloadUrl yields the list directly rather than a
                            // pair with an error code, so no code is kept for an error report.
                            val downloadUrl = resolveDownloadUrl(mutableListOf(mediaFile))
                                .firstOrNull()?.getPathFor(this)
                            if (downloadUrl == null) {
                                GlobalScope.launchMain {
                                    callback.onError(-1, "isoDownloadUrl null")
                                }
                                return
                            }
                            Ln.logWarning("M139DiskSource", "queryResolutionPlayInfoOfMediaFile iso DOWNLOAD_URL: $downloadUrl")
                            resolutionVideoPlayInfoList.add(
                                ResolutionInfo(
                                    downloadUrl,
                                    "downloadUrl",
                                    sourceFileId ?: mediaFile.fileId()
                                )
                            )
                            GlobalScope.launchMain {
                                deliver(resolutionVideoPlayInfoList)
                            }
                        }

                        // This is the same real-URL resolution as the other local paths. The isNfo
                        // check above takes precedence.
                        mediaFile.isLocal -> {
                            val downloadUrl = resolveDownloadUrl(mutableListOf(mediaFile))
                                .firstOrNull()?.getPathFor(this)
                            if (downloadUrl == null) {
                                GlobalScope.launchMain {
                                    callback.onError(-1, "strmDownloadUrl null")
                                }
                                return
                            }
                            Ln.logWarning("M139DiskSource", "queryResolutionPlayInfoOfMediaFile strm DOWNLOAD_URL: $downloadUrl")
                            SourceUrlUtils.resolveRealUrlAsync(mediaFile, this, object : Consumer<String> {
                                override fun onSuccess(value: String) {
                                resolutionVideoPlayInfoList.add(
                                    ResolutionInfo(
                                        value,
                                        ResolutionInfo.TRANS_CODING_TYPE_COMPATIBLE,
                                        sourceFileId ?: mediaFile.fileId()
                                    )
                                )
                                GlobalScope.launchIO {
                                    deliver(resolutionVideoPlayInfoList)
                                }
                            }

                                override fun onError(code: Int, message: String) {
                                    callback.onError(code, message)
                                }
                            }, downloadUrl)
                        }

                        else -> {
                            // video
                            val downloadUrl = resolveDownloadUrl(mutableListOf(mediaFile))
                                .firstOrNull()?.getPathFor(this)
                            // A missing download URL is not an error here: the list simply lacks
                            // that entry, and the size request may still add one.
                            if (downloadUrl != null) {
                                Ln.logWarning(
                                    "M139DiskSource",
                                    "queryResolutionPlayInfoOfMediaFile DOWNLOAD_URL: $downloadUrl"
                                )
                                resolutionVideoPlayInfoList.add(
                                    ResolutionInfo(
                                        downloadUrl,
                                        "downloadUrl",
                                        sourceFileId ?: mediaFile.fileId()
                                    )
                                )
                            }
                            // The lookup's count is released before the content-size request is
                            // queued.
                            downLatch.countDown()
                            // the content size request takes its body as XML
                            val reqObj = GetContentIDSite().apply {
                                // The request names exactly one content id, the file's own id, so
                                // length is 1.
                                request = GetContentIDSiteReq().apply {
                                    contentIDs = mutableListOf(mediaFile.fileId())
                                    length = contentIDs.size
                                }
                            }
                            // Simple XML's Persister serializes reqObj into a string, and that
                            // string is sent as the request body.
                            val persister = Persister()
                            val writer = StringWriter()
                            persister.write(reqObj, writer)
                            val req = writer.toString()
                            // The auth config is built for SourceType.m139drive and sent with the
                            // token and deviceId.
                            val config = AuthConfigFactory.createConfig(SourceType.m139drive)
                            addRequest(
                                M139PanContentSizeRequest(
                                    config,
                                    accessToken!!,
                                    deviceId,
                                    req,
                                    object : BaseNetworkListener<M139PanContentSizeResponse>() {
                                        // The content's play address (presentHURL, else presentURL)
                                        // is listed as the compatible resolution.
                                        override fun onSuccess(data: M139PanContentSizeResponse) {
                                            // If any link in this chain is null, info is null, no
                                            // entry is added, and the latch is still released.
                                            val info = data.data?.result?.getContentIDSiteRes?.contentIDList?.contentIDInfo?.firstOrNull()
                                            val url = info?.presentHURL.takeUnless { it.isNullOrEmpty() } ?: info?.presentURL
                                            if (!url.isNullOrEmpty()) {
                                                resolutionVideoPlayInfoList.add(
                                                    ResolutionInfo(
                                                        url,
                                                        ResolutionInfo.TRANS_CODING_TYPE_COMPATIBLE,
                                                        sourceFileId ?: mediaFile.fileId()
                                                    )
                                                )
                                            }
                                            downLatch.countDown()
                                        }

                                        // A failed size request still releases the wait.
                                        override fun onFailure(response: FailureResponse<M139PanContentSizeResponse>): Boolean {
                                            // The failure is not recorded, so the type 3 video
                                            // path has no error code to report.
                                            downLatch.countDown()
                                            return false
                                        }

                                        // A transport error also counts down. This means each of
                                        // the listener's three outcomes releases exactly one
                                        // count.
                                        override fun onError(error: VolleyError) {
                                            downLatch.countDown()
                                        }
                                    }
                                )
                            )
                            AppUtils.awaitLatch(downLatch, null)
                            // deliver is always called, even with an empty list. This branch never
                            // reports an error through callback.
                            GlobalScope.launchIO {
                                deliver(resolutionVideoPlayInfoList)
                            }
                        }
                    }
                }
            }

            else -> {
                // WO_PAN
                (source as WoPanSource).apply {
                    // A missing token is handed to SourceCredentialsRunnable on TaskExecutor,
                    // together with callback and the value 28. Nothing is reported to callback
                    // here.
                    if (accessToken.isNullOrEmpty()) {
                        Ln.logInfo("WoPanSource", "queryResolutionPlayInfoOfMediaFileSync token invalid")
                        TaskExecutor.post(
                            SourceCredentialsRunnable(
                                callback,
                                28
                            )
                        )
                        return
                    }
                    // The local branch calls callback from inside resolveRealUrlAsync once a
                    // download URL was found, and reports an error when none was found.
                    if (mediaFile.isLocal) {
                        val resolutionVideoPlayInfoList = ArrayList<ResolutionInfo>()
                        // queryDownloadUrlsSync returns the list directly, and only the first
                        // element's path for this source is used.
                        val downloadUrl =
                            queryDownloadUrlsSync(mutableListOf(mediaFile)).firstOrNull()?.getPathFor(this)
                        if (downloadUrl != null) {
                            Ln.logWarning("WoPanSource", "queryResolutionPlayInfoOfMediaFileSync strm: $downloadUrl")
                            SourceUrlUtils.resolveRealUrlAsync(mediaFile, this, object : Consumer<String> {
                                override fun onSuccess(value: String) {
                                resolutionVideoPlayInfoList.add(
                                    ResolutionInfo(
                                        value,
                                        ResolutionInfo.TRANS_CODING_TYPE_COMPATIBLE,
                                        sourceFileId ?: mediaFile.fileId()
                                    )
                                )
                                GlobalScope.launchIO {
                                    deliver(resolutionVideoPlayInfoList)
                                }
                            }

                                override fun onError(code: Int, message: String) {
                                    callback.onError(code, message)
                                }
                            }, downloadUrl)
                        } else {
                            // Without a download URL, the error is posted to the main thread and
                            // no real-URL resolution starts.
                            GlobalScope.launchMain {
                                callback.onError(-1, "strmDownloadUrl null")
                            }
                        }
                    } else {
                        // There is no latch and no extra request: one synchronous lookup decides
                        // the result.
                        val resolutionVideoPlayInfoList = ArrayList<ResolutionInfo>()
                        val downloadUrl =
                            queryDownloadUrlsSync(mutableListOf(mediaFile)).firstOrNull()
                                ?.getPathFor(this)
                        if (downloadUrl != null) {
                            Ln.logWarning(
                                "WoPanSource",
                                "queryResolutionPlayInfoOfMediaFileSync DOWNLOAD_URL: $downloadUrl"
                            )
                            resolutionVideoPlayInfoList.add(
                                ResolutionInfo(
                                    downloadUrl,
                                    "downloadUrl",
                                    sourceFileId ?: mediaFile.fileId()
                                )
                            )
                        }
                        // If the lookup found nothing, the list is empty and deliver turns that
                        // into onError(-1, "no resolution found").
                        GlobalScope.launchIO {
                            deliver(resolutionVideoPlayInfoList)
                        }
                    }
                }
            }
        }
    }
}

@file:Suppress("UNCHECKED_CAST")

package com.netease.briritec.source

import android.net.Uri
import android.os.Parcelable
import android.provider.DocumentsContract
import android.util.Log
import com.netease.briritec.ConsumerStringRunnable
import com.netease.briritec.R
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.download.internal.MediaTaskRunnable
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.OkDns
import com.netease.briritec.source.smb.NtStatus
import com.netease.briritec.source.smb.SmbException
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.HttpUtils
import com.netease.briritec.utils.OkhttpUtils
import com.netease.briritec.utils.launchMain
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper
import com.ps.framework.utils.getAppContext
import com.ps.framework.utils.getString
import com.ps.framework.utils.getFormattedString
import kotlinx.coroutines.GlobalScope
import kotlin.jvm.internal.Ref
import java.io.File
import java.util.concurrent.CountDownLatch
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

// kind selects which source's play-url resolution step this task runs
class PlayUrlResolveTask private constructor(
    val kind: Int,
    val source: Any?,
    val media: Parcelable,
    val text: Comparable<*>?,
    val consumer: Consumer<Any?>
) : Runnable {

    constructor(source: GuangyaDiskSource, mediaFile: MediaFile, tag: String?, flag: Boolean, consumer: Consumer<*>) :
        this(0, source, mediaFile, tag, consumer as Consumer<Any?>)

    constructor(mediaFile: MediaFile, source: Source?, consumer: Consumer<*>, url: String) :
        this(7, source, mediaFile, url, consumer as Consumer<Any?>)

    /**
     * kind comes from the caller. Any value outside 0..7 falls to the WebDAV branch, which needs a
     * WebDAVSource and a non-null String tag.
     */
    constructor(mediaFile: MediaFile, source: Source, tag: String?, consumer: Consumer<*>, kind: Int) :
        this(kind, source, mediaFile, tag, consumer as Consumer<Any?>)

    constructor(source: Source, mediaFile: MediaFile, tag: String?, consumer: Consumer<*>, kind: Int) :
        this(kind, source, mediaFile, tag, consumer as Consumer<Any?>)

    /**
     * Slots are rearranged here: source holds sourceId, media holds the SmbSource and text holds
     * the url. Branch 5 reads them back in that layout.
     */
    constructor(url: String?, sourceId: String?, source: SmbSource, consumer: Consumer<*>) :
        this(5, sourceId, source, url, consumer as Consumer<Any?>)

    /**
     * Slots hold the throwable in source, the SmbSource in media and the Uri in text, as branch 6
     * expects.
     */
    constructor(throwable: Throwable, consumer: Consumer<*>, source: SmbSource, uri: Uri) :
        this(6, throwable, source, uri, consumer as Consumer<Any?>)

    override fun run() {
        when (kind) {
            0 -> {
                val source = source as GuangyaDiskSource
                val mediaFile = media as MediaFile
                val tag = text as String?
                val latch = CountDownLatch(1)
                val results = arrayListOf<ResolutionInfo>()
                // A local file is resolved further by resolveRealUrlAsync, and its callback
                // delivers the result. Only the failure path is posted here.
                if (mediaFile.isLocal) {
                    var url: String? = null
                    val files = source.resolveDownloadUrl(mutableListOf(mediaFile)).first.firstOrNull()
                    if (files != null) url = files.getPathFor(source)
                    if (url != null) {
                        Ln.logWarning("GuangyaDiskSource",
                            "queryResolutionPlayInfoOfMediaFileInner strm DOWNLOAD_URL: $url")
                        SourceUrlUtils.resolveRealUrlAsync(
                            mediaFile, source,
                            ResolvedUrlConsumer(results, tag, mediaFile, consumer as Consumer<ResolutionPlayResult>), url
                        )
                    } else {
                        GlobalScope.launchMain { ConsumerHelper.reportError(consumer) }
                    }
                } else {
                    // Carries the second element of the resolveDownloadUrl pair through to
                    // ResolutionResultRunnable.
                    val decryptTime = Ref.IntRef()
                    val result = source.resolveDownloadUrl(mutableListOf(mediaFile))
                    decryptTime.element = result.second ?: 0
                    val url = result.first.firstOrNull()?.getPathFor(source)
                    if (url != null) {
                        Ln.logWarning("GuangyaDiskSource",
                            "queryResolutionPlayInfoOfMediaFileInner DOWNLOAD_URL: $url")
                        // With no tag, the file id is used as the resolution tag.
                        results.add(ResolutionInfo(url, "downloadUrl", tag ?: mediaFile.fileId()))
                        // The latch is counted down on both paths before the await, so awaitLatch
                        // returns at once and results is already filled when posted.
                        latch.countDown()
                    } else {
                        latch.countDown()
                    }
                    AppUtils.awaitLatch(latch, null)
                    TaskExecutor.post(ResolutionResultRunnable(results, consumer as Consumer<ResolutionPlayResult>, decryptTime))
                }
            }
            1 -> {
                val source = source as M189DiskSource
                val mediaFile = media as MediaFile
                val tag = text as String?
                val latch = CountDownLatch(1)
                val results = arrayListOf<ResolutionInfo>()
                // isNfo is tested before isLocal, so a file that is both takes this path.
                if (mediaFile.isNfo) {
                    val files = source.resolveDownloadUrl(mutableListOf(mediaFile)).first.firstOrNull()
                    val url = files?.getPathFor(source)
                    if (url != null) {
                        Ln.logWarning("M189DiskSource",
                            "queryResolutionPlayInfoOfMediaFileInner iso DOWNLOAD_URL: $url")
                        results.add(ResolutionInfo(url, "downloadUrl", tag ?: mediaFile.fileId()))
                        GlobalScope.launchMain { consumer.onSuccess(ResolutionPlayResult(results.first(), results)) }
                    } else {
                        GlobalScope.launchMain { ConsumerHelper.reportError(consumer) }
                    }
                } else if (mediaFile.isLocal) {
                    var url: String? = null
                    val files = source.resolveDownloadUrl(mutableListOf(mediaFile)).first.firstOrNull()
                    if (files != null) url = files.getPathFor(source)
                    if (files != null && url != null) {
                        Ln.logWarning("M189DiskSource",
                            "queryResolutionPlayInfoOfMediaFileInner strm DOWNLOAD_URL: $url")
                        // Unlike branch 0, this passes the resolved file rather than the requested
                        // mediaFile.
                        SourceUrlUtils.resolveRealUrlAsync(
                            files, source,
                            ResolvedUrlConsumer(results, tag, files, consumer as Consumer<ResolutionPlayResult>), url
                        )
                    } else {
                        GlobalScope.launchMain { ConsumerHelper.reportError(consumer) }
                    }
                } else {
                    val decryptTime = Ref.IntRef()
                    val result = source.resolveDownloadUrl(mutableListOf(mediaFile))
                    decryptTime.element = result.second
                    val url = result.first.firstOrNull()?.getPathFor(source)
                    if (url != null) {
                        Ln.logWarning("M189DiskSource",
                            "queryResolutionPlayInfoOfMediaFileInner DOWNLOAD_URL: $url")
                        results.add(ResolutionInfo(url, "downloadUrl", tag ?: mediaFile.fileId()))
                        latch.countDown()
                    } else {
                        latch.countDown()
                    }
                    AppUtils.awaitLatch(latch, null)
                    TaskExecutor.post(ResolutionResultRunnable(results, consumer as Consumer<ResolutionPlayResult>, decryptTime))
                }
            }
            // 2 and up: the local, external, download, SMB and WebDAV sources (SourcePlayUrlTask)
            else -> SourcePlayUrlTask(kind, source, media, text, consumer).run()
        }
    }
}

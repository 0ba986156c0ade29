/*
 * Resolves a playable URL for a media file, or reports why it can't, for whichever storage backend
 * the integer kind selects. Each constructor packs its arguments into three loosely typed slots
 * (source, media, text), casts the consumer to Consumer<Any?>, and fixes the kind. run() then
 * casts those slots back to the types its branch expects. A result reaches the consumer in one of
 * four ways: called directly, posted through TaskExecutor, launched on the main scope, or handed
 * to another asynchronous resolver that finishes the job.
 */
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

    /**
     * Kind 0 (Guangya disk); the flag argument is accepted but not stored.
     */
    constructor(source: GuangyaDiskSource, mediaFile: MediaFile, tag: String?, flag: Boolean, consumer: Consumer<*>) :
        this(0, source, mediaFile, tag, consumer as Consumer<Any?>)

    /**
     * Kind 7: the url sits in the text slot and is fetched over HTTP in run().
     */
    constructor(mediaFile: MediaFile, source: Source?, consumer: Consumer<*>, url: String) :
        this(7, source, mediaFile, url, consumer as Consumer<Any?>)

    /**
     * The caller chooses the kind, and the matching branch in run() casts source to its own type
     * (1 M189DiskSource, 2 DownloadSource, 3 ExternalStorageSource, 4 LocalStorageSource, other
     * values WebDAVSource), so a mismatch throws ClassCastException there.
     */
    constructor(mediaFile: MediaFile, source: Source, tag: String?, consumer: Consumer<*>, kind: Int) :
        this(kind, source, mediaFile, tag, consumer as Consumer<Any?>)

    /**
     * Same packing as the constructor above, with source and mediaFile in swapped parameter order.
     */
    constructor(source: Source, mediaFile: MediaFile, tag: String?, consumer: Consumer<*>, kind: Int) :
        this(kind, source, mediaFile, tag, consumer as Consumer<Any?>)

    /**
     * Kind 5 shifts the slots: sourceId goes into source, the SmbSource into media (so it must be
     * Parcelable), and the url into text.
     */
    constructor(url: String?, sourceId: String?, source: SmbSource, consumer: Consumer<*>) :
        this(5, sourceId, source, url, consumer as Consumer<Any?>)

    /**
     * Kind 6 stores the failure in source, the SmbSource in media and the Uri in text, then turns
     * the failure into an error code in run().
     */
    constructor(throwable: Throwable, consumer: Consumer<*>, source: SmbSource, uri: Uri) :
        this(6, throwable, source, uri, consumer as Consumer<Any?>)

    override fun run() {
        // Any kind outside 0 to 7 falls through to the WebDAV branch at the end.
        when (kind) {
            0 -> {
                val source = source as GuangyaDiskSource
                val mediaFile = media as MediaFile
                val tag = text as String?
                val latch = CountDownLatch(1)
                val results = arrayListOf<ResolutionInfo>()
                // For local (strm) files, the download URL points at content that
                // resolveRealUrlAsync resolves further, and ResolvedUrlConsumer delivers the
                // result later.
                if (mediaFile.isLocal) {
                    var url: String? = null
                    // resolveDownloadUrl returns a pair; first is the resolved file list, of which
                    // only the first entry is used, and second is read as a decrypt time in the
                    // non-local path.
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
                        // With no URL, the error is reported on the main thread, not on this
                        // worker.
                        GlobalScope.launchMain { ConsumerHelper.reportError(consumer) }
                    }
                } else {
                    // Kept in an IntRef so ResolutionResultRunnable can carry the timing alongside
                    // the results.
                    val decryptTime = Ref.IntRef()
                    val result = source.resolveDownloadUrl(mutableListOf(mediaFile))
                    // A null second counts as 0 decrypt time.
                    decryptTime.element = result.second ?: 0
                    val url = result.first.firstOrNull()?.getPathFor(source)
                    if (url != null) {
                        Ln.logWarning("GuangyaDiskSource",
                            "queryResolutionPlayInfoOfMediaFileInner DOWNLOAD_URL: $url")
                        // The label falls back to the file's id when no tag was given.
                        results.add(ResolutionInfo(url, "downloadUrl", tag ?: mediaFile.fileId()))
                        latch.countDown()
                    } else {
                        latch.countDown()
                    }
                    AppUtils.awaitLatch(latch, null)
                    // results is empty when no URL was found; either way it is handed to
                    // ResolutionResultRunnable, which is posted to TaskExecutor.
                    TaskExecutor.post(ResolutionResultRunnable(results, consumer as Consumer<ResolutionPlayResult>, decryptTime))
                }
            }
            1 -> {
                val source = source as M189DiskSource
                val mediaFile = media as MediaFile
                val tag = text as String?
                val latch = CountDownLatch(1)
                val results = arrayListOf<ResolutionInfo>()
                // For NFO files the single resolution is reported directly on the main thread,
                // serving as both the primary entry and the whole list.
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
                        // Unlike kind 0, this passes the resolved file rather than the original
                        // mediaFile to both the resolver and its consumer.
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
                    // result.second is assigned here with no null fallback, unlike kind 0.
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
            2 -> {
                val mediaFile = media as MediaFile
                val source = source as DownloadSource
                val tag = text as String?
                val consumer = consumer
                try {
                    // getPathFor may throw; the catch below logs the failure and reports it with
                    // code 1.
                    val remotePath = mediaFile.getPathFor(source)
                    TaskExecutor.post(MediaTaskRunnable(remotePath, tag, consumer, source, mediaFile, 6))
                } catch (e: Throwable) {
                    ContextUtils.logException(e)
                    TaskExecutor.post(ErrorReportTask(consumer, e, 1))
                }
            }
            3 -> {
                val mediaFile = media as MediaFile
                val source = source as ExternalStorageSource
                val tag = text as String?
                val consumer = consumer
                try {
                    // Files that are not local resolve straight from the source path and then
                    // return early.
                    if (!mediaFile.isLocal) {
                        val url = mediaFile.getPathFor(source)
                        TaskExecutor.post(MediaTaskRunnable(url, tag, consumer, source, mediaFile, 7))
                        return
                    }
                    // A local file's whole text content, trimmed, is taken as the play URL.
                    val file = File("${source.path}/${mediaFile.filePath()}")
                    file.inputStream().use {
                        val url = it.bufferedReader().readText().trim()
                        // throws if the file content is not a valid http(s) url
                        url.toHttpUrl()
                        val info = ResolutionInfo(url, "downloadUrl", tag)
                        Ln.logWarning("ExternalStorageSource",
                            "queryResolutionPlayInfoOfMediaFile strm, onSuccess url: $url")
                        // The trailing 0 here and the 1 in kind 4 are the only difference between
                        // the two notifications.
                        TaskExecutor.post(ResolutionPlayNotifier(consumer, info, 0))
                    }
                } catch (e: Throwable) {
                    ContextUtils.logException(e)
                    TaskExecutor.post(ErrorReportTask(consumer, e, 3))
                }
            }
            4 -> {
                val mediaFile = media as MediaFile
                val source = source as LocalStorageSource
                val tag = text as String?
                val consumer = consumer
                try {
                    if (!mediaFile.isLocal) {
                        val url = mediaFile.getPathFor(source)
                        TaskExecutor.post(ResolutionQueryTask(url, tag, consumer))
                        return
                    }
                    // The document URI joins the granted tree URI with the file id; the stream is
                    // opened through the app's ContentResolver.
                    val uri = DocumentsContract.buildDocumentUriUsingTree(source.uri, mediaFile.fileId())
                    // If the resolver returns null, !! throws NullPointerException, which falls to
                    // the generic ErrorReportTask with code 5.
                    val stream = getAppContext().contentResolver.openInputStream(uri)!!
                    stream.use {
                        val url = it.bufferedReader().readText().trim()
                        // throws if the file content is not a valid http(s) url
                        url.toHttpUrl()
                        val info = ResolutionInfo(url, "downloadUrl", tag)
                        Ln.logWarning("LocalStorageSource",
                            "queryResolutionPlayInfoOfMediaFile strm, onSuccess url: $url")
                        TaskExecutor.post(ResolutionPlayNotifier(consumer, info, 1))
                    }
                } catch (e: Throwable) {
                    ContextUtils.logException(e)
                    // toHttpUrl throws IllegalArgumentException on malformed content, so an
                    // invalid URL inside the file also yields 403 and the reselect message.
                    if (e is IllegalArgumentException) {
                        TaskExecutor.post(Runnable { consumer.onError(403, ContextUtils.getString2(R.string.external_storage_path_not_found_reselect_required)) })
                    } else if (e is SecurityException) {
                        // A revoked URI permission surfaces as SecurityException and maps to 401.
                        TaskExecutor.post(Runnable { consumer.onError(401, ContextUtils.getString2(R.string.permission_denied_reselect_required)) })
                    } else {
                        TaskExecutor.post(ErrorReportTask(consumer, e, 5))
                    }
                }
            }
            5 -> {
                val url = text as String?
                val sourceId = source as String?
                val source = media as SmbSource
                val consumer = consumer
                // This branch reports synchronously on the calling thread, with no TaskExecutor or
                // main-scope hop.
                if (url == null || url.isEmpty()) {
                    Ln.logInfo("SmbSource", "queryResolutionPlayInfoOfMediaFile, onFailure")
                    ConsumerHelper.reportError(consumer)
                } else {
                    // SMB credentials travel with the resolution: the username as user and the
                    // source token as password.
                    val info = ResolutionInfo(url, "downloadUrl", sourceId, user = source.username, password = source.token)
                    Ln.logWarning("SmbSource",
                        "queryResolutionPlayInfoOfMediaFile, onSuccess url: $url")
                    consumer.onSuccess(ResolutionPlayResult(info, listOf(info)))
                }
            }
            6 -> {
                val throwable = source as Throwable
                val source = media as SmbSource
                val url = text as Uri
                val consumer = consumer
                // Checks run in order: logon failure (404) first, then bad network name (405),
                // then transport or connect-timeout causes (101); anything else falls through to
                // -1.
                if (SmbSource.SMBEXCEPTION.isInstance(throwable)
                    && SmbException(throwable).getNtStatus() == NtStatus.logonFailureStatus) {
                    consumer.onError(404, getFormattedString(R.string.source_logon_failure, source.nickName))
                    return
                }
                if (SmbSource.SMBEXCEPTION.isInstance(throwable)
                    && SmbException(throwable).getNtStatus() == NtStatus.badNetworkNameStatus) {
                    consumer.onError(405, getString(R.string.source_bad_network_name))
                    return
                }
                // This test looks at throwable.cause, not the throwable itself, to spot transport
                // and connect-timeout failures.
                if (SmbSource.SMBEXCEPTION.isInstance(throwable)
                    && (SmbSource.TRANSPORTEXCEPTION.isInstance(throwable.cause)
                        || SmbSource.CONNECTTIMEOUTEXCEPTION.isInstance(throwable.cause))) {
                    consumer.onError(101, getString(R.string.source_network_error))
                    return
                }
                Ln.logInfo("SmbSource",
                    "SmbFile check exist exception: $url: ${Log.getStackTraceString(throwable)}")
                // The generic error carries the full stack trace text as its message.
                consumer.onError(-1, Log.getStackTraceString(throwable))
            }
            7 -> {
                val url = text as String
                val mediaFile = media as MediaFile
                val source = source as Source
                try {
                    // A new client is built on every run, with the app's SSL socket factory, trust
                    // manager and OkDns resolver.
                    val builder = OkHttpClient.Builder()
                    builder.sslSocketFactory(OkhttpUtils.sslSocketFactory, OkhttpUtils.trustManager)
                    builder.dns(OkDns)
                    val httpClient = builder.build()
                    val request = Request.Builder()
                    request.header("User-Agent", HttpUtils.getUserAgent())
                    request.url(url.toHttpUrl())
                    val call = httpClient.newCall(request.build())
                    // use closes the response whichever branch runs.
                    call.execute().use { response ->
                        if (response.isRedirect) {
                            Ln.logDebug("Source", "queryRealUrl return redirect response")
                            // Redirect responses are reported to the consumer with code 2.
                            TaskExecutor.post(ConsumerStringRunnable(2, consumer, url))
                        } else if (response.isSuccessful && mediaFile.isLocal) {
                            val body = response.body
                            val lines = body.string().lines()
                            // first line that is not a "#" comment holds the real url
                            val streamUrl = lines.firstOrNull<String> { it.isNotBlank() && !it.trim().startsWith("#") }?.trim() ?: ""
                            try {
                                // fetchFileList is handed the extracted stream URL; an
                                // IllegalArgumentException from it is reported with code 3, while
                                // other exceptions reach the outer catch.
                                source.fetchFileList(0, consumer as Consumer<String>, streamUrl)
                            } catch (e: IllegalArgumentException) {
                                Ln.logInfo("Source",
                                    "Failed to parse url: $url, ${Log.getStackTraceString(e)}")
                                TaskExecutor.post(ConsumerStringRunnable(3, consumer, url))
                            }
                        } else {
                            // Non-success responses, and successful ones for files that aren't
                            // local, are reported with code 4.
                            TaskExecutor.post(ConsumerStringRunnable(4, consumer, url))
                        }
                    }
                } catch (e: Throwable) {
                    ContextUtils.logException(e)
                    // Network, URL-parsing and other failures are logged, then reported with code
                    // 8.
                    TaskExecutor.post(ErrorReportTask(consumer, e, 8))
                }
            }
            else -> {
                // These casts run before the try, so a failed cast (including a null tag cast to
                // String) propagates out of run instead of reaching the consumer.
                val source = this.source as WebDAVSource
                val mediaFile = this.media as MediaFile
                val tag = this.text as String
                val consumer = consumer
                try {
                    // WebDAVSource takes over from here and delivers the play URL to the consumer
                    // itself.
                    source.requestPlayUrl(mediaFile, consumer as Consumer<String>, tag, false)
                } catch (e: Throwable) {
                    ContextUtils.logException(e)
                    // Exceptions thrown while requesting the WebDAV play URL are logged and
                    // reported with code 9.
                    TaskExecutor.post(ErrorReportTask(consumer, e, 9))
                }
            }
        }
    }
}

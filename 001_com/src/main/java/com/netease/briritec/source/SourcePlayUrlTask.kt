@file:Suppress("UNCHECKED_CAST")

package com.netease.briritec.source

import android.net.Uri
import android.os.Parcelable
import android.provider.DocumentsContract
import android.util.Log
import com.netease.briritec.ConsumerStringRunnable
import com.netease.briritec.R
import com.netease.briritec.base.TaskExecutor
import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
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

/**
 * The play-url steps of the local, external, download, SMB and WebDAV sources (moved out of
 * [PlayUrlResolveTask], which hands these kinds on): 2 download, 3 external storage, 4 local
 * (document tree), 5 an SMB url, 6 an SMB error, 7 a remote ".strm" text file, anything else
 * WebDAV. The slots keep PlayUrlResolveTask's layout.
 */
class SourcePlayUrlTask internal constructor(
    val kind: Int,
    val source: Any?,
    val media: Parcelable,
    val text: Comparable<*>?,
    val consumer: Consumer<Any?>
) : Runnable {

    constructor(mediaFile: MediaFile, source: Source?, consumer: Consumer<*>, url: String) :
        this(7, source, mediaFile, url, consumer as Consumer<Any?>)

    constructor(mediaFile: MediaFile, source: Source, tag: String?, consumer: Consumer<*>, kind: Int) :
        this(kind, source, mediaFile, tag, consumer as Consumer<Any?>)

    constructor(source: Source, mediaFile: MediaFile, tag: String?, consumer: Consumer<*>, kind: Int) :
        this(kind, source, mediaFile, tag, consumer as Consumer<Any?>)

    /** Slots: source holds sourceId, media the SmbSource and text the url (kind 5). */
    constructor(url: String?, sourceId: String?, source: SmbSource, consumer: Consumer<*>) :
        this(5, sourceId, source, url, consumer as Consumer<Any?>)

    /** Slots: source holds the throwable, media the SmbSource and text the Uri (kind 6). */
    constructor(throwable: Throwable, consumer: Consumer<*>, source: SmbSource, uri: Uri) :
        this(6, throwable, source, uri, consumer as Consumer<Any?>)

    /**
     * A downloaded file's url: an existing file with no url gives an error without a code, a
     * missing file 403.
     */
    private fun deliverDownloadPlayUrl(playUrl: String?, fileKey: String?, callback: Consumer<Any?>, dataSource: DownloadSource, mediaFile: MediaFile) {
        if (!playUrl.isNullOrEmpty()) {
            val info = ResolutionInfo(playUrl, "downloadUrl", fileKey)
            Ln.logWarning("DownloadSource", "queryResolutionPlayInfoOfMediaFile, onSuccess url: $playUrl")
            callback.onSuccess(ResolutionPlayResult(info, listOf(info)))
        } else {
            Ln.logInfo("DownloadSource", "queryResolutionPlayInfoOfMediaFile, onFailure")
            if (File("${dataSource.path}/${mediaFile.filePath()}").isFile) {
                ConsumerHelper.reportError(callback)
            } else {
                callback.onError(403, "")
            }
        }
    }

    /**
     * An external-storage file's url; without one, an existing file reports 401 when storage
     * reading is not granted (else an error without a code) and a missing file 403.
     */
    private fun deliverExternalPlayUrl(playUrl: String?, fileKey: String?, callback: Consumer<Any?>, dataSource: ExternalStorageSource, mediaFile: MediaFile) {
        if (!playUrl.isNullOrEmpty()) {
            val info = ResolutionInfo(playUrl, "downloadUrl", fileKey)
            Ln.logWarning("ExternalStorageSource", "queryResolutionPlayInfoOfMediaFile, onSuccess url: $playUrl")
            callback.onSuccess(ResolutionPlayResult(info, listOf(info)))
        } else if (File("${dataSource.path}/${mediaFile.filePath()}").isFile) {
            if (ContextCompat.checkSelfPermission(getAppContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Ln.logInfo("ExternalStorageSource", "queryResolutionPlayInfoOfMediaFile, onFailure")
                ConsumerHelper.reportError(callback)
            } else {
                Ln.logInfo("ExternalStorageSource", "queryResolutionPlayInfoOfMediaFile, onFailure permission denied")
                ConsumerHelper.reportError(callback, 401)
            }
        } else {
            Ln.logInfo("ExternalStorageSource", "queryResolutionPlayInfoOfMediaFile, onFailure not exist")
            callback.onError(403, "")
        }
    }

    override fun run() {
        when (kind) {
            2 -> {
                val mediaFile = media as MediaFile
                val source = source as DownloadSource
                val tag = text as String?
                val consumer = consumer
                try {
                    val remotePath = mediaFile.getPathFor(source)
                    TaskExecutor.post(Runnable { deliverDownloadPlayUrl(remotePath, tag, consumer, source, mediaFile) })
                } catch (e: Throwable) {
                    ContextUtils.logException(e)
                    // Any throwable from getPathFor, including an unsupported path, is reported
                    // with code 1.
                    TaskExecutor.post(ErrorReportTask(consumer, e, 1))
                }
            }
            3 -> {
                val mediaFile = media as MediaFile
                val source = source as ExternalStorageSource
                val tag = text as String?
                val consumer = consumer
                try {
                    if (!mediaFile.isLocal) {
                        val url = mediaFile.getPathFor(source)
                        TaskExecutor.post(Runnable { deliverExternalPlayUrl(url, tag, consumer, source, mediaFile) })
                        // Returning exits run() entirely; only local files are read below.
                        return
                    }
                    // Example: source.path "/mnt/usb" and filePath "movies/a.strm" give
                    // "/mnt/usb/movies/a.strm".
                    val file = File("${source.path}/${mediaFile.filePath()}")
                    file.inputStream().use {
                        val url = it.bufferedReader().readText()
                        // throws if the file content is not a valid http(s) url
                        url.toHttpUrl()
                        val info = ResolutionInfo(url, "downloadUrl", tag)
                        Ln.logWarning("ExternalStorageSource",
                            "queryResolutionPlayInfoOfMediaFile strm, onSuccess url: $url")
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
                    val uri = DocumentsContract.buildDocumentUriUsingTree(source.uri, mediaFile.fileId())
                    // A null stream becomes a NullPointerException, reported below with code 5.
                    val stream = getAppContext().contentResolver.openInputStream(uri)!!
                    stream.use {
                        val url = it.bufferedReader().readText()
                        // throws if the file content is not a valid http(s) url
                        url.toHttpUrl()
                        val info = ResolutionInfo(url, "downloadUrl", tag)
                        Ln.logWarning("LocalStorageSource",
                            "queryResolutionPlayInfoOfMediaFile strm, onSuccess url: $url")
                        TaskExecutor.post(ResolutionPlayNotifier(consumer, info, 1))
                    }
                } catch (e: Throwable) {
                    ContextUtils.logException(e)
                    // toHttpUrl also throws IllegalArgumentException, so invalid file content is
                    // reported with code 8, not as a generic error. A SecurityException maps to
                    // code 9.
                    if (e is IllegalArgumentException) {
                        TaskExecutor.post(Runnable { consumer.onError(403, ContextUtils.getString2(R.string.external_storage_path_not_found_reselect_required)) })
                    } else if (e is SecurityException) {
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
                // Both null and empty urls count as failure.
                if (url == null || url.isEmpty()) {
                    Ln.logInfo("SmbSource", "queryResolutionPlayInfoOfMediaFile, onFailure")
                    ConsumerHelper.reportError(consumer)
                } else {
                    val info = ResolutionInfo(url, "downloadUrl", sourceId, user = source.username, password = source.token)
                    Ln.logWarning("SmbSource",
                        "queryResolutionPlayInfoOfMediaFile, onSuccess url: $url")
                    // Unlike the other branches, the consumer is called on the current thread
                    // rather than posted through TaskExecutor.
                    consumer.onSuccess(ResolutionPlayResult(info, listOf(info)))
                }
            }
            6 -> {
                val throwable = source as Throwable
                val source = media as SmbSource
                val url = text as Uri
                val consumer = consumer
                // The checks run in order: logon failure gives 404, bad network name 405, and a
                // transport or timeout cause 101. The class is matched through smbExceptionClass
                // rather than a direct type check.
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
                if (SmbSource.SMBEXCEPTION.isInstance(throwable)
                    && (SmbSource.TRANSPORTEXCEPTION.isInstance(throwable.cause)
                        || SmbSource.CONNECTTIMEOUTEXCEPTION.isInstance(throwable.cause))) {
                    consumer.onError(101, getString(R.string.source_network_error))
                    return
                }
                Ln.logInfo("SmbSource",
                    "SmbFile check exist exception: $url: ${Log.getStackTraceString(throwable)}")
                // The error message is the full stack trace.
                consumer.onError(-1, Log.getStackTraceString(throwable))
            }
            7 -> {
                val url = text as String
                val mediaFile = media as MediaFile
                val source = source as Source
                try {
                    // Each call builds its own client with the app's socket factory, trust manager
                    // and OkDns resolver.
                    val builder = OkHttpClient.Builder()
                    builder.sslSocketFactory(OkhttpUtils.sslSocketFactory, OkhttpUtils.trustManager)
                    builder.dns(OkDns)
                    val httpClient = builder.build()
                    val request = Request.Builder()
                    request.header("User-Agent", HttpUtils.getUserAgent())
                    request.url(url.toHttpUrl())
                    val call = httpClient.newCall(request.build())
                    // The redirect check comes first, so a redirect response never reaches the
                    // body parsing below.
                    call.execute().use { response ->
                        if (response.isRedirect) {
                            Ln.logDebug("Source", "queryRealUrl return redirect response")
                            TaskExecutor.post(ConsumerStringRunnable(2, consumer, url))
                        } else if (response.isSuccessful && mediaFile.isLocal) {
                            val body = response.body
                            val lines = body.string().lines()
                            // first line that is not a "#" comment holds the real url
                            val streamUrl = lines.firstOrNull<String> { !it.trim().contains("#") }?.trim() ?: ""
                            try {
                                source.fetchFileList(0, consumer as Consumer<String>, streamUrl)
                            } catch (e: IllegalArgumentException) {
                                Ln.logInfo("Source",
                                    "Failed to parse url: $url, ${Log.getStackTraceString(e)}")
                                TaskExecutor.post(ConsumerStringRunnable(3, consumer, url))
                            }
                        } else {
                            TaskExecutor.post(ConsumerStringRunnable(4, consumer, url))
                        }
                    }
                } catch (e: Throwable) {
                    ContextUtils.logException(e)
                    TaskExecutor.post(ErrorReportTask(consumer, e, 8))
                }
            }
            else -> {
                val source = this.source as WebDAVSource
                val mediaFile = this.media as MediaFile
                // Casting to a non-null String throws on a null tag. That exception is raised
                // before the try, so it is not reported to the consumer.
                val tag = this.text as String
                val consumer = consumer
                try {
                    source.requestPlayUrl(mediaFile, consumer as Consumer<String>, tag, false)
                } catch (e: Throwable) {
                    ContextUtils.logException(e)
                    TaskExecutor.post(ErrorReportTask(consumer, e, 9))
                }
            }
        }
    }
}

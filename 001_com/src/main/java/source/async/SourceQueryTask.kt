@file:Suppress("UNCHECKED_CAST")

package source.async

import android.net.Uri
import android.util.Log
import com.briritec.libplayer.CaseDispatchComparator
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.briritec.source.DownloadMediaFile
import com.netease.briritec.source.DownloadSource
import com.netease.briritec.source.ErrorNotifyRunnable
import com.netease.briritec.source.ErrorReportTask
import com.netease.briritec.source.ExceptionToErrorRunnable
import com.netease.briritec.source.ExternalStorageMediaFile
import com.netease.briritec.source.ExternalStorageSource
import com.netease.briritec.source.ListDeliveryRunnable
import com.netease.briritec.source.LocalMediaFile
import com.netease.briritec.source.LocalStorageSource
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.MediaFileDeliverRunnable
import com.netease.briritec.source.MediaFileNameComparator
import com.netease.briritec.source.SourcePlayUrlTask
import com.netease.briritec.source.ProgressiveCompletionRunnable
import com.netease.briritec.source.SmbMediaFile
import com.netease.briritec.source.SmbSource
import com.netease.briritec.source.SubtitleQueryResultRunnable
import com.netease.briritec.source.smb.CIFSContextWrapper
import com.netease.briritec.source.smb.NtStatus
import com.netease.briritec.source.smb.SmbException
import com.netease.briritec.source.smb.SmbFile
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.ContextUtils
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ProgressiveConsumer
import com.ps.framework.utils.getFormattedString
import com.ps.framework.utils.getString
import java.io.File
import java.io.IOException
import at.bitfire.dav4jvm.exception.UnauthorizedException
import com.netease.briritec.source.UriMatchCallback
import com.netease.briritec.source.WebDAVMediaFile
import com.netease.briritec.source.WebDAVSource
import com.netease.briritec.source.WebDavRequestFunction
import com.netease.briritec.source.WebDavResponseHandler
import kotlin.jvm.internal.Ref
import okhttp3.HttpUrl
import java.text.Collator

/**
 * The background steps of the local, external, download and SMB sources (moved here from
 * [QueryTask], which hands these kinds on): 19 subtitles beside a downloaded file, 20 listing of the
 * download folder, 21 subtitles beside an external-storage file, 22 subtitles beside a local
 * (document-tree) file, 27 an SMB listing error, 28 an SMB file by uri, 29 an SMB ".strm" file's
 * real url, 30 a WebDAV file by uri. first, second and third hold each kind's arguments, in the order noted per kind.
 */
class SourceQueryTask(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val kind: Int
) : Runnable {

    private fun querySubtitlesOfLocalFile() {
        val mediaFile = first as MediaFile
        val source = second as LocalStorageSource
        val consumer = third as Consumer<*>
        try {
            val subtitles = ArrayList<MediaFile>()
            val otherSubtitles = ArrayList<MediaFile>()
            // Because of the continue, a candidate matching the media name goes only to subtitles.
            // Other subtitle-type files go to otherSubtitles, so no file lands in both lists.
            for (candidate in LocalStorageSource.listChildMediaFiles(source, (mediaFile as LocalMediaFile).parentFileId)) {
                val name = candidate.fileName()
                if (MediaFile.isSubtitleOf(name, mediaFile.fileName())) {
                    subtitles.add(candidate)
                    continue
                }
                if (MediaFile.classify(name) == "subtitle") {
                    otherSubtitles.add(candidate)
                }
            }
            // A missing match is only logged. The result is still posted, possibly with both lists
            // empty.
            if (subtitles.isEmpty()) {
                Ln.error("LocalStorageSource", "querySubtitlesOfMediaFile failed: no suitable subtitle")
            } else {
                Ln.info("LocalStorageSource", "querySubtitlesOfMediaFile success: ${subtitles.size}")
            }
            TaskExecutor.post(SubtitleQueryResultRunnable(consumer, subtitles, otherSubtitles, 3))
        } catch (e: Throwable) {
            e.printStackTrace()
            TaskExecutor.post(ErrorReportTask(consumer, e, 6))
        }
    }

    private fun queryMediaFileByUri() {
        val uri = first as Uri
        val source = second as SmbSource
        val consumer = third as Consumer<*>
        // Only leading slashes are collapsed, so "///share/a.mkv" becomes "/share/a.mkv" and inner
        // slashes stay as they are.
        val path = uri.path?.let { Regex("^/+").replace(it, "/") }
        val url = source.getFullUrl(path!!, false)
        val context: CIFSContextWrapper = source.context
        val smbFile = SmbFile(url, context)
        try {
            // An existing file is delivered with code 21, and a missing one is reported through
            // code 18. Any thrown error goes to SmbQueryFailureRunnable with the uri and source.
            if (smbFile.exists()) {
                val mediaFile = SmbMediaFile.fromSmbFile(source, smbFile)
                TaskExecutor.post(MediaFileDeliverRunnable(consumer, mediaFile, 21))
                return
            }
            Ln.error("SmbSource", "SmbFile not exist: $uri")
            TaskExecutor.post(Runnable { consumer.onError(403, "Not Found") })
        } catch (e: Throwable) {
            Ln.error("SmbSource", "SmbSource $uri queryMediaFileByUri failed: ${Log.getStackTraceString(e)}")
            TaskExecutor.post(SourcePlayUrlTask(e, consumer, source, uri))
        }
    }

    private fun handleSmbError() {
        val error = first as Throwable
        val consumer = second as ProgressiveConsumer<*>
        val source = third as SmbSource
        val smbExceptionClass = SmbSource.SMBEXCEPTION
        // The checks run in a fixed order: NOT_FOUND gives 404, DENIED gives 405,
        // ACCOUNT_RESTRICTED gives -1, a connect or transport failure cause gives 407 or 101, and
        // anything else gives -1. Each branch reports exactly one error and then completes.
        if (smbExceptionClass.isInstance(error) && SmbException(error).getNtStatus() == NtStatus.logonFailureStatus) {
            consumer.onError(404, getFormattedString(2131887210, source.nickName))
            consumer.onProgress()
            return
        }
        if (smbExceptionClass.isInstance(error) && SmbException(error).getNtStatus() == NtStatus.badNetworkNameStatus) {
            consumer.onError(405, getString(2131887350))
            consumer.onProgress()
            return
        }
        if (smbExceptionClass.isInstance(error) && SmbException(error).getNtStatus() == NtStatus.accountRestrictionStatus) {
            consumer.onError(-1, "SMB\u8d26\u53f7\u88ab\u9650\u5236\u8bbf\u95ee")
            consumer.onProgress()
            return
        }
        if (smbExceptionClass.isInstance(error) &&
            (SmbSource.CONNECTTIMEOUTEXCEPTION.isInstance(error.cause) || SmbSource.TRANSPORTEXCEPTION.isInstance(error.cause))
        ) {
            val message = error.message
            // Only a message containing "Failed to connect" gives 407. A null message or any other
            // text gives 101 with the same string.
            if (message != null && message.contains("Failed to connect")) {
                consumer.onError(407, getString(2131887207))
            } else {
                consumer.onError(101, getString(2131887207))
            }
            consumer.onProgress()
            return
        }
        consumer.onError(-1, getString(2131886467))
        consumer.onProgress()
    }

    override fun run() {
        when (kind) {
            19 -> {
                val source = first as DownloadSource
                val file = second as MediaFile
                val consumer = third as Consumer<*>
                try {
                    val subtitles = ArrayList<File>()
                    val otherSubtitles = ArrayList<File>()
                    // If the path has no parent, or listFiles returns null for a directory that is
                    // not a directory or cannot be read, nothing is added and empty lists are
                    // still posted.
                    val parentFile = File("${source.path}/${(file as DownloadMediaFile).filePath()}").parentFile
                    parentFile?.listFiles()?.forEach { candidate ->
                        val name = candidate.name
                        if (MediaFile.isSubtitleOf(name, file.fileName())) {
                            subtitles.add(candidate)
                        } else if (MediaFile.classify(name) == "subtitle") {
                            otherSubtitles.add(candidate)
                        }
                    }
                    if (subtitles.isEmpty()) {
                        Ln.warn("DownloadSource", "querySubtitlesOfMediaFile failed: no suitable subtitle")
                    } else {
                        Ln.info("DownloadSource", "querySubtitlesOfMediaFile success: ${subtitles.size}")
                    }
                    TaskExecutor.post(SubtitleQueryResultRunnable(consumer, subtitles, otherSubtitles, 1))
                } catch (e: Throwable) {
                    e.printStackTrace()
                    TaskExecutor.post(ErrorReportTask(consumer, e, 0))
                }
            }

            20 -> {
                val source = first as DownloadSource
                val file = second as DownloadMediaFile?
                val consumer = third as ProgressiveConsumer<List<MediaFile>>
                try {
                    val root = source.path
                    // A null file lists the root itself. java.io.File collapses the resulting "//"
                    // into one separator.
                    val directory = File(root + "/" + (file?.filePath() ?: "/"))
                    if (!directory.exists()) {
                        Ln.error("DownloadSource", directory.path + " not exist!")
                        // A missing directory ends the query through ProgressiveCompletionRunnable
                        // with code 3 and delivers no list.
                        TaskExecutor.post(ProgressiveCompletionRunnable(consumer, 3))
                    } else {
                        // A null from listFiles becomes an empty list. removePrefix keeps the
                        // leading "/" of each relative path.
                        val children = directory.listFiles()?.mapNotNull { child ->
                            // unfinished ".tmp" files are skipped while offline caching is on
                            if (AppUtils.isOfflineCacheServiceRunning() && child.path.endsWith(".tmp")) {
                                null
                            } else {
                                DownloadMediaFile.fromFile(source, child.path.removePrefix(root))
                            }
                        } ?: emptyList()
                        val collator = Collator.getInstance()
                        // PRIMARY strength makes the collator ignore case and accent differences
                        // when names are compared.
                        collator?.strength = Collator.PRIMARY
                        val mediaFiles = children.sortedWith(CaseDispatchComparator(10, MediaFileNameComparator(collator, 0)))
                        Ln.info("DownloadSource", "queryMediaFilesUnder(${file?.filePath()}) mediaFiles = ${mediaFiles.size}")
                        TaskExecutor.post(ListDeliveryRunnable(mediaFiles, consumer, 0))
                    }
                } catch (e: Throwable) {
                    ContextUtils.logException(e)
                    Ln.error("DownloadSource", "${file?.filePath()} not exist")
                    TaskExecutor.post(ExceptionToErrorRunnable(consumer, e, 0))
                }
            }

            21 -> {
                val source = first as ExternalStorageSource
                val file = second as MediaFile
                val consumer = third as Consumer<*>
                try {
                    val subtitles = ArrayList<File>()
                    val otherSubtitles = ArrayList<File>()
                    val parentFile = File("${source.path}/${(file as ExternalStorageMediaFile).filePath()}").parentFile
                    parentFile?.listFiles()?.forEach { candidate ->
                        val name = candidate.name
                        if (MediaFile.isSubtitleOf(name, file.fileName())) {
                            subtitles.add(candidate)
                        } else if (MediaFile.classify(name) == "subtitle") {
                            otherSubtitles.add(candidate)
                        }
                    }
                    if (subtitles.isEmpty()) {
                        Ln.warn("ExternalStorageSource", "querySubtitlesOfMediaFile failed: no suitable subtitle")
                    } else {
                        Ln.info("ExternalStorageSource", "querySubtitlesOfMediaFile success: ${subtitles.size}")
                    }
                    TaskExecutor.post(SubtitleQueryResultRunnable(consumer, subtitles, otherSubtitles, 2))
                } catch (e: Throwable) {
                    e.printStackTrace()
                    TaskExecutor.post(ErrorReportTask(consumer, e, 2))
                }
            }

            22 -> querySubtitlesOfLocalFile()

            27 -> handleSmbError()

            28 -> queryMediaFileByUri()

            30 -> run {
                val uri = first as Uri
                val source = second as WebDAVSource
                val callback = third as Consumer<MediaFile>
                // Collapse leading slashes into a single one
                val path = uri.path?.let { Regex("^/+").replace(it, "/") }
                // Last path segment
                val name = if (path != null) {
                    // For "/movies/a.mkv" this gives "a.mkv". A path ending in "/" gives an empty
                    // name.
                    val index = path.lastIndexOf("/")
                    if (index >= 0) {
                        path.substring(index).removePrefix("/")
                    } else {
                        ""
                    }
                } else {
                    ""
                }
                val file = WebDAVMediaFile(driveUserId = source.userId, fileName = name, filePath = path ?: "")
                // Stays false unless the result callback sets it. It is read as soon as the
                // propfind call returns.
                val found = Ref.BooleanRef()
                var url: HttpUrl? = null
                try {
                    url = WebDAVMediaFile.buildPathUrl(file, source)
                    val resultCallback = UriMatchCallback(uri, path ?: "", found, callback)
                    // Shared by the success and error propfind callbacks.
                    val handled = Ref.BooleanRef()
                    WebDAVSource.propfindWithRetry(
                        source,
                        url,
                        0,
                        WebDavResponseHandler(handled, url, name, source, resultCallback),
                        WebDavRequestFunction(handled, source, url, name, resultCallback)
                    )
                } catch (e: Throwable) {
                    Ln.d("WebDAVSource", "queryMediaFileByUri: Exception uri=[$uri] fileUrl=[$url]")
                    e.printStackTrace()
                    // Unauthorized and IO failures report their own code and return. Any other
                    // throwable falls through to the not-found check below.
                    if (e is UnauthorizedException) {
                        TaskExecutor.post(Runnable { callback.onError(401, "Not Found") })
                        return@run
                    }
                    if (e is IOException) {
                        TaskExecutor.post(Runnable { callback.onError(101, e.message ?: "IOException") })
                        return@run
                    }
                }
                // Also reached after an exception that is neither unauthorized nor IO. The
                // callback then gets code 25.
                if (!found.element) {
                    Ln.d("WebDAVSource", "queryMediaFileByUri: No media file found of uri=[$uri] fileUrl=[$url]")
                    TaskExecutor.post(Runnable { callback.onError(403, "Not Found") })
                }
            }

            else -> {
                val source = first as SmbSource
                val path = second as String
                val consumer = third as Consumer<*>
                try {
                    // The use block closes the stream whether reading succeeds or fails. Only
                    // Exception is caught here, unlike the Throwable caught by the other branches.
                    source.openInputStream(path).use { stream ->
                        // the first line that is not a "#" comment holds the real url
                        val line = stream.bufferedReader().readText().lines().firstOrNull { !it.trim().startsWith("#") }
                        // If every line is a comment or the file is empty, an empty url is passed
                        // on.
                        val realUrl = line?.trim() ?: ""
                        Ln.debug("SmbSource", "start recursiveQueryRealUrl strm realUrl: $realUrl")
                        source.fetchFileList(0, consumer as Consumer<String>, realUrl)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    TaskExecutor.post(ErrorNotifyRunnable(consumer, e, 0))
                }
            }
        }
    }
}

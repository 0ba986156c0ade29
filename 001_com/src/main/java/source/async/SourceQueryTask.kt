@file:Suppress("UNCHECKED_CAST")

package source.async

import android.net.Uri
import android.util.Log
import android.provider.DocumentsContract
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
import com.ps.framework.utils.getAppContext
import java.io.File
import com.netease.briritec.SubtitleDownloader
import com.netease.briritec.source.SourceMapperFunction
import com.netease.briritec.source.SubtitleCollector
import com.netease.briritec.utils.StringUtils
import com.netease.briritec.MediaFileFilterFunction
import com.netease.briritec.base.UserManager
import com.netease.briritec.source.SourceManager
import com.netease.briritec.utils.SharedPref
import com.netease.libclouddisk.ConsumerHelper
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
 * The background steps of the local, external, download, SMB and WebDAV sources, gathered from the
 * shared dispatchers they used to run through (QueryTask hands its kinds 19-22/27-29 on here):
 *  19 subtitles beside a downloaded file, 20 listing of the download folder,
 *  21 subtitles beside an external-storage file, 22 subtitles beside a local (document-tree) file,
 *  27 an SMB listing error, 28 an SMB file by uri, 29 an SMB ".strm" file's real url,
 *  30 a WebDAV file by uri (was SourceCallbackRunnable2 kind 2),
 *  31 an SMB folder listing, 33 an external-storage folder listing (libplayer BackgroundTask 3/2),
 *  32 a WebDAV folder listing (BackgroundTask 5/6), 34 a WebDAV root listing (libplayer TaskRunnable 2),
 *  35 a local folder listing (download.internal.MediaTaskRunnable 10),
 *  36/37 subtitles beside an SMB/WebDAV file (FilmlyTaskRunnable 4/5),
 *  38 a local file by uri (activity.MediaTask 1).
 * first, second, third (and for some kinds fourth) hold each kind's arguments, in the order noted
 * per kind.
 */
class SourceQueryTask(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val kind: Int,
    /** The listing request's id (kinds 31 and 33), only logged. */
    @JvmField val requestId: Long = 0L,
    /** A fourth argument (35: the children-documents uri, 36/37: download flag, 38: path and parent id). */
    @JvmField val fourth: Any? = null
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

            31 -> {
                // An SMB folder's entries (first SmbSource, second the folder or null for the
                // source's root path, third the consumer), handed over in batches of 101.
                val source = first as SmbSource
                val parent = second as MediaFile?
                val consumer = third as ProgressiveConsumer<List<MediaFile>>
                val mediaFiles = ArrayList<MediaFile>()
                var pathUrl: String? = null
                var throwable: Throwable? = null
                try {
                    val path = parent?.filePath() ?: ("/" + source.path)
                    val fullUrl = source.getFullUrl(path, true)
                    pathUrl = fullUrl
                    Ln.logInfo("SmbSource", "queryMediaFilesUnder($requestId) pathUrl=$fullUrl")
                    SmbFile(fullUrl, source.context).use { root ->
                        // Folders and files alike; the file tree drops hidden entries itself.
                        for (file in root.listFiles { true }) {
                            mediaFiles.add(SmbMediaFile.fromSmbFile(source, file))
                            if (mediaFiles.size > 100) {
                                // Copied before clearing: the posted runnable runs later.
                                val batch = ArrayList<MediaFile>(mediaFiles)
                                mediaFiles.clear()
                                TaskExecutor.post(Runnable { consumer.onSuccess(batch) })
                            }
                        }
                    }
                } catch (t: Throwable) {
                    throwable = t
                }
                val error = throwable
                if (error != null) {
                    val message = error.message ?: error.javaClass.name
                    Ln.logError("SmbSource", "queryMediaFilesUnder($requestId) root failed, source=$source url=$pathUrl: $message")
                    error.printStackTrace()
                    // The SMB error is turned into a code and message (kind 27), then completes.
                    TaskExecutor.post(SourceQueryTask(error, consumer, source, 27))
                } else {
                    // onProgress always follows the last batch, even for an empty folder.
                    if (mediaFiles.isNotEmpty()) {
                        TaskExecutor.post(Runnable { consumer.onSuccess(mediaFiles) })
                    }
                    TaskExecutor.post(Runnable { consumer.onProgress() })
                }
            }

            35 -> {
                // A local (document-tree) folder's entries (first the folder or null for "/",
                // second LocalStorageSource, third the consumer, fourth the children-documents
                // uri); moved from download.internal.MediaTaskRunnable kind 10. An empty file name
                // falls back to the document id taken from the uri.
                val from = first as MediaFile?
                val fromFile = from as? LocalMediaFile
                val fromSource = second as LocalStorageSource
                val listMediaFilesCallback = third as ProgressiveConsumer<List<MediaFile>>
                val toUri = fourth as Uri
                try {
                    val filePath = from?.filePath() ?: "/"
                    var fileName = fromFile?.fileName
                    if (fileName.isNullOrEmpty()) {
                        fileName = DocumentsContract.getDocumentId(toUri)
                    }
                    val documentId = fileName ?: DocumentsContract.getDocumentId(toUri)
                    val mediaFiles = LocalStorageSource.listChildMediaFiles(fromSource, documentId!!, filePath)
                    Ln.logError("LocalStorageSource", "queryMediaFilesUnder($filePath($fileName)) mediaFiles = " + mediaFiles.size)
                    TaskExecutor.post(Runnable {
                        listMediaFilesCallback.onSuccess(mediaFiles)
                        listMediaFilesCallback.onProgress()
                    })
                } catch (t: Throwable) {
                    // IllegalArgumentException maps to error 7 and SecurityException to error 8;
                    // anything else is passed on with its message.
                    val code = when (t) {
                        is IllegalArgumentException -> 7
                        is SecurityException -> 8
                        else -> -1
                    }
                    val message = if (code == -1) (t.message ?: t.javaClass.name) else ""
                    TaskExecutor.post(Runnable {
                        listMediaFilesCallback.onError(code, message)
                        listMediaFilesCallback.onProgress()
                    })
                }
            }

            32 -> {
                // A WebDAV folder's entries (first the folder, second WebDAVSource, third the
                // consumer), delivered together with onProgress; moved from
                // com.briritec.libplayer.BackgroundTask kinds 5 and 6.
                val parent = first as WebDAVMediaFile
                val source = second as WebDAVSource
                val consumer = third as ProgressiveConsumer<List<MediaFile>>
                var pathUrl: HttpUrl? = null
                try {
                    val mediaFiles = ArrayList<MediaFile>()
                    val url = WebDAVMediaFile.buildPathUrl(parent, source)
                    pathUrl = url
                    WebDAVSource.queryDavProperties(source, url, parent.fileName) { file: WebDAVMediaFile -> mediaFiles.add(file) }
                    TaskExecutor.post(Runnable {
                        Ln.logInfo("WebDAVSource", "queryMediaFilesUnder($requestId) $parent found ${mediaFiles.size}")
                        consumer.onSuccess(mediaFiles)
                        consumer.onProgress()
                    })
                } catch (t: Throwable) {
                    val message = t.message ?: t.javaClass.name
                    Ln.logError("WebDAVSource", "queryMediaFilesUnder($requestId) failed, source=$source url=$pathUrl: $message")
                    t.printStackTrace()
                    TaskExecutor.post(ExceptionToErrorRunnable(t, consumer, 4))
                }
            }

            34 -> {
                // A WebDAV source's root entries (first WebDAVSource, third the consumer); moved
                // from com.briritec.libplayer.TaskRunnable kind 2. The root listing is also matched
                // against the config's public WebDAV services: a match is stored on the source
                // (saved again when the current user owns it), and a match with a blacklisted
                // service fails the listing with 402 instead of delivering it.
                val source = first as WebDAVSource
                val consumer = third as ProgressiveConsumer<List<MediaFile>>
                var baseUrl: HttpUrl? = null
                try {
                    baseUrl = source.getBaseUrl()
                    val config = SharedPref.getConfig()
                    val webdavRegexes = config.publicWebDAVRegex
                    val knownServiceRegexes = config.publicWebDAVBlacklist
                    val files = ArrayList<MediaFile>()
                    WebDAVSource.queryDavProperties(source, baseUrl, "/", MediaFileFilterFunction(files, 3))
                    val fileNames = ArrayList<String>(files.size).apply {
                        for (file in files) add(file.fileName())
                    }
                    // No break: with several matches the last one in list order wins.
                    var matchedPublicRegexName: String? = null
                    for (regex in webdavRegexes) {
                        if (regex.allRegexesMatch(fileNames)) {
                            matchedPublicRegexName = regex.name
                        }
                    }
                    var alreadyKnownPublicRegexMatched = false
                    for (knownRegexName in knownServiceRegexes) {
                        val knownRegex = webdavRegexes.firstOrNull { it.name == knownRegexName }
                        if (knownRegex != null && knownRegex.allRegexesMatch(fileNames)) {
                            alreadyKnownPublicRegexMatched = true
                            break
                        }
                    }
                    if (matchedPublicRegexName != null) {
                        Ln.logError("WebDAVSource", "queryMediaFilesUnder($requestId) public webdav service detected: $matchedPublicRegexName")
                        source.publicService = matchedPublicRegexName
                        val containsSourceInRecord = SourceManager.copySources().contains(source)
                        if (!alreadyKnownPublicRegexMatched || containsSourceInRecord) {
                            if (UserManager.getCurrentUser()?.id == source.ownerId) {
                                SourceManager.addSource2(source, null, "updateWebDAVPublicInfo")
                            }
                        }
                    }
                    if (alreadyKnownPublicRegexMatched) {
                        TaskExecutor.post(Runnable {
                            Ln.logError("WebDAVSource", "queryMediaFilesUnder($requestId) null match publicWebDACBlacklist")
                            ConsumerHelper.reportError(consumer, 402, null)
                            consumer.onProgress()
                        })
                    } else {
                        TaskExecutor.post(Runnable {
                            consumer.onSuccess(files)
                            consumer.onProgress()
                        })
                    }
                } catch (e: Throwable) {
                    val errorMessage = e.message ?: e.javaClass.name
                    Ln.logInfo("WebDAVSource", "queryMediaFilesUnder($requestId) root failed, source=$source url=$baseUrl: $errorMessage")
                    ContextUtils.logException(e)
                    TaskExecutor.post(ExceptionToErrorRunnable(e, consumer, 4))
                }
            }

            36 -> {
                // Subtitles beside an SMB file (first the SmbMediaFile, second SmbSource, third the
                // consumer, fourth whether matching subtitles are downloaded); moved from
                // FilmlyTaskRunnable kind 4. The folder's entries are read without pipes, printers
                // and comm devices; matches go first (downloaded copy when asked and available),
                // other subtitle files second.
                val mediaFile = first as MediaFile
                val source = second as SmbSource
                val consumer = third as Consumer<*>
                val download = fourth as Boolean
                try {
                    val destList = ArrayList<Any>()
                    val otherSubtitles = ArrayList<Any>()
                    val smbMediaFile = mediaFile as SmbMediaFile
                    val parentDirectoryPath = StringUtils.getParentPath(smbMediaFile.filePath)
                    val dir = SmbFile(source.getFullUrl(parentDirectoryPath, true), source.context)
                    dir.exists()
                    val mapper = SourceMapperFunction(10)
                    val candidates = dir.listFiles { mapper(it) as Boolean }.map { SmbMediaFile.fromSmbFile(source, it) }
                    for (subtitleFile in candidates) {
                        val name = subtitleFile.fileName()
                        if (MediaFile.isSubtitleOf(name, smbMediaFile.fileName())) {
                            val downloaded = if (download) {
                                SubtitleDownloader.downloadSubtitle(
                                    name, subtitleFile.getPathFor(source).toString(), source, null,
                                    userName = source.username, password = source.token
                                )
                            } else null
                            destList.add(downloaded ?: subtitleFile)
                        } else if (MediaFile.classify(name) == "subtitle") {
                            otherSubtitles.add(subtitleFile)
                        }
                    }
                    if (destList.isEmpty()) {
                        Ln.logInfo("SmbSource", "querySubtitlesOfMediaFile failed: no suitable subtitle")
                    } else {
                        Ln.logError("SmbSource", "querySubtitlesOfMediaFile success: " + destList.size)
                    }
                    TaskExecutor.post(SubtitleQueryResultRunnable(consumer, destList, otherSubtitles, 4))
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                    TaskExecutor.post(ErrorReportTask(consumer, throwable, 7))
                }
            }

            37 -> {
                // Subtitles beside a WebDAV file (first the WebDAVMediaFile, second WebDAVSource,
                // third the consumer, fourth whether matches are downloaded); moved from
                // FilmlyTaskRunnable kind 5. The file's folder is listed through SubtitleCollector.
                val mediaFile = first as WebDAVMediaFile
                val source = second as WebDAVSource
                val consumer = third as Consumer<*>
                val download = fourth as Boolean
                try {
                    val subtitleFiles = ArrayList<Any>()
                    val otherFiles = ArrayList<Any>()
                    val folder = WebDAVMediaFile(
                        driveUserId = source.userId,
                        fileName = File(mediaFile.filePath).parentFile?.name ?: "",
                        filePath = File(mediaFile.filePath).parent ?: "/"
                    )
                    val url = WebDAVMediaFile.buildPathUrl(folder, source)
                    WebDAVSource.queryDavProperties(source, url, folder.fileName, SubtitleCollector(mediaFile, download, source, subtitleFiles, otherFiles))
                    if (subtitleFiles.isEmpty()) {
                        Ln.logError("WebDAVSource", "querySubtitlesOfMediaFile failed: no suitable subtitle")
                    } else {
                        Ln.logError("WebDAVSource", "querySubtitlesOfMediaFile success: " + subtitleFiles.size)
                    }
                    TaskExecutor.post(SubtitleQueryResultRunnable(consumer, subtitleFiles, otherFiles, 5))
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    TaskExecutor.post(ErrorNotifyRunnable(consumer, exception, 1))
                }
            }

            38 -> {
                // A local (document-tree) file by uri (first its document uri, second
                // LocalStorageSource, third the consumer, fourth its path and parent file id);
                // moved from activity.MediaTask kind 1. No row answers with an error without a code;
                // a bad uri 403 and a revoked permission 401, both asking to pick the folder again.
                val uri = first as Uri
                val source = second as LocalStorageSource
                val consumer = third as Consumer<MediaFile>
                val (path, parentFileId) = fourth as Pair<String, String>
                try {
                    getAppContext().contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                        if (cursor.moveToFirst()) {
                            val file = LocalMediaFile.fromCursor(source, cursor, StringUtils.getParentPath(path), parentFileId, "media_resource")
                            TaskExecutor.post(Runnable { consumer.onSuccess(file) })
                            return
                        }
                    }
                    TaskExecutor.post(Runnable { ConsumerHelper.reportError(consumer) })
                } catch (t: Throwable) {
                    ContextUtils.logException(t)
                    TaskExecutor.post(Runnable {
                        when (t) {
                            is IllegalArgumentException -> consumer.onError(403, ContextUtils.getString2(com.netease.briritec.R.string.external_storage_path_not_found_reselect_required))
                            is SecurityException -> consumer.onError(401, ContextUtils.getString2(com.netease.briritec.R.string.permission_denied_reselect_required))
                            else -> consumer.onError(-1, t.message ?: t.javaClass.name)
                        }
                    })
                }
            }

            33 -> {
                // An external-storage folder's entries, sorted by name ignoring case and accents
                // (first ExternalStorageSource, second the folder or null for the root, third the
                // consumer). A missing folder ends with onProgress only.
                val source = first as ExternalStorageSource
                val rootPath = source.path
                val parent = second as ExternalStorageMediaFile?
                val consumer = third as ProgressiveConsumer<List<MediaFile>>
                try {
                    val file = File(rootPath + "/" + (parent?.filePath ?: "/"))
                    if (!file.exists()) {
                        Ln.logError("ExternalStorageSource", file.path + " not exist!")
                        TaskExecutor.post(Runnable { consumer.onProgress() })
                    } else {
                        val collator = Collator.getInstance()
                        collator?.strength = Collator.PRIMARY
                        val mediaFiles = (file.listFiles()
                            ?.map { child -> ExternalStorageMediaFile.createFromFile(source, child.path.removePrefix(rootPath)) }
                            ?: listOf())
                            .sortedWith { o1, o2 -> collator.compare(o1.fileName, o2.fileName) }
                        Ln.logInfo("ExternalStorageSource", "queryMediaFilesUnder($requestId)(${parent?.filePath}) mediaFiles = ${mediaFiles.size}")
                        TaskExecutor.post(Runnable {
                            consumer.onSuccess(mediaFiles)
                            consumer.onProgress()
                        })
                    }
                } catch (t: Throwable) {
                    ContextUtils.logException(t)
                    Ln.logError("ExternalStorageSource", "${parent?.filePath} not exist")
                    TaskExecutor.post(Runnable {
                        consumer.onError(-1, t.message ?: t.javaClass.name)
                        consumer.onProgress()
                    })
                }
            }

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

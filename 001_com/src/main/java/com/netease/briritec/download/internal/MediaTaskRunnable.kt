/*
 * Runs one of many small jobs, chosen by an integer task id, using up to five untyped arguments.
 * Each branch casts those arguments to the exact types it expects, so a caller must pass them in
 * the matching order or run() fails with ClassCastException. Several branches form two-step
 * chains: a worker step (4, 8, 12, 14, 16, 18) resolves download URLs for files a consumer
 * collected. It then posts a follow-up task (5, 9, 13, 15, 17, 19) through TaskExecutor.post,
 * which appends the results to caller-owned lists and counts down a shared CountDownLatch. The
 * other branches build ResolutionInfo play entries, list local documents, patch missing file sizes
 * in a file tree, capture a view hierarchy or report quick-login errors.
 */
package com.netease.briritec.download.internal

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.DocumentsContract
import android.view.View
import android.webkit.URLUtil
import androidx.core.content.ContextCompat
import com.netease.briritec.MediaFileManager
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.fragment.AlbumFileCallback
import com.netease.briritec.fragment.MultiCaseCallback
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.OkHttpStack
import com.netease.briritec.source.AliMediaFile
import com.netease.briritec.source.BaiduDiskSource
import com.netease.briritec.source.SubtitleQueryProgressiveConsumer
import com.netease.briritec.source.BaiduMediaFile
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.ConsumerErrorTask
import com.netease.briritec.source.DownloadSource
import com.netease.briritec.source.ExternalStorageSource
import com.netease.briritec.source.FileTreeNode
import com.netease.briritec.source.GuangyaDiskSource
import com.netease.briritec.source.GuangyaMediaFile
import com.netease.briritec.source.LocalMediaFile
import com.netease.briritec.source.LocalStorageSource
import com.netease.briritec.source.M115DiskSource
import com.netease.briritec.source.M115MediaFile
import com.netease.briritec.source.M123DiskSource
import com.netease.briritec.source.M123MediaFile
import com.netease.briritec.source.M139DiskSource
import com.netease.briritec.source.M139MediaFile
import com.netease.briritec.source.M189DiskSource
import com.netease.briritec.source.M189MediaFile
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.M189SubtitleQueryConsumer
import com.netease.briritec.source.QuerySubtitlesConsumer
import com.netease.briritec.source.QuerySubtitlesOfMediaFileSync
import com.netease.briritec.source.SubtitleQueryConsumer
import com.netease.briritec.source.SubtitleSearchConsumer
import com.netease.briritec.source.PathMediaFile
import com.netease.briritec.source.ResolutionInfo
import com.netease.briritec.source.ResolutionPlayResult
import com.netease.briritec.source.Source
import com.netease.briritec.source.SourceUrlUtils
import com.netease.briritec.source.WoPanMediaFile
import com.netease.briritec.source.WoPanSource
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.HttpUtils
import com.netease.briritec.utils.MediaFileSizePatcher
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper
import com.netease.libclouddisk.ProgressiveConsumer
import com.netease.libclouddisk.request.baidu.BaiduPanVideoM3U8Request
import com.netease.libclouddisk.request.baidu.BaiduPanVideoM3U8Response
import com.netease.libclouddisk.request.emby.EmbyMediaSource
import com.netease.libclouddisk.request.m115.M115PanVideoPlayResponse
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener
import com.ps.framework.utils.getAppContext
import io.sentry.ILogger
import io.sentry.SentryLevel
import io.sentry.android.core.ViewHierarchyEventProcessor
import io.sentry.internal.viewhierarchy.ViewHierarchyExporter
import io.sentry.protocol.ViewHierarchy
import io.sentry.protocol.ViewHierarchyNode
import java.io.File
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Holds five positional arguments whose meaning depends entirely on taskId; run() reads them once
 * and never changes them.
 */
class MediaTaskRunnable(
    val first: Any?, val second: Any?,
    val third: Any?, val fourth: Any?,
    val fifth: Any?, val taskId: Int
) : Runnable {

    /**
     * Packs Baidu resolution arguments into the order task 3 casts: the latch goes in the fifth
     * slot and source is not stored at all.
     */
    constructor(
        resolutionInfos: ArrayList<ResolutionInfo>,
        url: String,
        fileKey: String?,
        mediaFile: MediaFile,
        source: BaiduDiskSource,
        latch: CountDownLatch
    ) : this(resolutionInfos, url, fileKey, mediaFile, latch, 3)

    /**
     * Builds task 22. The logger is stored fourth and the latch fifth, the reverse of this
     * parameter list, because task 22 reads the slots in that order.
     */
    constructor(
        result: AtomicReference<ViewHierarchy?>,
        rootView: View,
        exporters: List<ViewHierarchyExporter>,
        latch: CountDownLatch,
        logger: ILogger
    ) : this(result, rootView, exporters, logger, latch, 22)

    /**
     * Dispatches on taskId. Any id not listed below, not just 25, falls into the final else branch
     * and is treated as a mobile-number prefetch error.
     */
    override fun run() {
        when (taskId) {
        // For a download source: a usable URL yields a single play entry. Otherwise the error
        // depends on whether the file exists on disk.
        6 -> {
            val playUrl = first as String?
            val fileKey = second as String?
            val callback = third as Consumer<ResolutionPlayResult>
            val dataSource = fourth as DownloadSource
            val mediaFile = fifth as MediaFile
            // isNullOrEmpty treats an empty string like null, so "" also takes the failure path.
            if (!playUrl.isNullOrEmpty()) {
                val info = ResolutionInfo(
                    playUrl,
                    "downloadUrl",
                    fileKey
                )
                Ln.logWarning("DownloadSource", "queryResolutionPlayInfoOfMediaFile, onSuccess url: $playUrl")
                // The same info object is passed both as the selected entry and as the only entry
                // of the list.
                callback.onSuccess(ResolutionPlayResult(info, listOf(info)))
            } else {
                Ln.logInfo("DownloadSource", "queryResolutionPlayInfoOfMediaFile, onFailure")
                val localPath = "${dataSource.path}/${mediaFile.filePath()}"
                // isFile is false for both a directory and a missing path, so either one is
                // reported as 403 rather than through reportError.
                if (File(localPath).isFile) {
                    ConsumerHelper.reportError(callback)
                } else {
                    callback.onError(403, "")
                }
            }
        }
        // Same flow as task 6, with an extra step: a file that exists but cannot be read for lack
        // of storage permission is reported with code 401.
        7 -> {
            val playUrl = first as String?
            val fileKey = second as String?
            val callback = third as Consumer<ResolutionPlayResult>
            val dataSource = fourth as ExternalStorageSource
            val mediaFile = fifth as MediaFile
            if (!playUrl.isNullOrEmpty()) {
                val info = ResolutionInfo(
                    playUrl,
                    "downloadUrl", fileKey
                )
                Ln.logWarning("ExternalStorageSource", "queryResolutionPlayInfoOfMediaFile, onSuccess url: $playUrl")
                callback.onSuccess(ResolutionPlayResult(info, listOf(info)))
            } else {
                Ln.logInfo("ExternalStorageSource", "queryResolutionPlayInfoOfMediaFile, onFailure")
                val localPath = "${dataSource.path}/${mediaFile.filePath()}"
                if (File(localPath).isFile) {
                    // Permission is checked only after the file is found. A missing file yields
                    // 403 whatever the permission state.
                    if (ContextCompat.checkSelfPermission(
                            getAppContext(),
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        Ln.logInfo("ExternalStorageSource", "queryResolutionPlayInfoOfMediaFile, onFailure")
                        ConsumerHelper.reportError(callback)
                    } else {
                        Ln.logInfo(
                            "ExternalStorageSource",
                            "queryResolutionPlayInfoOfMediaFile, onFailure permission denied"
                        )
                        ConsumerHelper.reportError(callback, 401)
                    }
                } else {
                    Ln.logInfo("ExternalStorageSource", "queryResolutionPlayInfoOfMediaFile, onFailure not exist")
                    callback.onError(403, "")
                }
            }
        }
        // Baidu subtitle step. It resolves the consumer's subtitle files and then hands them to
        // task 5 to merge.
        4 -> {
            val fileFilter = first as SubtitleQueryProgressiveConsumer
            val dataSource = second as BaiduDiskSource
            val matchedFiles = third as ArrayList<MediaFile>
            val allSubtitleFiles = fourth as ArrayList<MediaFile>
            val latch = fifth as CountDownLatch
            val rawSubtitles: List<MediaFile> = fileFilter.subtitleFiles
            // Skipping the query when the list is empty avoids a remote call and sends an empty
            // list on to task 5.
            val updatedSubtitles = if (rawSubtitles.isEmpty()) {
                emptyList<MediaFile>()
            } else {
                try {
                    // If resolution throws, the unresolved files are passed on instead, so the
                    // subtitles are still reported, only without resolved URLs.
                    SourceUrlUtils.queryFiles(dataSource, rawSubtitles, 6)
                } catch (t: Throwable) {
                    rawSubtitles
                }
            }
            // The argument order here must match the casts in task 5: matched list, resolved list,
            // all-subtitles list, consumer, latch.
            TaskExecutor.post(
                MediaTaskRunnable(matchedFiles, updatedSubtitles, allSubtitleFiles, fileFilter, latch, 5)
            )
        }
        // Follow-up of task 4. The latch is counted down last, so a thread waiting on it sees both
        // lists already filled.
        5 -> {
            val matchedFiles = first as ArrayList<MediaFile>
            val filteredSubtitles = second as List<MediaFile>
            val allSubtitlesToProcess = third as ArrayList<MediaFile>
            val fileFilter = fourth as SubtitleQueryProgressiveConsumer
            val latch = fifth as CountDownLatch
            matchedFiles.addAll(filteredSubtitles)
            allSubtitlesToProcess.addAll(fileFilter.otherSubtitleFiles)
            latch.countDown()
        }
        // Emby offline cache. The stream copy is only scheduled here, and the latch is counted
        // down right away, before the copy finishes.
        0 -> {
            val dataSource = first as OfflineCacheRunnable
            val queryMediaSource = second as BaseEmbySource
            val mediaSource = third as EmbyMediaSource
            val mediaFile = fourth as DownloadSource.EmbyDownloadInfo
            val latch = fifth as CountDownLatch
            TaskExecutor.execute(Runnable {
                // The item's static stream is copied into the task's cache file.
                try {
                    // The stream URL comes from the Emby media source, given the base source and
                    // the item id from the download info.
                    val request = Request.Builder().url(mediaSource.buildStreamUrl(queryMediaSource, mediaFile.itemId)).build()
                    // use closes the response even when an exception is thrown. A non-2xx status
                    // throws, and the catch below only logs it.
                    OkHttpClient().newCall(request).execute().use { response ->
                        if (!response.isSuccessful) throw IOException("emby stream HTTP error: ${response.code}")
                        // outputStream() truncates any existing cache file before the bytes are
                        // copied in.
                        response.body.byteStream().use { input -> dataSource.cacheFile.outputStream().use { input.copyTo(it) } }
                    }
                } catch (t: Throwable) {
                    Ln.logInfo("OfflineCacheRunnable", "emby stream download error: " + t.message)
                }
            })
            latch.countDown()
        }
        16 -> {
            // M139 subtitle step. resolveDownloadUrl here returns the list directly, while the
            // 115, 123, 189 and Guangya steps take .first of a pair.
            val fileFilter = first as QuerySubtitlesOfMediaFileSync
            val dataSource = second as M139DiskSource
            val videoUrls = third as ArrayList<MediaFile>
            val subtitleUrls = fourth as ArrayList<MediaFile>
            val latch = fifth as CountDownLatch
            val updatedFiles: List<MediaFile> = fileFilter.sameNameFiles
            val processedFiles = if (updatedFiles.isEmpty()) {
                emptyList<MediaFile>()
            } else {
                try {
                    dataSource.resolveDownloadUrl(updatedFiles)
                } catch (t: Throwable) {
                    updatedFiles
                }
            }
            TaskExecutor.post(
                MediaTaskRunnable(videoUrls, processedFiles, subtitleUrls, fileFilter, latch, 17)
            )
        }
        // Size patching. It fetches details for the stored files, copies the returned sizes into
        // tree nodes that lack one, saves the patched files and posts the new tree.
        21 -> {
            val dataSource = first as Source
            val allMediaFiles = second as ArrayList<MediaFile>
            val tree = third as List<FileTreeNode>
            val albumFile = fourth as AlbumFileCallback
            val mediaFileScanCallback = fifth as MultiCaseCallback
            val resolved: List<MediaFile>
            // On a throw, the error text goes to albumFile and the method returns, so
            // mediaFileScanCallback is not called on this path.
            try {
                resolved = SourceUrlUtils.queryFiles(dataSource, allMediaFiles, 4)
            } catch (t: Throwable) {
                Ln.logDebug(
                    "MediaFileSizePatcher",
                    "patch resolveMediaDetailSync threw: " +
                        "${t.javaClass.simpleName}: ${t.message}"
                )
                TaskExecutor.post(Runnable { albumFile("${t.javaClass.simpleName}: ${t.message}") })
                return
            }
            // An empty result counts as an error only when files were requested. An empty request
            // continues, and the tree comes back unchanged.
            if (resolved.isEmpty() && allMediaFiles.isNotEmpty()) {
                Ln.logDebug(
                    "MediaFileSizePatcher",
                    "patch resolveMediaDetailSync returned empty (requested=${allMediaFiles.size})"
                )
                TaskExecutor.post(Runnable { albumFile("resolveMediaDetailSync returned empty") })
                return
            }
            // Maps fileId to size. Files with an empty id are skipped, and for a duplicate id the
            // later file's size wins.
            val sizeById = HashMap<String, Long?>(resolved.size).apply {
                resolved.forEach { resolvedFile ->
                    if (resolvedFile.fileId().isEmpty()) return@forEach
                    put(resolvedFile.fileId(), resolvedFile.fileSize)
                }
            }

            val patchedList = ArrayList<MediaFile>()
            // Every node is mapped. A node returns as the same instance unless every check below
            // passes, so unchanged nodes keep their identity.
            val nextTree = tree.map { node ->
                val storedFile = node.mediaFile ?: return@map node
                val snapshot = MediaFileSizePatcher.resolveMediaFile(storedFile)
                if (snapshot == null) return@map node
                // Only entries that are not media and have no known size are patched.
                if (snapshot.isMedia) return@map node
                if (MediaFileSizePatcher.getFileSize(snapshot) != null) return@map node
                // A missing id or a null resolved size keeps the node. For example, if snapshot id
                // "a" is absent from sizeById, the node comes back unchanged.
                val newSize = sizeById[snapshot.fileId()] ?: return@map node
                // Each known file type is copied with its size field set and detail cleared on the
                // copy. Any other type passes through unchanged but is still counted and saved as
                // patched.
                val patched: MediaFile = when (snapshot) {
                    is AliMediaFile -> snapshot.copy(storedFileSize = newSize).also { it.detail = null }
                    is WoPanMediaFile -> snapshot.copy(fileSize = newSize).also { it.detail = null }
                    is BaiduMediaFile -> snapshot.copy(fileSize = newSize).also { it.detail = null }
                    is M115MediaFile -> snapshot.copy(storedFileSize = newSize).also { it.detail = null }
                    is M123MediaFile -> snapshot.copy(storedFileSize = newSize).also { it.detail = null }
                    is M139MediaFile -> snapshot.copy(size = newSize).also { it.detail = null }
                    is M189MediaFile -> snapshot.copy(storedFileSize = newSize).also { it.detail = null }
                    is GuangyaMediaFile -> snapshot.copy(fileSize = newSize).also { it.detail = null }
                    else -> snapshot
                }
                patchedList.add(patched)
                // A path entry keeps its other children; only the patched one is swapped in.
                val newStoredFile: MediaFile = if (storedFile is PathMediaFile) {
                    // Children are matched by identity (===), so only the exact snapshot instance
                    // is replaced; an equal but distinct child stays as it is.
                    PathMediaFile(
                        path = storedFile.path,
                        mediaFiles = storedFile.mediaFiles.map { child ->
                            if (child === snapshot) patched else child
                        }.toMutableList()
                    )
                } else {
                    patched
                }
                // The replacement node copies every other field from the old node and reuses the
                // same children list object.
                FileTreeNode(
                    mediaFile = newStoredFile,
                    parent = node.parent,
                    children = node.children,
                    selected = node.selected,
                    scrapeInfo = node.scrapeInfo,
                    onlyImport = node.onlyImport
                )
            }
            // "requested" counts tree nodes, not the files sent to the query, so the two numbers
            // can differ.
            Ln.logWarning(
                "MediaFileSizePatcher",
                "applyPatchFromResolved done: " +
                    "requested=${tree.size} resolved=${sizeById.size} patched=${patchedList.size}"
            )
            // Only patched files are saved, with notifyUpdated false, and the save happens only
            // when at least one file was patched.
            if (patchedList.isNotEmpty()) {
                MediaFileManager.updateMediaFilesOfSource(
                    dataSource,
                    listener = null,
                    mediaFilesToAdd = ArrayList(patchedList),
                    notifyUpdated = false
                )
            }
            // The rebuilt tree is delivered through a posted runnable, even when no node changed.
            TaskExecutor.post(Runnable { mediaFileScanCallback(nextTree) })
        }
        // Baidu resolution entry, built by the secondary constructor. The key falls back to the
        // media file's id when fileKey is null.
        3 -> {
            val resolutionInfos = first as ArrayList<ResolutionInfo>
            val url = second as String
            val fileKey = third as String?
            val mediaFile = fourth as MediaFile
            val latch = fifth as CountDownLatch
            val resolvedKey = fileKey ?: mediaFile.fileId()
            val info = ResolutionInfo(
                url,
                "downloadUrl", resolvedKey,
                "pan.baidu.com"
            )
            // The list may be shared with other tasks of this kind, and each task counts down once
            // after adding its entry.
            resolutionInfos.add(info)
            latch.countDown()
        }
        // Local document listing. Success and every error are delivered through posted runnables.
        10 -> {
            val from = first as MediaFile?
            val fromFile = second as LocalMediaFile?
            val toUri = third as Uri
            val fromSource = fourth as LocalStorageSource
            val listMediaFilesCallback =
                fifth as ProgressiveConsumer<List<MediaFile>>
            // A null "from" lists the root "/". A folder is listed by its document id (fileId); an
            // empty one falls back to the document id taken from toUri.
            try {
                // A null "from" gives "/", which is used both for the listing and in the log line.
                val filePath = from?.filePath() ?: "/"
                var fileName = fromFile?.fileId
                if (fileName.isNullOrEmpty()) {
                    fileName = DocumentsContract.getDocumentId(toUri)
                }
                // After the fallback above, fileName is normally filled, so this second fallback
                // and the !! only matter if getDocumentId itself returned null.
                val documentId = fileName ?: DocumentsContract.getDocumentId(toUri)
                val mediaFiles = LocalStorageSource.listChildMediaFiles(fromSource, documentId!!, filePath)
                Ln.logError(
                    "LocalStorageSource",
                    "queryMediaFilesUnder($filePath($fileName)) mediaFiles = " + mediaFiles.size
                )
                // onSuccess and onProgress run together in one posted runnable, in that order.
                TaskExecutor.post(
                    Runnable {
                        listMediaFilesCallback.onSuccess(mediaFiles); listMediaFilesCallback.onProgress()
                    }
                )
            } catch (t: Throwable) {
                // IllegalArgumentException (for example, getDocumentId given a URI that is not a
                // document URI) maps to code 7, and SecurityException maps to 8. Everything else
                // gets -1 with the message, or the class name if there is no message.
                if (t is IllegalArgumentException) {
                    TaskExecutor.post(ConsumerErrorTask(listMediaFilesCallback, 7, "", 0))
                } else if (t is SecurityException) {
                    TaskExecutor.post(ConsumerErrorTask(listMediaFilesCallback, 8, "", 0))
                } else {
                    TaskExecutor.post(Runnable { listMediaFilesCallback.onError(-1, t.message ?: t.javaClass.name); listMediaFilesCallback.onProgress() })
                }
            }
        }
        // Captures the Sentry view hierarchy under rootView. The result is stored before the latch
        // is counted down, so a waiting thread can read it.
        22 -> {
            val result = first as AtomicReference<ViewHierarchy?>
            val rootView = second as View
            val exporters = third as List<ViewHierarchyExporter>
            val logger = fourth as ILogger
            val latch = fifth as CountDownLatch
            try {
                // Capacity is 1 because only the root node is added to this list; addChildren
                // attaches the rest beneath that root.
                val nodes = ArrayList<ViewHierarchyNode>(1)
                val vh = ViewHierarchy("android_view_system", nodes)
                val node = ViewHierarchyEventProcessor.viewToNode(rootView)
                nodes.add(node)
                ViewHierarchyEventProcessor.addChildren(rootView, node, exporters)
                result.set(vh)
                latch.countDown()
            } catch (t: Throwable) {
                logger.log(SentryLevel.ERROR, "Failed to process view hierarchy.", t)
            }
        }
        // M189 subtitle step. It resolves the consumer's matched subtitles and posts task 19 with
        // the same argument order.
        18 -> {
            val fileFilter = first as M189SubtitleQueryConsumer
            val dataSource = second as M189DiskSource
            val videoUrls = third as ArrayList<MediaFile>
            val subtitleUrls = fourth as ArrayList<MediaFile>
            val latch = fifth as CountDownLatch
            val updatedFiles: List<MediaFile> = fileFilter.matchedSubtitles
            val processedFiles = if (updatedFiles.isEmpty()) {
                emptyList<MediaFile>()
            } else {
                try {
                    dataSource.resolveDownloadUrl(updatedFiles).first
                } catch (t: Throwable) {
                    updatedFiles
                }
            }
            TaskExecutor.post(MediaTaskRunnable(
                videoUrls, processedFiles, subtitleUrls, fileFilter, latch, 19))
        }
        // Baidu M3U8 play entry. The request is dereferenced with !!, so a null request throws
        // inside run.
        2 -> {
            val queryPlayUrlCallback = first as Consumer<ResolutionInfo>
            val panVideoM3U8Request =
                second as BaiduPanVideoM3U8Request?
            val resolutionMap = third as Map<String, String>
            val resolutionKey = fourth as String
            val source = fifth as BaiduDiskSource
            val playUrl = panVideoM3U8Request!!.url
            // A resolution key missing from the map is labelled "auto".
            val resolution =
                resolutionMap[resolutionKey] ?: "auto"
            queryPlayUrlCallback.onSuccess(
                ResolutionInfo(
                    playUrl, resolution, null,
                    source.buildUserAgent(false)
                )
            )
        }
        // Follow-up of task 8. It appends the resolved files, then the consumer's other subtitle
        // files, then counts down.
        9 -> {
            val otherSubtitleFiles = first as ArrayList<MediaFile>
            val otherCollectionFiles = second as List<MediaFile>
            val otherSubtitles = third as ArrayList<MediaFile>
            val fileFilter = fourth as SubtitleQueryConsumer
            val latch = fifth as CountDownLatch
            otherSubtitleFiles.addAll(otherCollectionFiles)
            otherSubtitles.addAll(fileFilter.otherSubtitleFiles)
            latch.countDown()
        }
        // Guangya subtitle step. On failure it falls back to the unresolved files and posts task
        // 9.
        8 -> {
            val fileFilter = first as SubtitleQueryConsumer
            val dataSource = second as GuangyaDiskSource
            val videoUrls = third as ArrayList<MediaFile>
            val subtitleUrls = fourth as ArrayList<MediaFile>
            val latch = fifth as CountDownLatch
            val matchedFiles: List<MediaFile> = fileFilter.subtitleFiles
            val updatedSubtitles = if (matchedFiles.isEmpty()) {
                emptyList<MediaFile>()
            } else {
                try {
                    dataSource.resolveDownloadUrl(matchedFiles).first
                } catch (t: Throwable) {
                    matchedFiles
                }
            }
            TaskExecutor.post(
                MediaTaskRunnable(
                    videoUrls,
                    updatedSubtitles,
                    subtitleUrls,
                    fileFilter,
                    latch,
                    9
                )
            )
        }
        // Follow-up of task 16. It appends the processed files and the consumer's subtitle files
        // before counting down.
        17 -> {
            val otherCollectionFiles = first as ArrayList<MediaFile>
            val updatedCollectionFiles = second as List<MediaFile>
            val otherSubtitleFiles = third as ArrayList<MediaFile>
            val fileFilter = fourth as QuerySubtitlesOfMediaFileSync
            val latch = fifth as CountDownLatch
            otherCollectionFiles.addAll(updatedCollectionFiles)
            otherSubtitleFiles.addAll(fileFilter.subtitleFiles)
            latch.countDown()
        }
        // Runs the delayed Baidu play-url query. The log records the response's ltime value; the
        // cast throws if the file is not a BaiduMediaFile.
        1 -> {
            val resolutionKey = first as String
            val mediaFile = second as MediaFile
            val panVideoM3U8Response =
                third as BaiduPanVideoM3U8Response
            val queryMediaSource = fourth as BaiduDiskSource
            val callback = fifth as Consumer<ResolutionInfo>
            val fileName = (mediaFile as BaiduMediaFile).fileName
            Ln.logError(
                "BaiduDiskSource",
                "doQueryPlayUrlOfMediaFile, " + resolutionKey + " " + fileName + " waiting ad " + panVideoM3U8Response.ltime + " .."
            )
            queryMediaSource.doQueryPlayUrlOfMediaFile(
                resolutionKey, mediaFile, callback, panVideoM3U8Response
            )
        }
        // Follow-up of task 18, the same merge as tasks 9 and 13, using the M189 consumer.
        19 -> {
            val otherSubtitleFiles = first as ArrayList<MediaFile>
            val otherCollectionFiles = second as List<MediaFile>
            val otherSubtitles = third as ArrayList<MediaFile>
            val fileFilter = fourth as M189SubtitleQueryConsumer
            val latch = fifth as CountDownLatch
            otherSubtitleFiles.addAll(otherCollectionFiles)
            otherSubtitles.addAll(fileFilter.subtitleFiles)
            latch.countDown()
        }
        // WoPan subtitle step. Unlike the other sources, it merges on this thread with no
        // follow-up task, and a failure yields an empty list rather than the unresolved files.
        20 -> {
            val fileFilter = first as SubtitleSearchConsumer
            val dataSource = second as WoPanSource
            val videoUrls = third as ArrayList<MediaFile>
            val subtitleUrls = fourth as ArrayList<MediaFile>
            val latch = fifth as CountDownLatch
            val woPanMediaFiles = fileFilter.matchedFiles
            val processedFiles = if (woPanMediaFiles.isEmpty()) {
                emptyList<MediaFile>()
            } else {
                try {
                    dataSource.queryDownloadUrlsSync(woPanMediaFiles)
                } catch (t: Throwable) {
                    emptyList<MediaFile>()
                }
            }
            videoUrls.addAll(processedFiles)
            subtitleUrls.addAll(fileFilter.subtitleFiles)
            latch.countDown()
        }
        // Follow-up of task 14. It appends the resolved files and the consumer's subtitle files,
        // then counts down.
        15 -> {
            val updatedCollectionFiles = first as ArrayList<MediaFile>
            val otherCollectionFiles = second as List<MediaFile>
            val otherSubtitleFiles = third as ArrayList<MediaFile>
            val fileFilter = fourth as SubtitleSearchConsumer
            val latch = fifth as CountDownLatch
            updatedCollectionFiles.addAll(otherCollectionFiles)
            otherSubtitleFiles.addAll(fileFilter.subtitleFiles)
            latch.countDown()
        }
        // M123 subtitle step. It resolves the matched files, takes .first of the result and posts
        // task 15.
        14 -> {
            val fileFilter = first as SubtitleSearchConsumer
            val dataSource = second as M123DiskSource
            val videoUrls = third as ArrayList<MediaFile>
            val subtitleUrls = fourth as ArrayList<MediaFile>
            val latch = fifth as CountDownLatch
            val matchedFiles: List<MediaFile> = fileFilter.matchedFiles
            val processedFiles = if (matchedFiles.isEmpty()) {
                emptyList<MediaFile>()
            } else {
                try {
                    dataSource.resolveDownloadUrl(matchedFiles).first
                } catch (t: Throwable) {
                    matchedFiles
                }
            }
            TaskExecutor.post(
                MediaTaskRunnable(
                    videoUrls,
                    processedFiles,
                    subtitleUrls,
                    fileFilter,
                    latch,
                    15
                )
            )
        }
        // 115 play entries. For each video URL, it fetches the playlist and, if it holds exactly
        // one nested .m3u8 link, uses that link instead.
        11 -> {
            val videos = first as List<M115PanVideoPlayResponse.VideoUrl>?
            val linetest = second as List<M115PanVideoPlayResponse.VideoUrl>?
            val sha1 = third as String?
            val mediaFile = fourth as MediaFile
            val callback =
                fifth as Consumer<List<ResolutionInfo>>
            // videos is preferred even when it is an empty list: an empty videos gives a count of
            // 0, and linetest is then ignored by the loop too.
            val totalLatchCount = videos?.size ?: linetest?.size ?: 0
            val latch = CountDownLatch(totalLatchCount)
            val resolutionInfos = ArrayList<ResolutionInfo>()
            (videos ?: linetest)?.forEach { video ->
                var m3u8Url = video.url
                // Only definitions 1 to 5 with a non-empty URL are fetched. Others just count down
                // and add no entry, so 3 videos with one at definition 6 give at most 2 entries.
                if (m3u8Url.isNotEmpty() &&
                    video.definitionN in arrayOf(1, 2, 3, 4, 5)
                ) {
                    try {
                        val client = OkHttpClient()
                        val builder = Request.Builder().url(m3u8Url)
                        OkHttpStack.addHeader(builder, "User-Agent", HttpUtils.getUserAgent())
                        val request = builder.build()
                        client.newCall(request).execute().use { response ->
                            if (!response.isSuccessful) {
                                throw IOException("convertM3U8 HTTP error: ${response.code}")
                            }
                            val body = response.body!!.string()
                            // The last valid URL ending in ".m3u8" wins, and each match is
                            // counted; two matches make m3u8Count 2, so the original URL is used.
                            val lines = body.lines()
                            var m3u8Count = 0
                            lines.forEach { line ->
                                if (line.isNotBlank() && URLUtil.isValidUrl(line) && line.endsWith(".m3u8")) {
                                    m3u8Url = line
                                    m3u8Count++
                                }
                            }
                            // A single nested playlist link is played directly; otherwise the original URL is kept.
                            if (m3u8Count == 1) {
                                // The key is sha1 when present, otherwise the media file's id; the
                                // same rule applies in the else branch.
                                resolutionInfos.add(
                                    ResolutionInfo(
                                        m3u8Url,
                                        video.getDefinitionLabel(),
                                        sha1 ?: mediaFile.fileId()
                                    )
                                )
                            } else {
                                resolutionInfos.add(
                                    ResolutionInfo(
                                        video.url,
                                        video.getDefinitionLabel(),
                                        sha1 ?: mediaFile.fileId()
                                    )
                                )
                            }
                            latch.countDown()
                        }
                    } catch (t: Throwable) {
                        // A failed request adds no entry for that video but still counts the latch
                        // down once, so the wait below cannot stall on it.
                        Ln.logInfo("M115DiskSource", "convertM3U8 error: " + t.stackTraceToString())
                        ContextUtils.logException(t)
                        latch.countDown()
                    }
                } else {
                    latch.countDown()
                }
            }
            // The loop above runs every request synchronously, and each entry counts down exactly
            // once, so the count is zero when this wait begins.
            AppUtils.awaitLatch(latch, null)
            // onSuccess is called even with an empty list; this branch never calls onError.
            TaskExecutor.post(
                Runnable {
                    callback.onSuccess(resolutionInfos)
                }
            )
        }
        // 115 subtitle step. It resolves the same-name files, falls back to them unresolved on
        // failure and posts task 13.
        12 -> {
            val fileFilter = first as QuerySubtitlesConsumer
            val dataSource = second as M115DiskSource
            val videoUrls = third as ArrayList<MediaFile>
            val subtitleUrls = fourth as ArrayList<MediaFile>
            val latch = fifth as CountDownLatch
            val sameNameFiles: List<MediaFile> = fileFilter.sameNameFiles
            val processedFiles = if (sameNameFiles.isEmpty()) {
                emptyList<MediaFile>()
            } else {
                try {
                    dataSource.resolveDownloadUrl(sameNameFiles).first
                } catch (t: Throwable) {
                    sameNameFiles
                }
            }
            TaskExecutor.post(
                MediaTaskRunnable(
                    videoUrls,
                    processedFiles,
                    subtitleUrls,
                    fileFilter,
                    latch,
                    13
                )
            )
        }
        // Follow-up of task 12. It appends the resolved files and the consumer's subtitle files,
        // then counts down.
        13 -> {
            val otherSubtitleFiles = first as ArrayList<MediaFile>
            val otherMediaFiles = second as List<MediaFile>
            val otherSubtitles = third as ArrayList<MediaFile>
            val fileFilter = fourth as QuerySubtitlesConsumer
            val latch = fifth as CountDownLatch
            otherSubtitleFiles.addAll(otherMediaFiles)
            otherSubtitles.addAll(fileFilter.subtitleFiles)
            latch.countDown()
        }
        // Reports a prefetch exception with fixed code -2. The listener is optional, and the same
        // prefixed message is passed to the reporter.
        24 -> {
            val callback = second as QuickLoginPreMobileListener?
            val input = third as String
            val opToken = fourth as Exception
            val operatorType = fifth as String
            callback?.onGetMobileNumberError(
                input,
                -2,
                "联通 prefetchMobileNumber [error]" + opToken.message
            )
            val reportMessage = "联通 prefetchMobileNumber [error]" + opToken.message
            val reporter = com.netease.nis.quicklogin.f.f_2.c_2.a
            reporter.b(-2, "parseErr", "JSON_ENCRYPT_ERROR", "cuPrefetchMobileNumber",
                reportMessage,
                operatorType,
                ""
            )
            reporter.c()
        }
        // Reports a getToken exception with code -2. The listener gets the prefixed text, while
        // the reporter gets only the raw exception message.
        23 -> {
            val callback = second as QuickLoginTokenListener?
            val input = third as String
            val opToken = fourth as Exception
            val operatorType = fifth as String
            callback?.onGetTokenError(
                input,
                -2,
                "联通 getToken [error]" + opToken.message
            )
            val reportMessage = opToken.message
            val reporter = com.netease.nis.quicklogin.f.f_2.c_2.a
            reporter.b(-2, "parseErr", "JSON_ENCRYPT_ERROR", "cuGetToken",
                reportMessage,
                operatorType,
                ""
            )
            reporter.c()
        }
        else -> {
            // Fallback for every unlisted id. The error code is derived from opToken, and the same
            // code goes to both the listener and the reporter.
            val loginHelper = first as com.netease.nis.quicklogin.e.d_2
            val callback = second as QuickLoginPreMobileListener?
            val input = third as String
            val opToken = fourth as String
            val operatorType = fifth as String
            val context: Context = loginHelper.c
            callback?.onGetMobileNumberError(
                input, com.netease.nis.quicklogin.f.a_2.f(opToken),
                "联通 prefetchMobileNumber [error]" + loginHelper.d
            )
            val errorCode = com.netease.nis.quicklogin.f.a_2.f(opToken)
            // The reported message adds the package name and a value computed from the context to
            // the text the listener received.
            val reportMessage = "联通 prefetchMobileNumber [error]" + loginHelper.d +
                " package:" + context.packageName +
                " signMd5:" + com.netease.nis.quicklogin.f.a_2.j(context)
            val reporter = com.netease.nis.quicklogin.f.f_2.c_2.a
            reporter.b(errorCode, "apiErr", "RETURN_DATA_ERROR", "cuPrefetchMobileNumber",
                reportMessage,
                loginHelper.a,
                operatorType
            )
            reporter.c()
        }
        }
    }
}

/*
 * Runs one blocking subtitle search for a media file against one of five cloud disk sources,
 * chosen by sourceType, and hands the outcome to a consumer through TaskExecutor. Each branch
 * lists the media file's folder through a consumer that receives results, builtIns and a
 * CountDownLatch, and then waits on that latch. When downloadSubtitles is set, it then replaces
 * each remote subtitle in results with a local file. A SubtitleResultTask is posted only after the
 * wait and the downloads, so the consumer gets the lists in their final state. sourceType must
 * match the class of source, because every branch casts it.
 */
package com.netease.briritec.source

import android.webkit.WebSettings
import com.netease.briritec.SubtitleDownloader
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.briritec.network.request.addRequest
import com.netease.briritec.utils.AppUtils
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ProgressiveConsumer
import com.netease.libclouddisk.request.baidu.BaiduPanSubtitleRequest
import com.ps.framework.utils.getAppContext
import java.io.File
import java.util.concurrent.CountDownLatch

/**
 * All fields are read-only inputs, and run() builds new result lists on every call, so an instance
 * keeps no state from one run to the next.
 */
class SubtitleQueryRunnable(
    val source: Source,
    val aiOnly: Boolean,
    val mediaFile: MediaFile,
    val downloadSubtitles: Boolean,
    val consumer: Consumer<Source.SubtitleQueriedResult>,
    val sourceType: Int,
) : Runnable {

    override fun run() {
        val results: ArrayList<Any>

        // sourceType 0 takes BaiduDiskSource, 1 GuangyaDiskSource, 2 M123DiskSource, 3
        // M139DiskSource, and any other value M189DiskSource; a source of another class fails at
        // the cast with a ClassCastException.
        when (sourceType) {
            0 -> {
                val src = source as BaiduDiskSource
                val message = "querySubtitlesOfMediaFileSync $aiOnly $mediaFile"
                Ln.logError("BaiduDiskSource", message)

                // The folder to list is the parent directory of the file path; a path with no
                // parent, such as a bare "a.mkv", falls back to "/".
                val parentPath = File(mediaFile.filePath()).parent ?: "/"
                // Two counts, because both the folder listing consumer and the
                // BaiduPanSubtitleRequest listener are given this latch.
                val latch = CountDownLatch(2)
                results = ArrayList()
                val builtIns = ArrayList<Any>()
                // The same results list also goes to the request listener below, so matches from
                // the folder and from the request end up in one list.
                src.queryMediaFilesUnder(
                    parentPath,
                    SubtitleQueryProgressiveConsumer(latch, src, results, builtIns, mediaFile),
                    0, 3, tag = 0L
                )
                // Without a token the second count is released here, so the folder listing result
                // is still delivered.
                val token = src.token
                val filePath = mediaFile.filePath()
                if (token == null) latch.countDown() else addRequest(
                    BaiduPanSubtitleRequest(
                        token,
                        filePath,
                        aiOnly,
                        SubtitleRequestListener(results, latch)
                    )
                )
                // results is read only after this wait, so counting and downloading see every
                // entry from both reporters.
                AppUtils.awaitLatch(latch, null)
                val count = results.size
                Ln.logError("BaiduDiskSource", "querySubtitlesOfMediaFileSync: found $count")
                var downloaded: ArrayList<Any>
                // Downloading rebuilds the list in order. A MediaFile with a path becomes the
                // downloaded File, or stays as it is when the download returns null, and every
                // other item is copied unchanged. For example, [a.srt with url, b.ass without url]
                // becomes [local a.srt, b.ass].
                if (downloadSubtitles) {
                    downloaded = ArrayList(results.size)
                    for (item in results) {
                        if (item is MediaFile) {
                            val url = item.getPathFor(src)
                            if (url != null) {
                                // The download runs inline on this thread; its fourth argument
                                // here is the Baidu host name, where the other branches pass null
                                // or a user agent.
                                val file = SubtitleDownloader.downloadSubtitle(
                                    item.fileName(), url, src, "pan.baidu.com"
                                )
                                Ln.logWarning(
                                    "BaiduDiskSource",
                                    "querySubtitlesOfMediaFileSync, download completed, ${file?.name} ${file?.absolutePath}"
                                )
                                downloaded.add(file ?: item)
                                continue
                            }
                        }
                        downloaded.add(item)
                    }
                    // results is refilled so that it ends up with the same contents as the list
                    // that is posted.
                    results.clear()
                    results.addAll(downloaded)
                    // Here the posted list is results itself, so the consumer gets the same list
                    // instance whether or not downloading ran.
                    downloaded = results
                } else {
                    downloaded = results
                }
                // Posting goes through TaskExecutor rather than calling consumer directly. The
                // last argument is a per-source tag: 0, 1, 3, 4 and 5 in these branches, and 2 in
                // SubtitleQueryTask.
                TaskExecutor.post(
                    SubtitleResultTask(
                        consumer,
                        Source.SubtitleQueriedResult(downloaded, builtIns),
                        0
                    )
                )
            }

            1 -> {
                val src = source as GuangyaDiskSource
                // parentFileId is passed as the parent id here, the same as in the 123 and 189
                // branches.
                val parentId = mediaFile.parentFileId.orEmpty()
                Ln.logWarning(
                    "GuangyaDiskSource",
                    "querySubtitlesOfMediaFileSync parentId: $parentId, aiOnly: $aiOnly, mediaFile: $mediaFile"
                )

                // A single count, since only the folder consumer is given the latch for this
                // source.
                val latch = CountDownLatch(1)
                results = ArrayList()
                val builtIns = ArrayList<Any>()
                src.queryMediaFilesByParentId(
                    parentId,
                    SubtitleQueryConsumer(mediaFile, latch, src, results, builtIns)
                )
                AppUtils.awaitLatch(latch, null)
                val count = results.size
                Ln.logWarning("GuangyaDiskSource", "querySubtitlesOfMediaFileSync: found $count")
                val downloaded: ArrayList<Any>
                if (downloadSubtitles) {
                    downloaded = ArrayList(results.size)
                    for (item in results) {
                        if (item is MediaFile) {
                            val url = item.getPathFor(src)
                            if (url != null) {
                                // The fourth argument is the WebView default user agent for the
                                // app context.
                                val file = SubtitleDownloader.downloadSubtitle(
                                    item.fileName(), url, src, WebSettings.getDefaultUserAgent(getAppContext())
                                )
                                Ln.logWarning(
                                    "GuangyaDiskSource",
                                    "querySubtitlesOfMediaFileSync, download completed, ${file?.name} ${file?.absolutePath}"
                                )
                                downloaded.add(file ?: item)
                                continue
                            }
                        }
                        downloaded.add(item)
                    }
                    // Unlike the Baidu branch, the posted list is the new downloaded list, and
                    // results is refilled to match it.
                    results.clear()
                    results.addAll(downloaded)
                } else {
                    downloaded = results
                }
                TaskExecutor.post(
                    SubtitleResultTask(
                        consumer,
                        Source.SubtitleQueriedResult(downloaded, builtIns),
                        1
                    )
                )
            }

            2 -> {
                val src = source as M123DiskSource
                val parentId = mediaFile.parentFileId.orEmpty()
                Ln.logWarning(
                    "M123DiskSource",
                    "querySubtitlesOfMediaFileSync parentId: $parentId, aiOnly: $aiOnly, mediaFile: $mediaFile"
                )

                val latch = CountDownLatch(1)
                results = ArrayList()
                val builtIns = ArrayList<Any>()
                // The current time in milliseconds and the fixed numbers are passed through to the
                // listing call as they are.
                src.doQueryMediaFilesByParentId(
                    parentId, SubtitleSearchConsumer(mediaFile, latch, src, results, builtIns),
                    3, -1L, 0, System.currentTimeMillis()
                )
                AppUtils.awaitLatch(latch, null)
                Ln.logWarning("M123DiskSource", "querySubtitlesOfMediaFileSync: found ${results.size}")
                val downloaded: ArrayList<Any>
                if (downloadSubtitles) {
                    downloaded = ArrayList(results.size)
                    for (item in results) {
                        if (item is MediaFile) {
                            val url = item.getPathFor(src)
                            if (url != null) {
                                val file = SubtitleDownloader.downloadSubtitle(
                                    item.fileName(), url, src, null
                                )
                                Ln.logWarning(
                                    "M123DiskSource",
                                    "querySubtitlesOfMediaFileSync, download completed(${file?.length()}), ${file?.name} ${file?.absolutePath} url=$url"
                                )
                                downloaded.add(file ?: item)
                                continue
                            }
                        }
                        downloaded.add(item)
                    }
                    results.clear()
                    results.addAll(downloaded)
                } else {
                    downloaded = results
                }
                // This branch is sourceType 2 but is tagged 3.
                TaskExecutor.post(
                    SubtitleResultTask(
                        consumer,
                        Source.SubtitleQueriedResult(downloaded, builtIns),
                        3
                    )
                )
            }

            3 -> {
                val src = source as M139DiskSource
                // A 139 file knows its folder through its content info.
                val parentId = ((mediaFile as? M139MediaFile)?.fileInfo?.parentCatalogId).orEmpty()
                Ln.logWarning(
                    "M139DiskSource",
                    "querySubtitlesOfMediaFileSync parentId: $parentId, aiOnly: $aiOnly, mediaFile: $mediaFile"
                )

                val latch = CountDownLatch(1)
                results = ArrayList()
                val builtIns = ArrayList<Any>()
                // The collector owns the latch and the result lists; the anonymous consumer below
                // only gathers pages and forwards them to it.
                val collector = QuerySubtitlesOfMediaFileSync(mediaFile, latch, src, results, builtIns)
                // The folder is listed page by page; the whole listing goes to the collector once
                // the call has ended, or its error does.
                val listed = ArrayList<MediaFile>()
                // failed is captured by the anonymous consumer and set on the first error, so a
                // later progress call cannot also report a success to the collector.
                var failed = false
                // The folder is passed as a new M139MediaFile built from the parent catalog id,
                // with fileType "folder"; a file that is not an M139MediaFile gives an empty id.
                src.doQueryMediaFilesUnder(
                    M139MediaFile(src.userId, src.type, parentId, fileType = "folder"),
                    object : ProgressiveConsumer<List<MediaFile>> {
                        override fun onSuccess(value: List<MediaFile>) {
                            // Pages are only added to the list here; nothing reaches the collector
                            // until onProgress.
                            listed.addAll(value)
                        }

                        override fun onError(code: Int, message: String) {
                            failed = true
                            collector.onError(code, message)
                        }

                        override fun onProgress() {
                            // The collector gets the same listed instance, holding every page
                            // gathered so far.
                            if (!failed) collector.onSuccess(listed)
                        }
                    },
                    1, 0, 5, System.currentTimeMillis()
                )
                AppUtils.awaitLatch(latch, null)
                Ln.logWarning("M139DiskSource", "querySubtitlesOfMediaFileSync: found ${results.size}")
                val downloaded: ArrayList<Any>
                if (downloadSubtitles) {
                    downloaded = ArrayList()
                    for (item in results) {
                        if (item is MediaFile) {
                            val url = item.getPathFor(src)
                            if (url != null) {
                                val file = SubtitleDownloader.downloadSubtitle(
                                    item.fileName(), url, src, null
                                )
                                Ln.logWarning(
                                    "M139DiskSource",
                                    "querySubtitlesOfMediaFileSync, download completed, ${file?.name} ${file?.absolutePath}"
                                )
                                downloaded.add(file ?: item)
                                continue
                            }
                        }
                        downloaded.add(item)
                    }
                    results.clear()
                    results.addAll(downloaded)
                } else {
                    downloaded = results
                }
                // The 139 result is tagged 4.
                TaskExecutor.post(
                    SubtitleResultTask(
                        consumer,
                        Source.SubtitleQueriedResult(downloaded, builtIns),
                        4
                    )
                )
            }

            else -> {
                val src = source as M189DiskSource
                // parentFileId is passed as it is and may be null, unlike the branches that apply
                // orEmpty.
                val parentId = mediaFile.parentFileId
                Ln.logWarning(
                    "M189DiskSource",
                    "querySubtitlesOfMediaFileSync parentId: $parentId, aiOnly: $aiOnly, mediaFile: $mediaFile"
                )

                val latch = CountDownLatch(1)
                results = ArrayList()
                val builtIns = ArrayList<Any>()
                // Only an M189MediaFile whose cloudType is 2 sends the source's familyId; every
                // other file sends null.
                val familyId = if (mediaFile is M189MediaFile && mediaFile.cloudType == 2)
                    src.familyId else null
                src.doQueryMediaFilesByParentId(
                    familyId, parentId,
                    M189SubtitleQueryConsumer(mediaFile, latch, src, results, builtIns)
                )
                AppUtils.awaitLatch(latch, null)
                Ln.logWarning("M189DiskSource", "querySubtitlesOfMediaFileSync: found ${results.size}")
                val downloaded: ArrayList<Any>
                if (downloadSubtitles) {
                    downloaded = ArrayList(results.size)
                    for (item in results) {
                        if (item is MediaFile) {
                            val url = item.getPathFor(src)
                            if (url != null) {
                                val file = SubtitleDownloader.downloadSubtitle(
                                    item.fileName(), url, src, null
                                )
                                Ln.logWarning(
                                    "M189DiskSource",
                                    "querySubtitlesOfMediaFileSync, download completed, ${file?.name} ${file?.absolutePath}"
                                )
                                downloaded.add(file ?: item)
                                continue
                            }
                        }
                        downloaded.add(item)
                    }
                    results.clear()
                    results.addAll(downloaded)
                } else {
                    downloaded = results
                }
                // Tagged 5; this branch also catches every sourceType above 3 and every negative
                // one.
                TaskExecutor.post(
                    SubtitleResultTask(
                        consumer,
                        Source.SubtitleQueriedResult(downloaded, builtIns),
                        5
                    )
                )
            }
        }
    }
}

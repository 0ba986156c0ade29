/*
 * Runs one of two background jobs for an Ali cloud drive source, chosen by taskType, which each
 * public constructor fixes. Type 0 finds subtitles for a media file. It resolves the parent folder
 * ID if it is missing, then fires a preview-info request and a subtitle search that meet on a
 * two-count latch, and posts the combined result to the consumer. Type 1 matches a batch file-info
 * response against known media files, appends the matches to the caller's list and counts down the
 * caller's latch. The private constructor's untyped fields hold different objects for each type,
 * and run casts them back.
 */
package com.netease.briritec.source

import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.briritec.network.request.addRequest
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.SharedPref
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper
import com.netease.libclouddisk.request.ali.AliPanFileInfoBatchResponse
import com.netease.libclouddisk.request.ali.AliPanFileSearchRequest
import com.netease.libclouddisk.request.ali.AliPanVideoPreviewInfoRequest
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

class AliSubtitleTask private constructor(
    private val payload: Any?,
    private val diskSource: AliDiskSource,
    private val mediaFiles: Any?,
    private val fetchDetails: Boolean,
    private val results: Any?,
    private val latch: Any?,
    private val taskType: Int
) : Runnable {
    /**
     * Type 0 fills the slots as follows: payload holds the shared parent-ID Ref, mediaFiles holds
     * the MediaFile, results holds the AliMediaFile and latch holds the result consumer. The
     * AliMediaFile parameter is named mediaFiles but lands in results.
     */
    constructor(
        parentFileIdRef: Ref.ObjectRef<String?>,
        disk: AliDiskSource, mediaFile: MediaFile,
        mediaFiles: AliMediaFile,
        consumer: Consumer<Source.SubtitleQueriedResult>,
        fetchDetails: Boolean,
    ) : this(parentFileIdRef, disk, mediaFile, fetchDetails, mediaFiles, consumer, 0) {
    }

    constructor(
        response: AliPanFileInfoBatchResponse,
        fetchDetails: Boolean,
        mediaFiles: List<MediaFile>,
        results: ArrayList<MediaFile>,
        latch: CountDownLatch,
        disk: AliDiskSource,
    ) : this(
        response,
        disk,
        mediaFiles,
        fetchDetails,
        results,
        latch,
        1
    ) {
    }

    override fun run() {
        when (taskType) {
            0 -> {
                val parentFileIdRef = payload as Ref.ObjectRef<String?>
                val mediaFile = mediaFiles as MediaFile
                val realMediaFile = results as AliMediaFile
                val consumer = latch as Consumer<Source.SubtitleQueriedResult>

                // The Ref can be shared, so once a task stores the parent ID in it, later tasks
                // given the same Ref skip this lookup.
                if (parentFileIdRef.element.isNullOrEmpty()) {
                    // Synchronously fetch parent file ID
                    val resultList = try {
                        // Flag 6 has bit 2 set, so queryFiles calls listFiles with its boolean
                        // argument true. Any throwable is treated as an empty result.
                        SourceUrlUtils.queryFiles(diskSource, mutableListOf(mediaFile), 6)
                    } catch (e: Throwable) {
                        emptyList()
                    }

                    if (resultList.isEmpty()) {
                        Ln.logInfo(
                            "AliDiskSource",
                            "querySubtitlesOfMediaFile failed: parentFileId is null"
                        )
                        // The error is posted through TaskExecutor rather than reported on this
                        // worker thread, and nothing else runs for this file.
                        TaskExecutor.post { ConsumerHelper.reportError(consumer) }
                        return
                    }

                    parentFileIdRef.element = resultList.first().parentFileId.orEmpty()
                }

                val listPreview = fetchDetails
                val list = ArrayList<Any>()
                val listSubtitles = ArrayList<Any>()

                // One count is kept per request, and each listener is handed this latch. When no
                // preview request is sent, one count is dropped right away so the wait depends on
                // the search alone.
                val latch = CountDownLatch(2)
                val params = SharedPref.getPlayParams()
                val stream = params?.stream
                // If play params have no stream, or the stream is downloadUrl, no preview info is
                // requested.
                if (stream == "downloadUrl" || stream == null) {
                    latch.countDown()
                } else {
                    addRequest(AliPanVideoPreviewInfoRequest(
                        diskSource.token!!,
                        realMediaFile.driveId,
                        realMediaFile.fileId,
                        true,
                        SubtitleQueryListener(diskSource, latch, list)
                    ))
                }

                // Searches only the parent folder for ass, srt or ssa files. With a parent ID of
                // abc, the query begins parent_file_id='abc' and then lists the three extensions.
                addRequest(AliPanFileSearchRequest(
                    diskSource.token!!,
                    realMediaFile.driveId,
                    "parent_file_id='${parentFileIdRef.element}' and (file_extension='ass' or file_extension='srt' or file_extension='ssa')",
                    AliSubtitleQueryListener(
                        diskSource,
                        latch,
                        mediaFile,
                        listPreview,
                        list,
                        listSubtitles
                    )
                ))

                // Blocks this worker until the latch reaches zero. The listeners fill list and
                // listSubtitles, and this code reads them only after the wait.
                AppUtils.awaitLatch(latch, null)

                if (list.isEmpty()) {
                    Ln.logError("AliDiskSource", "querySubtitlesOfMediaFile: no suitable subtitle")
                } else {
                    Ln.logInfo("AliDiskSource", "querySubtitlesOfMediaFile success: ${list.size}")
                }

                // The result is delivered through TaskExecutor as a SubtitleResultTask even when
                // list is empty.
                TaskExecutor.post(SubtitleResultTask(consumer, Source.SubtitleQueriedResult(list, listSubtitles), 0))
            }
            else -> {
                val aliPanFileInfoBatchResponse = payload as AliPanFileInfoBatchResponse
                val list = mediaFiles as List<MediaFile>
                val arrayList = results as ArrayList<MediaFile>
                val countDownLatch = latch as CountDownLatch

                val arrayList2 = mutableListOf<MediaFile>()
                // A null items list counts as empty, so the caller's list is left unchanged and
                // only the latch is counted down.
                for (item in aliPanFileInfoBatchResponse.items ?: emptyList()) {
                    for (mediaFile in list) {
                        // Items whose parent is recyclebin are dropped. When the media file
                        // already knows its parent ID, the item's parent must equal it; otherwise
                        // any parent is accepted.
                        if (mediaFile.fileId() == item.fileId && item.parentFileId != "recyclebin") {
                            if (!mediaFile.parentFileId.isNullOrEmpty()) {
                                if (item.parentFileId != mediaFile.parentFileId) continue
                            }
                            mediaFile.detail = item
                            arrayList2.add(mediaFile)
                        }
                    }
                }
                if (fetchDetails) {
                    for (mediaFile in list) {
                        // Only non-media files with no path for this source get a download URL
                        // lookup. The lookup is started here and not awaited, and its errors are
                        // ignored.
                        if (!mediaFile.isMedia) {
                            if (mediaFile.getPathFor(diskSource).isNullOrEmpty()) {
                                // The download url found is kept in the file's detail.
                                val consumer = object : Consumer<String> {
                                    override fun onSuccess(value: String) {
                                        (mediaFile as? AliMediaFile)?.fileInfo?.url = value
                                    }

                                    override fun onError(code: Int, message: String) {
                                    }
                                }
                                diskSource.queryDownloadUrl(mediaFile, consumer)
                            }
                        }
                    }
                }
                // Matches are appended in a single call after the loops, and then the caller's
                // latch is counted down.
                arrayList.addAll(arrayList2)
                countDownLatch.countDown()
            }
        }
    }
}

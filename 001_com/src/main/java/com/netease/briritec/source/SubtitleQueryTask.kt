/*
 * Runs a blocking subtitle search for a media file on an M115DiskSource and posts the outcome to a
 * consumer through TaskExecutor. The folder query always runs. A second request for built-in
 * subtitles joins it only when downloadBuiltIn is set and the file has a non-empty pick code, and
 * the latch count rises from 1 to 2 to cover it. After the wait, downloadEnabled replaces each
 * remote subtitle with a downloaded local file before the list is posted.
 */
package com.netease.briritec.source

import com.netease.briritec.SubtitleDownloader
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.HttpUtils
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.request.m115.M115PanVideoSubtitleRequest
import com.netease.libclouddisk.sendRequest
import com.ps.framework.network.Param
import java.util.concurrent.CountDownLatch

class SubtitleQueryTask(
    val source: M115DiskSource,
    val aiOnly: Boolean,
    val downloadBuiltIn: Boolean,
    val mediaFile: MediaFile,
    val downloadEnabled: Boolean,
    val consumer: Consumer<Source.SubtitleQueriedResult>,
) : Runnable {

    override fun run() {
        val parentId = mediaFile.parentFileId.orEmpty()
        Ln.logWarning(
            "M115DiskSource",
            "querySubtitlesOfMediaFileSync parentId: $parentId, aiOnly: $aiOnly, mediaFile: $mediaFile, downloadBuildIn: $downloadBuiltIn, pickCode: ${mediaFile.parentFileId}"
        )

        // A pickCode is taken only when built-ins were asked for and the file is an M115MediaFile;
        // every other case leaves it null and skips the second request.
        val pickCode = if (downloadBuiltIn) (mediaFile as? M115MediaFile)?.pickCode else null
        // The built-in subtitle request counts the latch down a second time
        val latchCount = if (pickCode.isNullOrEmpty()) 1 else 2
        val latch = CountDownLatch(latchCount)
        val results = ArrayList<Any>()
        val builtIns = ArrayList<Any>()
        // results is shared by this folder consumer and the built-in listener below, so both sets
        // of matches land in one list.
        source.queryMediaFilesByParentId(
            parentId, QuerySubtitlesConsumer(mediaFile, latch, source, results, builtIns)
        )

        if (!pickCode.isNullOrEmpty()) {
            // Without a token the second count is released here, so the folder query result is
            // still delivered.
            val token = source.accessToken
            if (token == null) latch.countDown() else sendRequest(
                M115PanVideoSubtitleRequest(
                    0,
                    "https://proapi.115.com/open/video/subtitle",
                    token,
                    listOf(Param("pick_code", checkNotNull(pickCode))).toTypedArray(),
                    null,
                    QuerySubtitlesListener(source, latch, results),
                )
            )
        }
        AppUtils.awaitLatch(latch, null)
        Ln.logWarning("M115DiskSource", "querySubtitlesOfMediaFileSync: found ${results.size}")

        if (downloadEnabled) {
            val new = ArrayList<Any>(results.size)
            // Order is kept. Each MediaFile with a path is replaced by its downloaded File, or
            // left as it is when the download returns null, and everything else is copied
            // unchanged.
            for (item in results) {
                if (item is MediaFile) {
                    val url = item.getPathFor(source)
                    if (url != null) {
                        val file = SubtitleDownloader.downloadSubtitle(
                            item.fileName(),
                            url, source, HttpUtils.getUserAgent()
                        )
                        Ln.logWarning(
                            "M115DiskSource",
                            "querySubtitlesOfMediaFileSync, download completed, ${file?.name} ${file?.absolutePath}"
                        )
                        new.add(file ?: item)
                    } else {
                        new.add(item)
                    }
                } else {
                    new.add(item)
                }
            }
            results.clear()
            results.addAll(new)
        }

        // The posted list is results itself, tagged 2.
        TaskExecutor.post(
            SubtitleResultTask(consumer, Source.SubtitleQueriedResult(results, builtIns), 2)
        )
    }
}

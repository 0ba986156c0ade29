/*
 * Sorts a folder listing into subtitle candidates for one media file. Entries that
 * MediaFile.isSubtitleOf pairs with the media file's name go to subtitleFiles, and other entries
 * classified as "subtitle" go to otherSubtitleFiles, accumulating across pages. When the listing
 * ends with nothing found, the latch is counted down here. Otherwise this consumer, the source,
 * the pending lists and the latch are handed to a MediaTaskRunnable on TaskExecutor.
 */
package com.netease.briritec.source

import com.netease.briritec.download.internal.MediaTaskRunnable
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.libclouddisk.ProgressiveConsumer
import java.util.concurrent.CountDownLatch

private const val TAG = "GuangyaDiskSource"

internal class SubtitleQueryConsumer(
    private val mediaFile: MediaFile,
    private val latch: CountDownLatch,
    private val source: GuangyaDiskSource,
    private val pendingFiles: ArrayList<Any>,
    private val pendingIds: ArrayList<Any>
) : ProgressiveConsumer<List<MediaFile>> {
    val subtitleFiles = ArrayList<MediaFile>()
    val otherSubtitleFiles = ArrayList<MediaFile>()

    override fun onError(errorCode: Int, errorMessage: String) {
        Ln.logInfo(
            TAG,
            "querySubtitlesOfMediaFileSync exception: $errorCode $errorMessage"
        )
        // A failed listing releases the latch without looking for subtitles.
        latch.countDown()
    }

    override fun onSuccess(response: List<MediaFile>) {
        Ln.logWarning(
            TAG,
            "querySubtitlesOfMediaFileSync onSuccess: found ${response.size}"
        )
        response.forEach { subtitle ->
            if (MediaFile.isSubtitleOf(subtitle.fileName(), mediaFile.fileName())) {
                subtitleFiles.add(subtitle)
            } else if (MediaFile.classify(subtitle.fileName()) == "subtitle") {
                otherSubtitleFiles.add(subtitle)
            }
        }
    }

    override fun onProgress() {
        if (subtitleFiles.isEmpty() && otherSubtitleFiles.isEmpty()) {
            Ln.logWarning(
                TAG, "querySubtitlesOfMediaFileSync no subtitle files found."
            )
            latch.countDown()
        } else {
            // In this branch the latch is not counted down here; it is passed on with the
            // runnable.
            TaskExecutor.execute(
                MediaTaskRunnable(this, source, pendingFiles, pendingIds, latch, 8)
            )
        }
    }
}

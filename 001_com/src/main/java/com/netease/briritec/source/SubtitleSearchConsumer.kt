/*
 * Collects subtitle candidates for one MediaFile from a file-listing query, then either releases a
 * waiting caller or hands off follow-up work. onSuccess sorts each result list into two groups.
 * matchedFiles holds names that isSubtitleOf ties to the media file, and subtitleFiles holds other
 * names classified as "subtitle". onProgress then decides what happens next. With nothing gathered
 * it counts the latch down. Otherwise it starts a MediaTaskRunnable on TaskExecutor with this
 * consumer, the source, both pending lists and the latch.
 */
package com.netease.briritec.source

import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.download.internal.MediaTaskRunnable
import com.netease.briritec.log.Ln
import com.netease.libclouddisk.ProgressiveConsumer
import java.util.concurrent.CountDownLatch

internal class SubtitleSearchConsumer(
    private val mediaFile: MediaFile,
    private val latch: CountDownLatch,
    private val source: M123DiskSource,
    private val pendingFiles: ArrayList<Any>,
    private val pendingItems: ArrayList<Any>,
) : ProgressiveConsumer<List<MediaFile>> {
    val matchedFiles = ArrayList<MediaFile>()
    val subtitleFiles = ArrayList<MediaFile>()

    override fun onSuccess(result: List<MediaFile>) {
        val resultList = result
        Ln.w("M123DiskSource", "querySubtitlesOfMediaFileSync onSuccess: found ${resultList.size}")
        resultList.forEach {
            // The match test runs first, so a file that satisfies both checks lands only in
            // matchedFiles.
            if (MediaFile.isSubtitleOf(it.fileName(), mediaFile.fileName())) {
                matchedFiles.add(it)
            } else if (MediaFile.classify(it.fileName()) == "subtitle") {
                subtitleFiles.add(it)
            }
        }
    }

    override fun onProgress() {
        // With both lists empty no runnable is started, so the latch must be released here.
        if (matchedFiles.isEmpty() && subtitleFiles.isEmpty()) {
            Ln.w("M123DiskSource", "querySubtitlesOfMediaFileSync no subtitle files found.")
            latch.countDown()
            return
        }

        // This path does not count the latch down itself; the latch is given to the runnable.
        TaskExecutor.execute(
            MediaTaskRunnable(this, source, pendingFiles, pendingItems, latch, 14),
        )
    }

    /**
     * An error releases the latch and leaves both lists as they are.
     */
    override fun onError(code: Int, msg: String) {
        Ln.e("M123DiskSource", "querySubtitlesOfMediaFileSync exception: $code $msg")
        latch.countDown()
    }
}

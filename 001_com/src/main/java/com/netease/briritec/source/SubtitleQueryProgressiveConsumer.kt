/*
 * Gathers subtitle candidates from a directory listing that arrives in batches. Each batch is
 * split into files whose names match the media file and other subtitle files, and anything else is
 * dropped. On progress it hands itself, the latch, the source and both result lists to
 * MediaTaskRunnable at step 4.
 */
package com.netease.briritec.source

import com.netease.briritec.download.internal.MediaTaskRunnable

import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.libclouddisk.ProgressiveConsumer
import java.util.ArrayList
import java.util.concurrent.CountDownLatch

class SubtitleQueryProgressiveConsumer(
    val countDownLatch: CountDownLatch,
    val source: BaiduDiskSource,
    val builtInSubtitles: ArrayList<Any>,
    val externalSubtitles: ArrayList<Any>,
    val mediaFile: MediaFile
) : ProgressiveConsumer<List<MediaFile>> {
    val matchedFiles: ArrayList<MediaFile> = ArrayList()
    val unmatchedFiles: ArrayList<MediaFile> = ArrayList()

    /** The names the match step (MediaTaskRunnable 4/5) reads. */
    val subtitleFiles: ArrayList<MediaFile>
        get() = matchedFiles

    /**
     * Like subtitleFiles, this getter returns the backing list itself, so additions made in
     * onSuccess show through it.
     */
    val otherSubtitleFiles: ArrayList<MediaFile>
        get() = unmatchedFiles

    override fun onSuccess(value: List<MediaFile>) {
        // A name match wins even if classify would not call the file a subtitle. Classify is
        // checked only for the remaining files.
        value.forEach { file ->
            if (MediaFile.isSubtitleOf(file.fileName(), mediaFile.fileName())) {
                matchedFiles.add(file)
            } else if (MediaFile.classify(file.fileName()) == "subtitle") {
                unmatchedFiles.add(file)
            }
        }
    }

    override fun onError(errno: Int, message: String) {
        Ln.logDebug("BaiduDiskSource", "querySubtitlesOfMediaFile exception: $message")
    }

    override fun onProgress() {
        // With no candidates, the latch is counted down here and the runnable is never started.
        if (matchedFiles.isEmpty() && unmatchedFiles.isEmpty()) {
            Ln.logError("BaiduDiskSource", "no subtitle files found.")
            countDownLatch.countDown()
            return
        }
        Ln.logError(
            "BaiduDiskSource",
            "querySubtitlesOfMediaFile under same dir: found ${matchedFiles.size}, unmatched: ${unmatchedFiles.size}"
        )
        TaskExecutor.execute(
            MediaTaskRunnable(
                this,
                source,
                builtInSubtitles,
                externalSubtitles,
                countDownLatch,
                4
            )
        )
    }
}

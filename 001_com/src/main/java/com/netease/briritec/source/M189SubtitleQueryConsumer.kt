package com.netease.briritec.source

import com.netease.briritec.download.internal.MediaTaskRunnable
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.libclouddisk.ProgressiveConsumer
import java.util.concurrent.CountDownLatch

/**
 * Pages of results build up in the two lists. onProgress then either releases the latch or hands
 * the latch to MediaTaskRunnable.
 */
internal class M189SubtitleQueryConsumer(
    val sourceFile: MediaFile,
    val latch: CountDownLatch,
    val diskSource: M189DiskSource,
    val targetList: ArrayList<Any>?,
    val pendingList: ArrayList<Any>?
) : ProgressiveConsumer<List<MediaFile>> {
    val matchedSubtitles = ArrayList<MediaFile>()
    val subtitleFiles = ArrayList<MediaFile>()

    override fun onSuccess(value: List<MediaFile>) {
        Ln.logWarning("M189DiskSource", "querySubtitlesOfMediaFileSync onSuccess: found ${value.size}")
        for (file in value) {
            val fileName = file.fileName()
            val mediaFileName = sourceFile.fileName()
            // Subtitles whose names match the media file go into matchedSubtitles. Other
            // subtitle-type files go into subtitleFiles.
            if (MediaFile.isSubtitleOf(fileName, mediaFileName)) {
                matchedSubtitles.add(file)
            } else if (MediaFile.classify(file.fileName()) == "subtitle") {
                subtitleFiles.add(file)
            }
        }
    }

    override fun onProgress() {
        // When nothing was found, the waiting caller is released here. Otherwise MediaTaskRunnable
        // now owns the countDown.
        if (matchedSubtitles.isEmpty() && subtitleFiles.isEmpty()) {
            Ln.logWarning("M189DiskSource", "querySubtitlesOfMediaFileSync no subtitle files found.")
            latch.countDown()
        } else {
            TaskExecutor.execute(
                MediaTaskRunnable(
                    this,
                    diskSource,
                    targetList,
                    pendingList,
                    latch,
                    18
                )
            )
        }
    }

    override fun onError(code: Int, message: String) {
        Ln.logInfo("M189DiskSource", "querySubtitlesOfMediaFileSync exception: $code $message")
        // Counted down on failure too, so the synchronous caller never waits forever.
        latch.countDown()
    }
}

package com.netease.briritec.source

import com.netease.libclouddisk.ProgressiveConsumer
import java.util.concurrent.CountDownLatch

/**
 * Collects the subtitles of one folder listing for FilmlyTaskRunnable's WoPan branch: files named
 * after [mediaFile] go to [subtitles], other subtitle files to [otherSubtitles]; the end of the
 * listing (or a failure, which the source also ends with onProgress) releases [latch].
 */
class WoPanSubtitleListingConsumer(
    private val mediaFile: MediaFile,
    private val latch: CountDownLatch,
    private val source: WoPanSource,
    private val subtitles: ArrayList<Any>,
    private val otherSubtitles: ArrayList<Any>
) : ProgressiveConsumer<List<MediaFile>> {
    override fun onSuccess(value: List<MediaFile>) {
        for (file in value) {
            if (MediaFile.isSubtitleOf(file.fileName(), mediaFile.fileName())) {
                subtitles.add(file)
            } else if (MediaFile.classify(file.fileName()) == "subtitle") {
                otherSubtitles.add(file)
            }
        }
    }

    override fun onError(code: Int, message: String) {
    }

    override fun onProgress() {
        latch.countDown()
    }
}

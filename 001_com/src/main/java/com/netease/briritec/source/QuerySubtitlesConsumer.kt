/*
 * Sorts the files of a 115 listing into subtitle candidates for one media file. onSuccess can run
 * several times and adds to two lists, and onProgress must come after those calls. When either
 * list has entries, onProgress hands this consumer to a background MediaTaskRunnable along with
 * the latch and the subtitles and otherResults lists. When both lists are empty, it counts the
 * latch down itself. onError neither adds files nor counts down.
 */
package com.netease.briritec.source

import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.download.internal.MediaTaskRunnable
import com.netease.briritec.log.Ln
import com.netease.libclouddisk.ProgressiveConsumer
import java.util.ArrayList
import java.util.concurrent.CountDownLatch

private const val TAG = "M115DiskSource"

class QuerySubtitlesConsumer(
    private val mediaFile: MediaFile,
    private val latch: CountDownLatch,
    private val source: M115DiskSource,
    private val subtitles: ArrayList<Any>,
    private val otherResults: ArrayList<Any>,
) : ProgressiveConsumer<List<MediaFile>> {

    /**
     * Files that isSubtitleOf matches to the media file's name. The runnable reads this list
     * through the consumer.
     */
    val sameNameFiles = ArrayList<MediaFile>()

    /**
     * Other files classified as "subtitle". Files already in sameNameFiles are not added here.
     */
    val subtitleFiles = ArrayList<MediaFile>()

    override fun onError(code: Int, message: String) {
        Ln.logInfo(TAG, "querySubtitlesOfMediaFileSync exception: $code $message")
    }

    override fun onSuccess(value: List<MediaFile>) {
        val data = value
        Ln.logWarning(TAG, "querySubtitlesOfMediaFileSync onSuccess: found ${data.size}")
        for (file in data) {
            val isSubtitle = MediaFile.isSubtitleOf(
                file.fileName(),
                mediaFile.fileName()
            )
            if (isSubtitle) {
                sameNameFiles.add(file)
            } else if (MediaFile.classify(file.fileName()) == "subtitle") {
                subtitleFiles.add(file)
            }
        }
    }

    override fun onProgress() {
        if (sameNameFiles.isNotEmpty() || subtitleFiles.isNotEmpty()) {
            TaskExecutor.execute(
                MediaTaskRunnable(
                    this,
                    source,
                    subtitles,
                    otherResults,
                    latch,
                    12
                )
            )
        } else {
            Ln.logWarning(TAG, "querySubtitlesOfMediaFileSync no subtitle files found.")
            latch.countDown()
        }
    }
}

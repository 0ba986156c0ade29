/*
 * Each listed file goes into at most one of the two lists. The latch is counted down on error, or
 * when both lists stay empty. When either list has entries, this consumer, the source, the two
 * optional lists and the latch go to a MediaTaskRunnable that runs on TaskExecutor. Both lists are
 * complete before that task is created.
 */
package com.netease.briritec.source

import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.download.internal.MediaTaskRunnable
import com.netease.briritec.log.Ln
import com.netease.libclouddisk.Consumer
import java.util.concurrent.CountDownLatch

/**
 * Sorts a file listing into same-name subtitles and other subtitle files of [mediaFile];
 * counts the latch down when there are none, else hands them to a background task.
 */
class QuerySubtitlesOfMediaFileSync(
    private val mediaFile: MediaFile,
    private val latch: CountDownLatch,
    private val source: M139DiskSource,
    private val pList: ArrayList<Any>?,
    private val rList: ArrayList<Any>?
) : Consumer<Any?> {

    val sameNameFiles = ArrayList<MediaFile>()
    val subtitleFiles = ArrayList<MediaFile>()

    override fun onError(errorCode: Int, message: String) {
        Ln.logInfo("M139DiskSource", "querySubtitlesOfMediaFileSync exception: $errorCode $message")
        latch.countDown()
    }

    override fun onSuccess(result: Any?) {
        // The result must be a list of MediaFile. A null result, a non-list result or any other
        // element type makes a cast here throw.
        val files = result as List<*>
        Ln.logWarning("M139DiskSource", "querySubtitlesOfMediaFile onSuccess: found ${files.size}")
        for (f in files) {
            val file = f as MediaFile
            // Order matters: a file that matches mediaFile by name goes only to sameNameFiles,
            // even if it also counts as a subtitle. Files that match neither check are dropped.
            when {
                MediaFile.isSubtitleOf(file.fileName(), mediaFile.fileName()) -> sameNameFiles.add(
                    file
                )

                MediaFile.classify(file.fileName()) == "subtitle" -> subtitleFiles.add(
                    file
                )
            }
        }
        if (sameNameFiles.isEmpty() && subtitleFiles.isEmpty()) {
            Ln.logWarning("M139DiskSource", "querySubtitlesOfMediaFileSync no subtitle files found.")
            latch.countDown()
            return
        }

        val task = MediaTaskRunnable(this, source, pList, rList, latch, 16)
        TaskExecutor.execute(task)
    }
}

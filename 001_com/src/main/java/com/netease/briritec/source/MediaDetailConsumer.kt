/*
 * Keeps the media details whose ids were requested, buffering them until onProgress copies them
 * into targetFiles and counts down the latch; onError counts down without adding files, so a
 * thread waiting on the latch resumes either way.
 */
package com.netease.briritec.source

import com.netease.briritec.log.Ln
import com.netease.libclouddisk.ProgressiveConsumer
import java.util.concurrent.CountDownLatch

internal class MediaDetailConsumer(
    val fileIds: ArrayList<String>,
    val targetFiles: ArrayList<MediaFile>,
    val latch: CountDownLatch
) : ProgressiveConsumer<List<MediaFile>> {
    private val matchedFiles = ArrayList<MediaFile>()
    override fun onSuccess(value: List<MediaFile>) {
        Ln.logWarning("M189DiskSource", "resolveMediaDetailSync onSuccess: found ${value.size}")
        for (file in value) {
            if (fileIds.contains(file.fileId())) {
                matchedFiles.add(file)
            }
        }
    }

    override fun onProgress() {
        // Only matches buffered by earlier onSuccess calls reach targetFiles.
        targetFiles.addAll(matchedFiles)
        latch.countDown()
    }

    override fun onError(code: Int, message: String) {
        Ln.logInfo("M189DiskSource", "resolveMediaDetailSync onFailure: $code $message")
        latch.countDown()
    }
}

/*
 * Collects one parent folder's listing on behalf of GuangyaDiskSource.listFiles. Entries whose ids
 * were requested are buffered across onSuccess pages and copied into the shared resultFiles at
 * onProgress, which also counts down the shared latch. onError counts the latch down as well and
 * records certain codes in errorWrapper, which makes listFiles throw.
 */
package com.netease.briritec.source

import com.netease.briritec.log.Ln
import com.netease.libclouddisk.ProgressiveConsumer
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

private const val TAG = "GuangyaDiskSource"

internal class MediaDetailSyncConsumer(
    private val fileIds: ArrayList<String>,
    private val resultFiles: ArrayList<MediaFile>,
    private val countDownLatch: CountDownLatch,
    private val errorWrapper: Ref.IntRef
) :
    ProgressiveConsumer<List<MediaFile>> {
    /**
     * Matches are held back until the listing ends, so the shared list receives each folder's
     * matches in one step.
     */
    private val matchedFiles: ArrayList<MediaFile> = ArrayList<MediaFile>()
    override fun onError(errorCode: Int, errorMessage: String) {
        Ln.logInfo(
            TAG, "resolveMediaDetailSync onFailure: $errorCode " +
                    errorMessage
        )
        // Other codes only count down, so listFiles treats that folder as having no matches and
        // drops its files.
        if (errorCode in intArrayOf(
                101,
                401,
                409,
                408,
                407
            )
        ) {
            errorWrapper.element = errorCode
        }
        countDownLatch.countDown()
    }

    override fun onSuccess(response: List<MediaFile>) {
        Ln.logWarning(
            TAG,
            "resolveMediaDetailSync onSuccess: found ${response.size}"
        )
        response.forEach { mediaFile ->
            val fileId = mediaFile.fileId()
            // Other children of the folder are discarded; only entries with a requested id are
            // kept.
            if (fileIds.contains(fileId)) {
                matchedFiles.add(mediaFile)
            }
        }
    }

    override fun onProgress() {
        resultFiles.addAll(matchedFiles)
        countDownLatch.countDown()
    }
}

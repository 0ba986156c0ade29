/*
 * Collects the files from a listing whose ids are in the requested fileIds, then publishes them to
 * the caller's resultFiles and releases the latch. onSuccess can run several times and buffers
 * matches privately. onProgress copies the buffer into resultFiles and counts down. onError only
 * records certain codes in errorRef and does not count down.
 */
package com.netease.briritec.source

import com.netease.briritec.log.Ln
import com.netease.libclouddisk.ProgressiveConsumer
import java.util.ArrayList
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

private const val TAG = "DiskSource"

class ResolveMediaDetailConsumer(
    fileIds: ArrayList<String>,
    resultFiles: ArrayList<MediaFile>,
    latch: CountDownLatch,
    errorRef: Ref.IntRef
) : ProgressiveConsumer<List<MediaFile>> {

    private val fileIds = fileIds
    private val latch = latch
    private val errorRef = errorRef
    private val resultFiles = resultFiles

    private val matchedFiles = ArrayList<MediaFile>()

    override fun onError(code: Int, message: String) {
        Ln.logInfo(
            TAG, "resolveMediaDetailSync onFailure: $code $message"
        )
        // Record these error codes for the caller
        if (listOf<Int>(101, 401, 409, 408, 407).contains(code)) {
            // Only codes 101, 401, 407, 408 and 409 are stored. Other codes leave errorRef as it
            // was, and a later matching code overwrites an earlier one.
            errorRef.element = code
        }
    }

    override fun onSuccess(value: List<MediaFile>) {
        Ln.logWarning(
            TAG,
            "resolveMediaDetailSync onSuccess: found ${value.size}: " +
                value.take(50).joinToString { it.fileName() }
        )
        for (file in value) {
            val s = file.fileId()
            // Each occurrence is added, so a file that arrives in two onSuccess calls appears
            // twice in the result.
            if (fileIds.contains(s)) {
                matchedFiles.add(file)
            }
        }
    }

    override fun onProgress() {
        resultFiles.addAll(matchedFiles)
        latch.countDown()
    }
}

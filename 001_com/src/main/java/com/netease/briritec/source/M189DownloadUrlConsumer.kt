package com.netease.briritec.source

import com.netease.briritec.log.Ln
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.request.m189.FileDownloadUrl
import com.netease.libclouddisk.request.m189.FileInfo
import java.util.concurrent.CountDownLatch

/**
 * The latch is counted down exactly once, on both success and failure.
 */
internal class M189DownloadUrlConsumer(
    val mediaFile: MediaFile,
    val resolvedFiles: ArrayList<MediaFile>,
    val latch: CountDownLatch,
    val downloadUrl: FileDownloadUrl
) : Consumer<String> {
    override fun onSuccess(value: String) {
        Ln.logWarning("M189DiskSource", "resolveDownloadUrl.queryRealUrl, onSuccess url: $value")
        val file = mediaFile.detail
        // Only FileInfo details can hold the URL. Any other detail type is left out of
        // resolvedFiles.
        if (file is FileInfo) {
            file.fileDownloadUrl = value
            resolvedFiles.add(mediaFile)
        }
        latch.countDown()
    }

    override fun onError(code: Int, message: String) {
        Ln.logInfo("M189DiskSource", "resolveDownloadUrl.queryRealUrl, onFailure: $code $message ${downloadUrl.fileDownloadUrl}")
        // Fall back to the unresolved download URL
        val url = downloadUrl.fileDownloadUrl
        // With no original URL either, the file is dropped from resolvedFiles.
        if (url != null) {
            val file = mediaFile.detail
            if (file is FileInfo) {
                file.fileDownloadUrl = url
                resolvedFiles.add(mediaFile)
            }
        }

        latch.countDown()
    }

}

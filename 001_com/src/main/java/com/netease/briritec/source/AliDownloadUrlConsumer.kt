/*
 * Receives a resolved download URL for one Ali media file: success is ignored, and a failure is
 * only logged at debug level with the file's name.
 */
package com.netease.briritec.source

import com.netease.briritec.log.Ln
import com.netease.libclouddisk.Consumer

class AliDownloadUrlConsumer(private val mediaFile: AliMediaFile) : Consumer<String> {
    override fun onSuccess(value: String) {}

    override fun onError(code: Int, message: String) {
        val tag = "AliDiskSource"
        Ln.logDebug(tag, "resolveDownloadUrls failed for ${mediaFile.fileName()}: $message")
    }
}

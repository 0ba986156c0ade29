/*
 * Checks each file from a WebDAV listing against an exact path. Every match posts a
 * SourceCallbackRunnable carrying code 23 and the file to the consumer, and sets found to true.
 */
package com.netease.briritec.source

import android.net.Uri
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.libclouddisk.Consumer
import kotlin.jvm.internal.Ref

class UriMatchCallback(
    val uri: Uri,
    val name: String,
    val found: Ref.BooleanRef,
    val consumer: Consumer<MediaFile>,
) : (WebDAVMediaFile) -> Unit {

    override fun invoke(file: WebDAVMediaFile) {
        Ln.logWarning("WebDAVSource", "queryMediaFileByUri: listFileSync=[$uri] file=$file")
        if (file.filePath == name) {
            val result = SourceCallbackRunnable(
                this.consumer, 23, file
            )
            TaskExecutor.post(result)
            this.found.element = true
        }
    }
}

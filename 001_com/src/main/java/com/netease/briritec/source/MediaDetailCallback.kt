/*
 * Each time it is invoked with a WebDAVMediaFile, it logs the request and keeps that file in
 * resultHolder only when its filePath equals expectedPath.
 */
package com.netease.briritec.source

import com.netease.briritec.log.Ln
import kotlin.jvm.internal.Ref

class MediaDetailCallback(
    val requestId: Long,
    val mediaFile: MediaFile,
    val expectedPath: String?,
    val resultHolder: Ref.ObjectRef<WebDAVMediaFile?>
) : Function1<WebDAVMediaFile, Unit> {
    override fun invoke(file: WebDAVMediaFile) {
        Ln.logDebug(
            "WebDAVSource",
            "resolveMediaDetailSync($requestId): ${mediaFile.filePath()}"
        )
        // A later matching file replaces an earlier one in the holder.
        if (file.filePath == expectedPath) {
            resultHolder.element = file
        }
    }
}

package com.netease.briritec.source

import com.netease.briritec.download.OfflineCacheTask
import com.netease.libclouddisk.Consumer

/**
 * A convenience method for `Consumer<DownloadMediaFile>.onSuccess()`.
 */
internal suspend fun Consumer<DownloadMediaFile>.notifyDownloadFileFoundAlt(
    source: DownloadSource,
    task: OfflineCacheTask
) {
    // Strips source.path from the front of task.file.path, e.g. "/a/b/c" minus "/a/b" gives "/c";
    // without that prefix the path is unchanged.
    onSuccess(
        DownloadMediaFile.fromFile(
            source,
            task.file.path.removePrefix(source.path)
        )
    )
}

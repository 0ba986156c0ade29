package com.netease.briritec.source

import com.netease.libclouddisk.Consumer

/**
 * A convenience method for `Consumer<DownloadMediaFile>.notifyFailed()`.
 */
internal suspend fun Consumer<DownloadMediaFile>.notifyDownloadFileMissing() =
    onError()

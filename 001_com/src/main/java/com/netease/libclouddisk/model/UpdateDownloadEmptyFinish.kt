/*
 * Completes a download info lookup by calling onFinish with a new, empty task map.
 */
package com.netease.libclouddisk.model

import com.netease.briritec.download.OfflineCacheTask
import com.netease.libclouddisk.request.emby.EmbyMediaSource

internal fun updateDownloadEmptyFinish(
  onFinish: (HashMap<EmbyMediaSource, OfflineCacheTask>) -> Unit
) {
  onFinish(HashMap())
}

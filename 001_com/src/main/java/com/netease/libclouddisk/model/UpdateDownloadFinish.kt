/*
 * Completes a download info lookup by passing the given media source task map to onFinish as it
 * is, so no new map is built.
 */
package com.netease.libclouddisk.model

import com.netease.briritec.download.OfflineCacheTask
import com.netease.libclouddisk.request.emby.EmbyMediaSource

internal fun updateDownloadFinish(
  onFinish: (HashMap<EmbyMediaSource, OfflineCacheTask>) -> Unit,
  mediaSourceDownloadInfo: HashMap<EmbyMediaSource, OfflineCacheTask>
) {
  onFinish(mediaSourceDownloadInfo)
}

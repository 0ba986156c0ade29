/*
 * Waits two seconds in the calling coroutine, then shows the download-media-file toast.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.R
import com.netease.briritec.utils.ToastUtil
import kotlinx.coroutines.delay

private suspend fun showDownloadMediaFileToastLater() {
    delay(2000)
    ToastUtil.showResource(R.string.download_media_file_toast)
}

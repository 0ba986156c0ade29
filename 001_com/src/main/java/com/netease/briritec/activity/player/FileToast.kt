/*
 * Waits one second in the calling coroutine, then shows the same download-media-file toast.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.R
import com.netease.briritec.utils.ToastUtil
import kotlinx.coroutines.delay

private suspend fun showFileToastLater() {
    delay(1000)
    ToastUtil.showResource(R.string.download_media_file_toast)
}

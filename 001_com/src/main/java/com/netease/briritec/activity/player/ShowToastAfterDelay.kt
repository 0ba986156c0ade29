/*
 * Waits one second in the calling coroutine, then shows the toast saying auto-next was cancelled.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.R
import com.netease.briritec.utils.ToastUtil
import kotlinx.coroutines.delay

internal suspend fun showToastAfterDelay() {
    delay(1000)
    ToastUtil.showResource(R.string.auto_next_cancelled_playback_paused)
}

/*
 * Shows a toast saying the offline cache was saved, two seconds after the call, but only when
 * OfflineCacheManager reports more than zero tasks for this activity.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import com.netease.briritec.R
import com.netease.briritec.download.OfflineCacheManager
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.withMain
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

/**
 * 离线缓存数量大于 0 时，2 秒后弹出提示。
 */
internal class EmbyMediaSourceRetry(
    private val activity: PlayerActivity
) {
    suspend fun retry() {
        val success = OfflineCacheManager.getTaskCount(activity)
        // With a count of zero or less, nothing is shown and no delay happens.
        if (success > 0) {
            withMain {
                delay(2.seconds)
                ToastUtil.showResource(R.string.offline_tv_player_cache_saved)
            }
        }
    }
}

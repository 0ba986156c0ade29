package com.netease.briritec.fragment

import com.netease.briritec.R
import kotlinx.coroutines.delay
import com.netease.briritec.utils.ToastUtil

/**
 * 显示刮削失败Toast提示的协程，延迟500ms后显示Toast并结束
 */
internal suspend fun showScrapeFailedToast() {
    // 延迟 500ms 后显示 Toast
    delay(500L)
    // 显示 Toast 提示
    ToastUtil.show(R.string.media_sync_fail)
}

/*
 * Suspends for five seconds, then hides the MediaSyncView and clears its showJob. If the coroutine
 * is cancelled during the delay, neither step runs.
 */
package com.netease.briritec.widget

import kotlinx.coroutines.delay

// 定义一个协程函数，用于5秒后关闭弹出框
suspend fun hideAfterDelay(syncView: MediaSyncView) {
    delay(5_000) // 延迟5秒
    syncView.hide()
    syncView.showJob = null
}

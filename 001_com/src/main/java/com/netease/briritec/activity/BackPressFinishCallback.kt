/*
 * Registers an always-enabled back handler that finishes the given download detail activity.
 */
package com.netease.briritec.activity

import androidx.activity.OnBackPressedCallback

// 返回键关闭下载详情页
class BackPressFinishCallback(
    private val activity: DetailDownloadActivity,
) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        activity.finish()
    }
}

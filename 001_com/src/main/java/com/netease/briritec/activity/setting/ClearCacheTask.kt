/*
 * Clears all cached data through CacheManager, then updates the settings screen: the loading
 * dialog closes, a completion toast shows, and the size label and clear button reset.
 */
package com.netease.briritec.activity.setting

import com.netease.briritec.R
import com.netease.briritec.dialog.LoadingDialog
import com.netease.briritec.utils.StringUtils
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.launchCoroutineIn
import kotlinx.coroutines.CoroutineScope
import org.videolan.libvlc.cache.CacheManager

internal class ClearCacheTask(private val dialog: LoadingDialog, private val activity: StorageSpaceSettingActivity) {
    suspend operator fun invoke(scope: CoroutineScope) {
        CacheManager.getInstance().cleanAllCache()
        // Launched only after cleanAllCache returns, so the label reads zero only once clearing
        // has finished.
        scope.launchCoroutineIn {
            dialog.dismiss()
            ToastUtil.show(R.string.cache_clear_complete)
            with (activity.binding) {
                button.isEnabled = false
                textView.text = StringUtils.formatSize(0)
            }
        }
    }
}

/*
 * Decides whether the player screen's speed button is shown. The button is hidden while the bottom
 * menu is hidden or the lock mode is LOCKED. Otherwise it follows the playing item, shown for a
 * series or any episode count other than one. When nothing is playing yet, it follows the watch
 * record's media type instead. refresh and reset both simply rerun this rule.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import android.view.View
import com.briritec.libplayer.LockMode
import com.briritec.libplayer.PlayerViewModel
import com.netease.briritec.databinding.ActivityPlayerBinding

class SettingHandler(
    private val activity: PlayerActivity,
    private val binding: ActivityPlayerBinding,
    private val model: PlayerViewModel
) {

    /**
     * 锁定或底部菜单隐藏时隐藏按钮，否则按当前播放内容决定显隐。
     */
    fun refreshControlVisibility() {
        val bottomMenuHidden = activity.isBottomMenuHidden || activity.lockMode == LockMode.LOCKED
        val visible = !bottomMenuHidden && when (val item = model.playingItemLiveData.value) {
            null -> {
                val value = model.watchRecordLiveData.value?.mediaType
                value == 2 || value == 3 || value == 4
            }

            else -> {
                // For example, a non-series item with 3 episodes shows the button, while one with
                // exactly 1 hides it.
                item.playable.isSeries() || item.playable.episodeCount() != 1
            }
        }
        binding.speedButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Called after a lock/unlock and when a new video is loaded: both re-derive the button's visibility. */
    fun refresh() = refreshControlVisibility()

    fun reset() = refreshControlVisibility()
}

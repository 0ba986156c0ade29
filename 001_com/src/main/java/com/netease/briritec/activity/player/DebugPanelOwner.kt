package com.netease.briritec.activity.player

import com.briritec.libplayer.DebugPanelClickHandler
import com.netease.briritec.activity.PlayerActivity
import com.netease.briritec.model.PlayParams
import com.netease.briritec.utils.SharedPref

/** The debug panel's buttons (DebugViewLongClickListener); DebugPanelClickHandler runs each action by its index. */
class DebugPanelOwner(val activity: PlayerActivity) {
    fun isInfoVisible(): Boolean = activity.debuggerView != null

    fun restartPlaying() = DebugPanelClickHandler(this, DebugPanelClickHandler.DEBUG_MODE)(activity.binding.root)

    fun toggleDebugOverlay() = DebugPanelClickHandler(this, DebugPanelClickHandler.SHOW_INFO_INDEX)(activity.binding.root)

    fun playWithOtherPlayer() = DebugPanelClickHandler(this, DebugPanelClickHandler.CALL_VLC_INDEX)(activity.binding.root)

    /** Closes the panel. */
    fun exitPlayer() = DebugPanelClickHandler(this, 3)(activity.binding.root)

    /** Drops the edited play params (back to the defaults) and closes the panel. */
    fun resetPanel() {
        SharedPref.savePlayParams(PlayParams())
        exitPlayer()
    }
}

/*
 * Tells the player's debug view whether a debugger is attached by reporting true exactly when the
 * activity's debuggerView is non-null.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import com.briritec.libplayer.DebugView

/**
 * 调试视图监听器，[PlayerActivity.debuggerView] 不为空时返回 true。
 */
internal class DebugViewListener(
    private val activity: PlayerActivity
) : DebugView.IListener {
    override fun hasDebugger(): Boolean {
        return activity.debuggerView != null
    }
}

/*
 * Handles clicks on the player's debug panel, with action choosing what happens. It can restart
 * the player activity with its own intent, toggle a playback info overlay, pass the current play
 * URI to an outside video app, or close the debug popup. The owner supplies the activity, and this
 * code reads and writes that activity's fields: debuggerView, player, binding and playerViewModel.
 */
package com.briritec.libplayer

import android.content.ActivityNotFoundException
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.netease.briritec.activity.player.DebuggerView
import com.netease.briritec.activity.player.DebugPanelOwner
import com.netease.briritec.utils.AppUtils

class DebugPanelClickHandler(val owner: DebugPanelOwner, val action: Int) :
    (View) -> Unit {

    override fun invoke(view: View) {
        val activity = owner.activity
        when (action) {
            DEBUG_MODE -> {
                // Restart the player screen with the same intent
                val intent = activity.intent
                activity.finish()
                activity.startActivity(intent)
            }

            SHOW_INFO_INDEX -> {
                var debuggerView = activity.debuggerView

                // A non-null debuggerView means the overlay is showing. Hiding it also cancels its
                // pending runnable and clears the field, so the next click builds a fresh one.
                if (debuggerView != null) {
                    debuggerView.textView.visibility = View.GONE
                    debuggerView.handler.removeCallbacks(debuggerView)
                    activity.debuggerView = null
                } else {
                    val titleText = activity.binding.titleText
                    debuggerView = DebuggerView(
                        activity.player,
                        titleText
                    )
                    activity.debuggerView = debuggerView
                    titleText.visibility = View.VISIBLE
                    debuggerView.isAttached = true
                    val handler = debuggerView.handler
                    // Clears any earlier post of this runnable so only one is queued, and its
                    // first run comes 1000 ms after the overlay is shown.
                    handler.removeCallbacks(debuggerView)
                    handler.postDelayed(debuggerView, 1000L)
                }
                (view as? TextView)?.text = if (owner.isInfoVisible())
                    "隐藏播放信息" else "显示播放信息"
            }

            CALL_VLC_INDEX -> {
                // Nothing happens when no URI is loaded, and release builds skip the external
                // launch entirely.
                val uri = activity.playerViewModel.playUri ?: return
                if (!AppUtils.isReleaseBuild()) {
                    try {
                        activity.startActivity(
                            Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/*")
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        )
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                        // When no installed app can view the URI, a one-second toast says the VLC
                        // player is not installed.
                        activity.showMiddleToast("未安装VLC播放器", 1000L)
                    }
                }
            }

            else -> {
                // Any other action only dismisses debugPanelPopup if one is shown.
                val popupWindow = activity.debugPanelPopup
                if (popupWindow != null) {
                    popupWindow.dismiss()
                }
            }
        }
    }

    companion object {

        const val CALL_VLC_INDEX = 2

        const val DEBUG_MODE = 0

        const val SHOW_INFO_INDEX = 1
    }
}

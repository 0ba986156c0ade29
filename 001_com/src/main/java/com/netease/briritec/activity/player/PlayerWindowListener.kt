/*
 * Serves PlayerActivity as both the listener for the metered-network tip dialog's fragment result
 * and its window-insets listener. On continue, bundle flags pick between restarting playback from
 * the start and resuming a paused player; on decline, buffering stops and the activity finishes.
 * The insets handler turns system gesture and cutout insets into layout margins.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentResultListener
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.SharedPref
import org.videolan.libvlc.cache.CacheManager

class PlayerWindowListener(private val player: PlayerActivity): FragmentResultListener, OnApplyWindowInsetsListener {
    override fun onFragmentResult(requestKey: String, bundle: Bundle) {
        // Only "result_metered_tips" is handled; other keys are ignored.
        when (requestKey) {
            "result_metered_tips" -> {
                // Every flag defaults to false, so a bundle without arg_is_continue finishes the
                // activity.
                val continuePlay = bundle.getBoolean("arg_is_continue", false)
                val updateList =
                    bundle.getBoolean("arg_update_list", false)
                val isEmby = bundle.getBoolean("arg_is_emby", false)
                val playFromStart = bundle.getBoolean("arg_from_start", false)
                val alwaysAllow = bundle.getBoolean("arg_always_allow", false)
                val isMediaFile = bundle.getBoolean("arg_is_media_file", false)

                if (continuePlay) {
                    // Set before any playback path is chosen.
                    player.backPressedPending = true
                    if (alwaysAllow) {
                        // Stores allow_metered_net_play as true with apply(), which writes
                        // asynchronously.
                        SharedPref.editor().putBoolean("allow_metered_net_play", true).apply()
                    }
                    if (playFromStart) {
                        // Non-Emby plays either the media file or the stored meteredPlayFileTask,
                        // logging when that task is null; Emby replays only when embyMediaSource
                        // is set.
                        if (!isEmby) {
                            if (isMediaFile) {
                                player.playMediaFile(updateList)
                            } else {
                                player.meteredPlayFileTask?.run() ?: Ln.logInfo(
                                    "PlayerActivity",
                                    "meteredPlayFileTask invalid"
                                )
                            }
                        } else {
                            player.embyMediaSource?.let {
                                player.playEmbyMediaSource(player.currentMediaId, it)
                            }
                        }
                    } else {
                        // Resumes only a paused player, taking audio focus before play and
                        // resuming the cache after it.
                        player.mediaPlayer?.let {
                            if (!it.isPlaying()) {
                                player.requestAudioFocus(true)
                                it.play()
                                CacheManager.instance.resume()
                            }
                        }
                    }
                } else {
                    player.updateBufferingState(false)
                    player.finish()
                }
            }
        }
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Mandatory system gesture insets become margins so these views stay clear of areas the
        // system reserves for its own gestures.
        val gestureInsets = insets.getInsets(WindowInsetsCompat.Type.mandatorySystemGestures())
        val lp = player.binding.gestureView.layoutParams as ConstraintLayout.LayoutParams
        lp.setMargins(gestureInsets.left, gestureInsets.top, gestureInsets.right, gestureInsets.bottom)
        // The layout params are assigned back so the changed margins take effect.
        player.binding.gestureView.layoutParams = lp

        val lp2 = player.binding.rotateText.layoutParams as ConstraintLayout.LayoutParams
        lp2.setMargins(gestureInsets.left, gestureInsets.top, gestureInsets.right, gestureInsets.bottom)
        player.binding.rotateText.layoutParams = lp2

        // Add a top margin so the status bar does not cover the top layout
        if (AppUtils.hasStatusBar()) {
            val lp3 = player.binding.topLayout.layoutParams as ConstraintLayout.LayoutParams
            lp3.topMargin = gestureInsets.top
            player.binding.topLayout.layoutParams = lp3
        }
        // The cutout's top inset is applied separately from the gesture insets.
        val cutoutInsets = insets.getInsets(WindowInsetsCompat.Type.displayCutout())
        player.updateIntroOutroMargin(cutoutInsets.top)

        // The insets are returned unchanged rather than consumed.
        return insets
    }
}

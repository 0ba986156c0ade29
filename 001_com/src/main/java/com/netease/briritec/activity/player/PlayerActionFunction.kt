/*
 * Runs one player-screen action, picked by the integer type given at construction. Most types
 * return Unit, and two return an object. As a zero-argument function, an instance can be passed to
 * ClickActionHandler and run from a click.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import android.content.Context
import android.media.AudioManager
import com.netease.briritec.log.PlayClickLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.model.Location
import com.netease.briritec.utils.SharedPref

class PlayerActionFunction(
    private val activity: PlayerActivity,
    private val type: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        // Types 1 and 6 make the same two calls, as do types 4 and 5. Any type outside 0 to 6
        // retries playback.
        return when (type) {
            // Returns a newly built OrientationListener instead of Unit; the caller decides what
            // to do with it.
            0 -> activity.OrientationListener(activity)
            1 -> {
                activity.updateBufferingState(false, null)
                activity.updateNavigationState()
                Unit
            }
            // Returns the system AudioManager; if the service lookup gives null, the nullable cast
            // returns null rather than throwing.
            2 -> activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
            3 -> {
                EventLogger.logEvent(PlayClickLog.buttonClick(Location.View.ScreenFitSwitch(), null))
                // Flips between two modes: ORIGIN becomes FILL_SCREEN, and any other mode becomes
                // ORIGIN.
                activity.playerViewModel.scaleMode = if (activity.playerViewModel.scaleMode == SharedPref.ScaleMode.ORIGIN) {
                    SharedPref.ScaleMode.FILL_SCREEN
                } else {
                    SharedPref.ScaleMode.ORIGIN
                }
                // autoSkipEnabled picks the preference key: true writes the portrait key and false
                // the landscape key. apply() saves asynchronously.
                if (activity.playerViewModel.autoSkipEnabled) {
                    SharedPref.editor().putString(
                        "player_scale_mode_portrait",
                        activity.playerViewModel.scaleMode.name
                    ).apply()
                } else {
                    SharedPref.editor().putString(
                        "player_scale_mode_landscape",
                        activity.playerViewModel.scaleMode.name
                    ).apply()
                }
                // Runs after the mode is set and saved, so both updates see the new value.
                activity.updateLockIcon()
                activity.applyScaleMode(showToast = true)
                Unit
            }
            4 -> {
                activity.updateControlsVisibility()
                activity.updateNavigationState()
                Unit
            }
            5 -> {
                activity.updateControlsVisibility()
                activity.updateNavigationState()
                Unit
            }
            6 -> {
                activity.updateBufferingState(false, null)
                activity.updateNavigationState()
                Unit
            }
            else -> {
                // Any other type restarts playback with forceRetry set.
                activity.playMediaFile(forceRetry = true)
                Unit
            }
        }
    }
}

/*
 * Routes clicks from player views to PlayerActivity actions, chosen by the integer type fixed at
 * construction rather than by the clicked view. Types 0, 1 and 2 map to toggling favorite, the
 * unsaved-changes dialog and hiding the intro/outro setting. Any other value acts as play/pause.
 * Every path reports the click through SensorsDataAutoTrackHelper.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import android.view.View
import com.netease.briritec.log.PlayClickLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.model.Location
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class PlayerClickListener(private val playerActivity: PlayerActivity, private val type: Int): View.OnClickListener {
    override fun onClick(v: View?) {
        when(type) {
            0 -> {
                // The apply button is updated after the toggle so it sees the new checked state.
                playerActivity.binding.favoriteToggle.toggle()
                playerActivity.updateApplyButton()
            }
            1 -> {
                playerActivity.showUnsavedChangesDialog()
            }
            2 -> {
                playerActivity.hideIntroOutroSetting(true)
            }
            else -> {
                // Clicks are ignored until the player is prepared or started; with no mediaPlayer,
                // isPlayerPlaying is null, so playback toggles but no play or pause event is
                // logged.
                if (playerActivity.playerViewModel.isPrepared || playerActivity.playerViewModel.isStarted) {
                    val isPlayerPlaying = playerActivity.mediaPlayer?.isPlaying()
                    // While paused, a true result from handleAudioCallConflict consumes the click
                    // without resuming, so tracking is done here because the return skips the call
                    // at the end.
                    if (isPlayerPlaying == false && playerActivity.handleAudioCallConflict()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        return
                    }
                    playerActivity.togglePlayPause()
                    playerActivity.toggleController(true)

                    // isPlayerPlaying holds the state before the toggle, so false logs Play and
                    // true logs Pause.
                    if (isPlayerPlaying == false) {
                        EventLogger.logEvent(
                            PlayClickLog.buttonClick(Location.View.Play(), null)
                        )
                    } else if (isPlayerPlaying == true) {
                        EventLogger.logEvent(
                            PlayClickLog.buttonClick(Location.View.Pause(), null)
                        )
                    }
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}

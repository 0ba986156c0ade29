/*
 * Applies a speed picked from the speed list to the player, saves it in the view model and closes
 * the popup.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import com.briritec.libplayer.IPlayer
import com.briritec.libplayer.VlcPlayerImpl
import com.netease.briritec.adapter.SpeedChoicesAdapter

class SpeedSelectListener(
    player: VlcPlayerImpl,
    private val activity: PlayerActivity
) :
    SpeedChoicesAdapter.IOnSpeedSelected {
    private val player: IPlayer = player

    override fun onSpeedSelected(speed: Float) {
        (player as VlcPlayerImpl).setSpeed(speed)
        activity.playerViewModel.playbackSpeed = speed
        activity.popupWindow?.dismiss()
    }
}

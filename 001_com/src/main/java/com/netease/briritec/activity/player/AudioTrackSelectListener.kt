/*
 * Handles picks from the audio-track list: the chosen id goes to the player's setAudioTrack, then
 * the activity's popup window, if one is showing, is dismissed.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import com.briritec.libplayer.IPlayer
import com.briritec.libplayer.VlcPlayerImpl
import com.netease.briritec.adapter.AudioTracksAdapter

class AudioTrackSelectListener(
    player: VlcPlayerImpl,
    val activity: PlayerActivity
) :
    AudioTracksAdapter.IOnAudioTrackSelected {
    val player: IPlayer = player

    override fun onItemClicked(id: Int) {
        player.setAudioTrack(id)
        activity.popupWindow?.dismiss()
    }
}

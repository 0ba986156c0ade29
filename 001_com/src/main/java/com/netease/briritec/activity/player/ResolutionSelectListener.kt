/*
 * Handles picks from the resolution list by switching playback to the picked entry's URL.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import android.net.Uri
import com.briritec.libplayer.IPlayer
import com.briritec.libplayer.VlcPlayerImpl
import com.netease.briritec.adapter.ResolutionAdapter
import com.netease.briritec.source.ResolutionInfo

class ResolutionSelectListener(private val info: ResolutionInfo, private val activity: PlayerActivity, player: VlcPlayerImpl) :
    ResolutionAdapter.IOnResolutionSelected {
    private val player: IPlayer = player

    /** Another resolution than the playing one ([info]) is played from its URL; the popup closes either way. */
    override fun onResolutionSelected(resolution: ResolutionInfo) {
        activity.popupWindow?.dismiss()
        // Picking the resolution already playing only closes the popup; the comparison uses
        // ResolutionInfo's equals.
        if (resolution == info) return
        // The view model's resolution and the on-screen label are both updated before playWithUri
        // reloads from the picked URL.
        activity.playerViewModel.resolutionLiveData.value = resolution
        activity.updateResolutionText(resolution)
        activity.playWithUri(Uri.parse(resolution.url), false)
    }
}

package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import com.briritec.libplayer.IPlayer
import com.briritec.libplayer.VlcPlayerImpl
import com.netease.briritec.adapter.ResolutionAdapter
import com.netease.briritec.source.ResolutionInfo

class ResolutionSelectListener(private val info: ResolutionInfo, private val activity: PlayerActivity, player: VlcPlayerImpl) :
    ResolutionAdapter.IOnResolutionSelected {
    /**
     * Takes a VlcPlayerImpl but stores it only through the IPlayer interface.
     */
    private val player: IPlayer = player
}

/*
 * Deferred action that jumps playback to a saved resume position given in seconds. It acts only
 * when all of these hold: auto skip is on in the user settings, the item's playable is a series,
 * ExtKt.applySkipInfo returns true for the item, the view model is not buffering, and the VLC
 * player exists and is ready. When they hold, it marks the view model as buffering, seeks,
 * refreshes the hint progress and shows a toast. In every case it returns Unit.
 */
package com.netease.filmlytv.activity.player;

import com.netease.briritec.activity.PlayerActivity;
import com.briritec.libplayer.ExtKt;
import com.briritec.libplayer.PlayerViewModel;
import com.briritec.libplayer.VlcPlayerImpl;
import com.netease.briritec.R;
import com.netease.filmlytv.play.IPlayable;
import com.netease.filmlytv.play.PlayListItem;
import com.netease.briritec.utils.SharedPref;
import com.netease.briritec.utils.ToastUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import com.netease.briritec.activity.player.PlayEventHandler;

public final class ResumePositionLambda implements Function0 {
    public final PlayListItem item;
    public final PlayEventHandler handler;
    public final long seconds;

    public ResumePositionLambda(PlayListItem playListItem, PlayEventHandler playEventHandler, long seconds) {
        this.item = playListItem;
        this.handler = playEventHandler;
        this.seconds = seconds;
    }

    @Override
    public final Object invoke() {
        PlayEventHandler playEventHandler = this.handler;
        PlayerViewModel playerViewModel = playEventHandler.getViewModel();
        if (SharedPref.getUserSettings().getAutoSkipSwitch()) {
            PlayListItem playListItem = this.item;
            if (playListItem != null) {
                IPlayable iPlayable = playListItem.getPlayable();
                if (iPlayable != null && iPlayable.isSeries() && ExtKt.applySkipInfo(playListItem)) {
                    PlayerActivity playerActivity = playEventHandler.getActivity();
                    // Buffering is set to true before the seek, so another invocation made while
                    // the flag is still set does nothing.
                    if (!playerViewModel.isBuffering()) {
                        VlcPlayerImpl vlcPlayerImpl = playerActivity.player;
                        if (vlcPlayerImpl != null && vlcPlayerImpl.isReady()) {
                            playerViewModel.setBuffering(true);
                            // Seconds are converted to milliseconds before seeking; for example,
                            // 95 becomes 95000.
                            playerActivity.seekTo(this.seconds * 1000, false, false);
                            playerActivity.setHintProgress();
                            ToastUtil.INSTANCE.showResource(R.string.player_use_resume_position);
                        }
                    }
                }
            }
        }
        return Unit.INSTANCE;
    }
}

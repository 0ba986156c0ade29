/*
 * Touch listener for seek controls. It consumes touches, blocking the view's own handling, while
 * seeking is not possible. Both kinds run the same check.
 */
package com.netease.filmlytv.activity.player;

import com.netease.briritec.activity.PlayerActivity;
import android.view.MotionEvent;
import android.view.View;

import com.briritec.libplayer.VlcPlayerImpl;

import org.videolan.libvlc.MediaPlayer;

public final class SeekTouchListener implements View.OnTouchListener {
    public final int kind;
    public final PlayerActivity activity;

    public SeekTouchListener(PlayerActivity playerActivity, int kind) {
        this.kind = kind;
        this.activity = playerActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int kind = this.kind;
        PlayerActivity playerActivity = this.activity;
        switch (kind) {
            case 0:
                VlcPlayerImpl vlcPlayerImpl = playerActivity.player;
                // A player with a missing or non-seekable media player blocks the touch. If there
                // is no player at all, the result depends only on whether playback has started.
                if (vlcPlayerImpl != null) {
                    MediaPlayer mediaPlayer = vlcPlayerImpl.mediaPlayer;
                    if (mediaPlayer == null || !mediaPlayer.isSeekable()) {
                        return true;
                    }
                }
                // Returning true consumes the event, so touches are blocked until playback has
                // started. After that, returning false lets the view handle the touch itself.
                return !playerActivity.getPlayerViewModel().isPlaybackStarted();
            default:
                VlcPlayerImpl vlcPlayerImpl2 = playerActivity.player;
                if (vlcPlayerImpl2 != null) {
                    MediaPlayer mediaPlayer2 = vlcPlayerImpl2.mediaPlayer;
                    if (mediaPlayer2 == null || !mediaPlayer2.isSeekable()) {
                        return true;
                    }
                }
                return !playerActivity.getPlayerViewModel().isPlaybackStarted();
        }
    }
}

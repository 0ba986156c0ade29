/*
 * Forwards a playback speed to PlayerActivity.onPlaybackSpeedChanged as a Runnable, so the change
 * can be posted to run later. The kind only records where the change came from, and every kind
 * makes the same call with the stored speed.
 */
package com.netease.briritec.service;

import com.netease.briritec.activity.PlayerActivity;

public final class PlayerSpeedRunnable implements Runnable {

    // Origin of the speed change; every kind updates the activity the same way.
    public final int kind;
    public final PlayerActivity activity;
    public final float speed;

    public PlayerSpeedRunnable(PlayerActivity playerActivity, float speed, int kind) {
        this.kind = kind;
        this.activity = playerActivity;
        this.speed = speed;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        float speed = this.speed;
        PlayerActivity playerActivity = this.activity;
        // All three branches are identical, so a new kind needs no case of its own unless its
        // handling should differ.
        switch (kind) {
            case 0:
                playerActivity.onPlaybackSpeedChanged(speed);
                break;
            case 1:
                playerActivity.onPlaybackSpeedChanged(speed);
                break;
            default:
                playerActivity.onPlaybackSpeedChanged(speed);
                break;
        }
    }
}

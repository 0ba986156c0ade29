package com.netease.filmlytv.activity.player;

import com.netease.briritec.activity.PlayerActivity;
import android.net.Uri;
import android.os.SystemClock;

import com.briritec.libplayer.PlayStageStats;
import com.briritec.libplayer.PlayerViewModel;
import com.netease.briritec.MediaStore;
import com.netease.briritec.log.Ln;
import com.netease.briritec.model.File;
import com.netease.briritec.source.Source;

/**
 * Records URI fetch timing, then starts an asynchronous media-file lookup. The callback gets the
 * activity, uri, file and restore flag.
 */
public final class ResolveFileRunnable implements Runnable {
    public final PlayerActivity activity;
    public final Uri uri;
    public final boolean restore;
    public final File file;

    public ResolveFileRunnable(PlayerActivity playerActivity, Uri uri, File file, boolean restore) {
        this.activity = playerActivity;
        this.uri = uri;
        this.file = file;
        this.restore = restore;
    }

    @Override
    public final void run() {
        PlayerActivity.Companion companion = PlayerActivity.Companion;
        PlayerActivity playerActivity = this.activity;
        PlayStageStats playStageStats = playerActivity.getPlayerViewModel().stageStats;
        PlayerViewModel playerViewModel = playerActivity.getPlayerViewModel();
        playStageStats.getClass();
        Source source = playerViewModel.source;
        String type;
        // A missing source or type is stored as an empty string, not null.
        if (source == null || (type = source.type()) == null) {
            type = "";
        }
        playStageStats.sourceType = type;
        long uptimeMillis = SystemClock.uptimeMillis();
        playStageStats.uriFetchStartTime = uptimeMillis;
        // A negative initTime means it has not been measured yet, so it is set here once and kept
        // on later fetches. With createTime 1000 and uptime 1350, it becomes 350.
        if (playStageStats.initTime < 0L) {
            playStageStats.initTime = uptimeMillis - playStageStats.createTime;
            Ln.logError("PlayStageStats", "onFetchUri>>> initTime(" + playStageStats.initTime + ")");
        }
        MediaStore mediaStore = MediaStore.INSTANCE;
        PlayerActivity$handleFile$resolveMediaFile$1$1 playerActivity$handleFile$resolveMediaFile$1$1 = new PlayerActivity$handleFile$resolveMediaFile$1$1(playerActivity, this.uri, this.file, this.restore);
        mediaStore.getClass();
        MediaStore.queryMediaFileByUri(this.uri, playerActivity$handleFile$resolveMediaFile$1$1);
    }
}

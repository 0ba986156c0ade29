/*
 * Records play-stage timing and then starts resolving a media URI. It tags the stage stats with
 * the current source's type, stamps the URI fetch start time, and fills in the init time the first
 * time it runs. It then asks MediaStore to look up the file and hands the result to a
 * ResolveMediaFileCallback built from the same activity, URI, file and restore flag.
 */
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
import com.netease.briritec.activity.player.ResolveMediaFileCallback;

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
        PlayerActivity playerActivity = this.activity;
        PlayStageStats playStageStats = playerActivity.getPlayerViewModel().getStageStats();
        PlayerViewModel playerViewModel = playerActivity.getPlayerViewModel();
        Source source = playerViewModel.getSource();
        String type;
        // A missing source, or a source with a null type, records an empty platform string instead
        // of null.
        if (source == null || (type = source.type()) == null) {
            type = "";
        }
        playStageStats.setPlatform(type);
        long uptimeMillis = SystemClock.uptimeMillis();
        playStageStats.setUriFetchStartTime(uptimeMillis);
        // A negative initTime means it has not been set yet. It is set once, as this fetch time
        // minus createTime: created at 1000 ms and fetched at 1450 ms gives 450.
        if (playStageStats.getInitTime() < 0L) {
            playStageStats.setInitTime(uptimeMillis - playStageStats.getCreateTime());
            Ln.logError("PlayStageStats", "onFetchUri>>> initTime(" + playStageStats.getInitTime() + ")");
        }
        MediaStore.INSTANCE.queryMediaFileByUri(this.uri, new ResolveMediaFileCallback(playerActivity, this.uri, this.file, this.restore));
    }
}

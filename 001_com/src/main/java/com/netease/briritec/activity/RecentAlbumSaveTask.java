/*
 * Runnable with two jobs, chosen by which constructor ran. The database constructor sets kind 0,
 * which writes a recent-album response into the media record table. The player constructor sets
 * kind 1, which plays a URI. target, payload and flag hold that constructor's arguments.
 */
package com.netease.briritec.activity;

import android.net.Uri;


import com.netease.briritec.database.AppDatabase;
import com.netease.briritec.network.request.RecentAlbumResponse;

public final class RecentAlbumSaveTask implements Runnable {

    public final int kind;
    public final Object target;
    public final Object payload;
    public final boolean flag;

    public RecentAlbumSaveTask(PlayerActivity playerActivity, Uri uri, boolean flag) {
        this.kind = 1;
        this.target = playerActivity;
        this.payload = uri;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                AppDatabase appDatabase = (AppDatabase) this.target;
                RecentAlbumResponse recentAlbumResponse = (RecentAlbumResponse) this.payload;
                // With flag true the table is emptied first, so after the insert it holds only
                // this response's list; with false the list is added to the existing rows.
                if (this.flag) {
                    appDatabase.getMediaRecordInfoDao().deleteAll();
                }
                appDatabase.getMediaRecordInfoDao().insert(recentAlbumResponse.getList());
                return;
            default:
                PlayerActivity playerActivity = (PlayerActivity) this.target;
                Uri uri = (Uri) this.payload;
                // The current URI is set before playback starts, and flag is passed as
                // playWithUri's second argument.
                playerActivity.setCurrentUri(uri);
                playerActivity.playWithUri(uri, this.flag);
                return;
        }
    }

    public RecentAlbumSaveTask(boolean flag, AppDatabase appDatabase, RecentAlbumResponse recentAlbumResponse) {
        this.kind = 0;
        this.flag = flag;
        this.target = appDatabase;
        this.payload = recentAlbumResponse;
    }
}

/*
 * Handles activity results for the album list screen. Mode 0 reloads from the first page whatever
 * came back, and any other mode finishes the screen only when the result code is -1, the
 * platform's RESULT_OK.
 */
package com.netease.briritec.activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class AlbumListResultCallback implements ActivityResultCallback {

    public final int mode;
    public final AlbumListActivity activity;

    public AlbumListResultCallback(AlbumListActivity albumListActivity, int mode) {
        this.mode = mode;
        this.activity = albumListActivity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        AlbumListActivity albumListActivity = this.activity;
        switch (this.mode) {
            case 0:
                albumListActivity.reloadFromFirstPage();
                return;
            default:
                // Any other code, such as a cancel, leaves the screen open.
                if (((ActivityResult) obj).getResultCode() == -1) {
                    albumListActivity.finish();
                    return;
                }
                return;
        }
    }
}

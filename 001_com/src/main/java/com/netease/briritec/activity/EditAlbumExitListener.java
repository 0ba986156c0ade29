/*
 * Handles a button of an exit dialog in EditAlbumActivity. Kind 0 uploads the albums before
 * closing, and any other kind closes without uploading. In both cases the dialog is dismissed
 * before the activity finishes, and the click is tracked last.
 */
package com.netease.briritec.activity;

import android.content.DialogInterface;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public final class EditAlbumExitListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final EditAlbumActivity activity;

    public EditAlbumExitListener(EditAlbumActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        EditAlbumActivity editAlbumActivity = this.activity;
        switch (this.kind) {
            case 0:
                // Only kind 0 uploads, and the call comes before finish, so it is made while the
                // activity is still open.
                editAlbumActivity.uploadAlbums();
                dialogInterface.dismiss();
                editAlbumActivity.finish();
                break;
            default:
                dialogInterface.dismiss();
                editAlbumActivity.finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
    }
}

/*
 * Handles a button of a dialog in FileTreeActivity. Kind 0 dismisses the dialog and starts
 * uploading the media files, and any other kind dismisses it and finishes the activity. The click
 * is tracked after either branch.
 */
package com.netease.briritec.activity;

import android.content.DialogInterface;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public final class FileTreeDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final FileTreeActivity activity;

    public FileTreeDialogListener(FileTreeActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                // The dialog is dismissed before uploadMediaFiles is called, and the activity
                // stays open on this branch.
                dialogInterface.dismiss();
                this.activity.uploadMediaFiles();
                break;
            default:
                dialogInterface.dismiss();
                this.activity.finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
    }
}

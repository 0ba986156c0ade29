/*
 * Handles a click in a download confirmation dialog. It closes the dialog, saves the confirmation
 * in shared preferences, and hands the captured position and model to the adapter's start
 * callback. It then reports the click for analytics.
 */
package com.netease.briritec.adapter;

import android.content.DialogInterface;

import com.netease.briritec.utils.SharedPref;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public final class DownloadConfirmListener implements DialogInterface.OnClickListener {
    public final DownloadManageAdapter adapter;
    public final int position;
    public final DownloadManageAdapter.Model model;

    public DownloadConfirmListener(DownloadManageAdapter downloadManageAdapter, int position, DownloadManageAdapter.Model model) {
        this.adapter = downloadManageAdapter;
        this.position = position;
        this.model = model;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        DownloadManageAdapter downloadManageAdapter = this.adapter;
        dialog.dismiss();
        // The flag is saved before the start callback runs, so any code reached from that callback
        // already sees the download as confirmed.
        SharedPref.setDownloadConfirmed(true);
        downloadManageAdapter.getOnStartListener().invoke(this.position, this.model);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}

/*
 * Handles a click in a delete confirmation dialog for a download row. It dismisses the dialog,
 * passes the row's current position and model to the adapter's delete callback, clears the
 * expanded row, and then reports the click for analytics.
 */
package com.netease.briritec.adapter;

import android.content.DialogInterface;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public final class DownloadDeleteListener implements DialogInterface.OnClickListener {
    public final DownloadManageAdapter adapter;
    public final DownloadManageAdapter.Holder holder;
    public final DownloadManageAdapter.Model model;

    public DownloadDeleteListener(DownloadManageAdapter downloadManageAdapter, DownloadManageAdapter.Holder holder, DownloadManageAdapter.Model model) {
        this.adapter = downloadManageAdapter;
        this.holder = holder;
        this.model = model;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        DownloadManageAdapter downloadManageAdapter = this.adapter;
        // The position is read from the holder at click time, not captured when the dialog opened,
        // so it follows any move of the row. It is RecyclerView's NO_POSITION (-1) if the row is
        // no longer bound.
        downloadManageAdapter.getOnDeleteListener().invoke(this.holder.getBindingAdapterPosition(), this.model);
        // -1 means no row is expanded; this is set only after the delete callback has run.
        downloadManageAdapter.setExpandedPosition(-1);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}

/*
 * Handles a click on an upgrade prompt built from a failed-upgrade event. It dismisses the dialog,
 * opens the upgrade page in the stored activity for the event's version response, and reports the
 * click for analytics. The type field selects a branch, but case 0 and the default branch run the
 * same three steps, so every type value behaves the same way.
 */
package com.netease.briritec.core;

import android.content.DialogInterface;

import com.netease.briritec.event.VersionUpgradeFailedEvent;
import com.netease.briritec.network.request.VersionResponse;
import com.netease.briritec.utils.VersionChecker;
import com.netease.filmlytv.core.FilmlyActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public final class VersionUpgradeClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final FilmlyActivity activity;
    public final VersionUpgradeFailedEvent event;

    public VersionUpgradeClickListener(FilmlyActivity activity, VersionUpgradeFailedEvent event, int type) {
        this.type = type;
        this.activity = activity;
        this.event = event;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Any int is accepted; every value other than 0 falls to the default branch.
        switch (this.type) {
            case 0:
                dialogInterface.dismiss();
                VersionChecker versionChecker = VersionChecker.INSTANCE;
                FilmlyActivity activity = this.activity;
                // The response is taken from the event at click time, not when the listener was
                // built.
                VersionResponse versionResponse = this.event.getVersionResponse();
                versionChecker.getClass();
                versionChecker.openUpgradePage(activity, versionResponse);
                // Tracking comes after the upgrade page is opened, so if opening throws, the click
                // is never reported.
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                return;
            default:
                dialogInterface.dismiss();
                VersionChecker versionChecker2 = VersionChecker.INSTANCE;
                FilmlyActivity activity2 = this.activity;
                VersionResponse versionResponse2 = this.event.getVersionResponse();
                versionChecker2.getClass();
                versionChecker2.openUpgradePage(activity2, versionResponse2);
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                return;
        }
    }
}

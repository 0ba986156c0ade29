/*
 * Click listener shared by player dialogs. Each click dismisses the dialog and tells the activity
 * to hide the intro/outro setting, passing a true or false flag chosen by kind. It then reports
 * the click, with its button index, to the analytics helper.
 */
package com.netease.filmlytv.activity.player;

import com.netease.briritec.activity.PlayerActivity;
import android.content.DialogInterface;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public final class PlayerDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final PlayerActivity activity;

    public PlayerDialogClickListener(PlayerActivity playerActivity, int kind) {
        this.kind = kind;
        this.activity = playerActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int kind = this.kind;
        PlayerActivity playerActivity = this.activity;
        // Kinds 0 and 2 pass true; kind 1 and any other value pass false, so kind 3 or -1 behaves
        // like kind 1.
        switch (kind) {
            case 0:
                // The order is the same in every branch: the dialog is dismissed first, then the
                // activity is updated, and tracking runs last with the same dialog and button
                // index.
                dialogInterface.dismiss();
                playerActivity.hideIntroOutroSetting(true);
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
                return;
            case 1:
                dialogInterface.dismiss();
                playerActivity.hideIntroOutroSetting(false);
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
                return;
            case 2:
                dialogInterface.dismiss();
                playerActivity.hideIntroOutroSetting(true);
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
                return;
            default:
                dialogInterface.dismiss();
                playerActivity.hideIntroOutroSetting(false);
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
                return;
        }
    }
}

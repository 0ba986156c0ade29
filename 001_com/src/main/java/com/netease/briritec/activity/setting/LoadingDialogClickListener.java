/*
 * Turns a confirmed dialog press into background work shown behind a loading dialog. Index 0
 * closes the confirmation on the playback-and-download screen and starts a cache clear; any other
 * index closes it on the main settings screen and starts a logout. Both paths build the loading
 * dialog, schedule its display after a delay, pass it into the work, and then report the press to
 * the analytics auto-tracker.
 */
package com.netease.briritec.activity.setting;

import android.content.DialogInterface;

import com.netease.briritec.base.TaskExecutor;
import com.netease.briritec.base.UserManager;
import com.netease.filmlytv.core.FilmlyActivity;
import com.netease.briritec.dialog.LoadingDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import app.dispatch.ActionDispatcher;

public final class LoadingDialogClickListener implements DialogInterface.OnClickListener {
    public final int index;
    public final FilmlyActivity activity;

    public LoadingDialogClickListener(FilmlyActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.index) {
            case 0: {
                PlaybackAndDownloadSettingActivity settingActivity = (PlaybackAndDownloadSettingActivity) this.activity;
                // The confirmation is closed before the loading dialog is built, so the two
                // dialogs are never both on screen.
                dialogInterface.dismiss();
                LoadingDialog dialog = new LoadingDialog(settingActivity, settingActivity.getString(2131886287));
                // Set before the show step is scheduled, so the value is already in place when
                // showRunnable runs.
                dialog.minDisplayMillis = 1000L;
                // The show step is posted with a 500 ms delay instead of running at once, so the
                // dialog does not appear immediately on the press.
                TaskExecutor.INSTANCE.postDelayed(dialog.showRunnable, 500L);
                // The cache clear receives the loading dialog so its result can be tied back to
                // it.
                settingActivity.clearCache(dialog);
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
                return;
            }
            default: {
                SettingActivity settingActivity = (SettingActivity) this.activity;
                dialogInterface.dismiss();
                // No message text is passed here, unlike the cache branch, which passes a string
                // resource.
                LoadingDialog dialog = new LoadingDialog(settingActivity, null);
                dialog.minDisplayMillis = 1000L;
                TaskExecutor.INSTANCE.postDelayed(dialog.showRunnable, 500L);
                // Logout is started with true and an ActionDispatcher that holds the loading
                // dialog, the code 8 and the activity.
                UserManager.INSTANCE.logout(true, new ActionDispatcher(dialog, 8, settingActivity));
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
                return;
            }
        }
    }
}

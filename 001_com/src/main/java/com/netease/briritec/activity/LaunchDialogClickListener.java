/*
 * Handles the two buttons of the launch screen's dialog. Mode 0 dismisses it, stores true under a
 * fixed KeyValue key, sets up analytics and CoreConfig, and moves on to the splash. Any other mode
 * dismisses it and finishes the activity. Each branch reports the click to the auto-track helper
 * last.
 */
package com.netease.briritec.activity;

import android.content.DialogInterface;

import com.netease.briritec.core.CoreConfig;
import com.netease.briritec.logger.SensorsManager;
import com.netease.briritec.utils.KeyValue;
import com.netease.briritec.utils.SharedPref;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public final class LaunchDialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final LaunchActivity activity;

    public LaunchDialogClickListener(LaunchActivity launchActivity, int mode) {
        this.mode = mode;
        this.activity = launchActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int i) {
        LaunchActivity launchActivity = this.activity;
        switch (this.mode) {
            case 0:
                dialog.dismiss();
                KeyValue.get("briritec_app_ui_group").set(true);
                // Analytics is set up after the flag is stored and before CoreConfig and the
                // splash, with a fixed project endpoint and false.
                SensorsManager.INSTANCE.initInner(launchActivity, "https://analytics.example/sa?project=app", false);
                CoreConfig.Config config = new CoreConfig.Config(() -> { });
                CoreConfig.init(config);
                launchActivity.showSplash();
                SensorsDataAutoTrackHelper.trackDialog(dialog, i);
                return;
            default:
                dialog.dismiss();
                launchActivity.finish();
                SensorsDataAutoTrackHelper.trackDialog(dialog, i);
                return;
        }
    }
}

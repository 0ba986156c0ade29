/*
 * Handles a back-arrow click for one of five settings screens, chosen by an index fixed at
 * construction. Each branch casts the held activity to the screen that index stands for, sends the
 * click through that screen's back dispatcher, then reports the click to the analytics
 * auto-tracker.
 */
package com.netease.briritec.activity.setting;

import android.view.View;

import com.netease.filmlytv.core.FilmlyActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public final class BackNavigationClickListener implements View.OnClickListener {
    /**
     * Chooses the branch: 0 to 3 each pick one screen type, and any other value falls to the
     * SettingActivity branch.
     */
    public final int index;
    public final FilmlyActivity activity;

    public BackNavigationClickListener(FilmlyActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                ((GeneralSettingActivity) this.activity).getOnBackPressedDispatcher().onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            case 1:
                ((LoginDevicesDetailActivity) this.activity).getOnBackPressedDispatcher().onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            case 2:
                ((LoginDevicesSettingActivity) this.activity).getOnBackPressedDispatcher().onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            case 3:
                ((PlaybackAndDownloadSettingActivity) this.activity).getOnBackPressedDispatcher().onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            // Catches every index outside 0 to 3, such as 4 or -1, so the held activity must then
            // be a SettingActivity.
            default:
                ((SettingActivity) this.activity).getOnBackPressedDispatcher().onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
        }
    }
}

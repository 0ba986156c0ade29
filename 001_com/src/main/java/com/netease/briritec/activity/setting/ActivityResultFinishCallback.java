/*
 * Closes the held SettingActivity when an activity result arrives as true; a false result leaves
 * it open, so the callback decides whether returning ends the settings screen.
 */
package com.netease.briritec.activity.setting;

import androidx.activity.result.ActivityResultCallback;

public final class ActivityResultFinishCallback implements ActivityResultCallback<Boolean> {
    /**
     * Screen that a true result finishes; the callback keeps this reference for as long as it is
     * registered.
     */
    public final SettingActivity activity;

    public ActivityResultFinishCallback(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Boolean result) {
        // A null result throws when unboxed.
        if (result) {
            this.activity.finish();
        }
    }
}

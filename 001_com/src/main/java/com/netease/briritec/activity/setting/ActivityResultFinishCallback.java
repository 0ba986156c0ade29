package com.netease.briritec.activity.setting;

import androidx.activity.result.ActivityResultCallback;

/**
 * Closes the settings screen when the launched activity reports true.
 */
public final class ActivityResultFinishCallback implements ActivityResultCallback {
    public final SettingActivity activity;

    public ActivityResultFinishCallback(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        // The result must be a Boolean; a null result throws when unboxed.
        Boolean result = (Boolean) obj;
        if (result) {
            this.activity.finish();
        }
    }
}

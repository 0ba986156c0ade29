package com.netease.briritec.activity.setting;

import android.view.View;

import kotlin.jvm.functions.Function1;

/**
 * Theme option click handler; the argument passed to invoke must be a View.
 */
public final class GeneralSettingClickHandler implements Function1 {
    public final int index;
    public final GeneralSettingActivity activity;

    public GeneralSettingClickHandler(GeneralSettingActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Index 0 follows the system theme, 1 selects light, and any other value selects dark.
        switch (this.index) {
            case 0:
                return GeneralSettingActivity.onFollowSystemThemeClicked(this.activity, (View) obj);
            case 1:
                return GeneralSettingActivity.onLightThemeClicked(this.activity, (View) obj);
            default:
                return GeneralSettingActivity.onDarkThemeClicked(this.activity, (View) obj);
        }
    }
}

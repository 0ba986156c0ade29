/*
 * Maps a clicked view to one of three theme choices held by GeneralSettingActivity, passing the
 * activity and the view to its companion helpers. Index 0 follows the system theme, 1 picks light,
 * and any other value picks dark; Unit is returned as a Kotlin function needs.
 */
package com.netease.briritec.activity.setting;

import android.view.View;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class GeneralSettingClickHandler implements Function1 {
    public final int index;
    public final GeneralSettingActivity activity;

    public GeneralSettingClickHandler(GeneralSettingActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The argument is cast to View in every branch, so passing anything else throws
        // ClassCastException.
        switch (this.index) {
            case 0:
                GeneralSettingActivity.Companion.setFollowSystemTheme(this.activity, (View) obj);
                return Unit.INSTANCE;
            case 1:
                GeneralSettingActivity.Companion.setLightTheme(this.activity, (View) obj);
                return Unit.INSTANCE;
            // Every index other than 0 and 1, for example 2 or 5, lands here and selects the dark
            // theme.
            default:
                GeneralSettingActivity.Companion.setDarkTheme(this.activity, (View) obj);
                return Unit.INSTANCE;
        }
    }
}

/*
 * Wraps one caller-supplied root view and returns it from getRoot. There is no inflate or bind, so
 * no child ids are checked.
 */
package com.netease.briritec.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentVideoEpisodesEmbySkBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    public FragmentVideoEpisodesEmbySkBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}

/*
 * Holds only a root view supplied by the caller, with no inflate, no bind and no id checks;
 * getRoot returns that view unchanged.
 */
package com.netease.briritec.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentVideoEpisodesEmbyItemSkBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    public FragmentVideoEpisodesEmbyItemSkBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}

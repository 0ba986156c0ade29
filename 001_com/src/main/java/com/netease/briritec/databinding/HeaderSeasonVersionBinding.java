package com.netease.briritec.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Declares no view fields besides its root, so callers reach only the root through it.
 */
public final class HeaderSeasonVersionBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    public HeaderSeasonVersionBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}

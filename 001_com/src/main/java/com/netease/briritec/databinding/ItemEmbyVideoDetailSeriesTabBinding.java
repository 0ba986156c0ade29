/*
 * Wraps an already created view as the root of a ViewBinding. The constructor is the only way in,
 * and getRoot returns that same view.
 */
package com.netease.briritec.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds only its root view here.
 */
public final class ItemEmbyVideoDetailSeriesTabBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    public ItemEmbyVideoDetailSeriesTabBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}

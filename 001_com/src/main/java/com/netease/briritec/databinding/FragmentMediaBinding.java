/*
 * Wraps a FrameLayout supplied by the caller as a view binding; it looks up no children, and
 * getRoot returns exactly that view.
 */
package com.netease.briritec.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentMediaBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    public FragmentMediaBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}

/*
 * Wraps a ConstraintLayout supplied by the caller as a view binding; it finds no children, and
 * getRoot returns that same view.
 */
package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentResourceLibMediaFileBinding implements ViewBinding {
    /**
     * Private, so getRoot is the only access.
     */
    @NonNull
    private final ConstraintLayout rootView;

    public FragmentResourceLibMediaFileBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}

package com.netease.briritec.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentMediaEmptyBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final ConstraintLayout footerLayout;

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView emptyIcon;

    /**
     * rootView, contentLayout and footerLayout are all ConstraintLayout, so swapping them still
     * compiles; pass them in the listed order. Nothing checks for null.
     */
    public FragmentMediaEmptyBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView emptyIcon,
            @NonNull ConstraintLayout contentLayout, @NonNull ConstraintLayout footerLayout) {
        this.rootView = rootView;
        this.emptyIcon = emptyIcon;
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}

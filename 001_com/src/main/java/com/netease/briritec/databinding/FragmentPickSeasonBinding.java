package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.netease.briritec.widget.LoadingView;
import com.ps.library.shapeable.ShapeableConstraintLayout;

/**
 * getRoot() returns the ShapeableConstraintLayout type itself, so callers need no cast.
 */
public final class FragmentPickSeasonBinding implements ViewBinding {
    @NonNull
    public final AppCompatImageView backButton;

    @NonNull
    public final LoadingView loadingView;

    @NonNull
    public final RecyclerView seasonList;

    @NonNull
    public final ShapeableConstraintLayout rootView;

    /**
     * Every parameter has a distinct type, so the compiler catches a wrong order; no null checks
     * are made.
     */
    public FragmentPickSeasonBinding(@NonNull ShapeableConstraintLayout rootView,
            @NonNull AppCompatImageView backButton, @NonNull RecyclerView seasonList,
            @NonNull LoadingView loadingView) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.seasonList = seasonList;
        this.loadingView = loadingView;
    }

    @Override
    @NonNull
    public ShapeableConstraintLayout getRoot() {
        return rootView;
    }
}

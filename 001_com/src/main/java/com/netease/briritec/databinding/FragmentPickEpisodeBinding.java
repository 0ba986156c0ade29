package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.netease.briritec.widget.LoadingView;
import com.ps.common.components.typography.PSTextView;
import com.ps.library.shapeable.ShapeableConstraintLayout;

/**
 * getRoot() returns the ShapeableConstraintLayout type itself, so callers need no cast.
 */
public final class FragmentPickEpisodeBinding implements ViewBinding {
    @NonNull
    public final AppCompatImageView backButton;

    @NonNull
    public final LoadingView loadingView;

    @NonNull
    public final RecyclerView episodeList;

    @NonNull
    public final PSTextView titleText;

    @NonNull
    public final ShapeableConstraintLayout rootView;

    public FragmentPickEpisodeBinding(@NonNull ShapeableConstraintLayout rootView,
            @NonNull AppCompatImageView backButton, @NonNull PSTextView titleText,
            @NonNull RecyclerView episodeList, @NonNull LoadingView loadingView) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.titleText = titleText;
        this.episodeList = episodeList;
        this.loadingView = loadingView;
    }

    @Override
    @NonNull
    public ShapeableConstraintLayout getRoot() {
        return rootView;
    }
}

package com.netease.briritec.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.briritec.widget.LoadingView;
import com.netease.briritec.widget.MediaSyncView;
import com.ps.library.recyclerView.RefreshRecyclerView;

/**
 * Holds the media library views, all public and final; the caller supplies them, since nothing
 * here looks views up.
 */
public final class FragmentMediaLibraryBinding implements ViewBinding {
    @NonNull
    public final RefreshRecyclerView mediaList;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    public final AppCompatImageView backIcon;

    @NonNull
    public final AppCompatImageView filterIcon;

    @NonNull
    public final FrameLayout contentContainer;

    @NonNull
    public final LoadingView loadingView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final MediaSyncView syncView;

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView searchIcon;

    @NonNull
    public final FrameLayout emptyContainer;

    @NonNull
    public final LottieAnimationView syncAnimation;

    public FragmentMediaLibraryBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout contentContainer,
            @NonNull LoadingView loadingView, @NonNull FragmentContainerView fragmentContainer,
            @NonNull FrameLayout emptyContainer, @NonNull MediaSyncView syncView,
            @NonNull LottieAnimationView syncAnimation, @NonNull RefreshRecyclerView mediaList,
            @NonNull Toolbar toolbar, @NonNull AppCompatImageView backIcon, @NonNull AppCompatImageView searchIcon,
            @NonNull AppCompatImageView filterIcon) {
        this.rootView = rootView;
        this.contentContainer = contentContainer;
        this.loadingView = loadingView;
        this.fragmentContainer = fragmentContainer;
        this.emptyContainer = emptyContainer;
        this.syncView = syncView;
        this.syncAnimation = syncAnimation;
        this.mediaList = mediaList;
        this.toolbar = toolbar;
        this.backIcon = backIcon;
        this.searchIcon = searchIcon;
        this.filterIcon = filterIcon;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}

package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * rootView is private here, so callers reach the root only through getRoot().
 */
public final class FragmentMineBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final ShapeableImageView avatarImage;

    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    @NonNull
    public final ConstraintLayout headerContainer;

    @NonNull
    public final AppCompatImageView settingsIcon;

    @NonNull
    public final AppCompatImageView messageIcon;

    /**
     * root and headerContainer are both ConstraintLayout, and settingsIcon and messageIcon are
     * both AppCompatImageView. Swapping either pair compiles, so keep this order.
     */
    public FragmentMineBinding(@NonNull ConstraintLayout root, @NonNull AppBarLayout appBar,
            @NonNull ShapeableImageView avatarImage, @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull AppCompatImageView settingsIcon, @NonNull AppCompatImageView messageIcon,
            @NonNull ConstraintLayout headerContainer) {
        this.rootView = root;
        this.appBar = appBar;
        this.avatarImage = avatarImage;
        this.coordinatorLayout = coordinatorLayout;
        this.settingsIcon = settingsIcon;
        this.messageIcon = messageIcon;
        this.headerContainer = headerContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}

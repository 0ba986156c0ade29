/*
 * Holds two matching groups of views under an untyped root, each group being a ConstraintLayout,
 * an icon and a ProgressBar. No factory is declared, so the caller supplies every view through the
 * constructor.
 */
package com.netease.briritec.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ViewPlayingGestureBinding implements ViewBinding {
    /**
     * Private, and reachable only through getRoot as a plain View.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final ConstraintLayout firstLayout;

    @NonNull
    public final AppCompatImageView firstIcon;

    @NonNull
    public final ProgressBar firstProgress;

    @NonNull
    public final ConstraintLayout secondLayout;

    @NonNull
    public final AppCompatImageView secondIcon;

    @NonNull
    public final ProgressBar secondProgress;

    /**
     * Parameter order does not follow field order: the first icon and progress bar come before the
     * first layout, while the second group is given as layout, icon, progress. Swapping two
     * arguments of the same type still compiles but binds the wrong views.
     */
    public ViewPlayingGestureBinding(@NonNull View rootView, @NonNull AppCompatImageView firstIcon,
                                     @NonNull ProgressBar firstProgress,
                                     @NonNull ConstraintLayout firstLayout,
                                     @NonNull ConstraintLayout secondLayout,
                                     @NonNull AppCompatImageView secondIcon,
                                     @NonNull ProgressBar secondProgress) {
        this.rootView = rootView;
        this.firstIcon = firstIcon;
        this.firstProgress = firstProgress;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.secondIcon = secondIcon;
        this.secondProgress = secondProgress;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}

package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.ps.common.components.typography.PSTextView;

/**
 * Holds this layout's views; there is no inflate here, so the caller supplies every view.
 */
public final class FragmentMediaGuideBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout guideContainer;

    @NonNull
    public final PSTextView guideText;

    @NonNull
    public final AppCompatImageView closeButton;

    @NonNull
    public final LottieAnimationView guideAnimation;

    /**
     * rootView and guideContainer are both ConstraintLayout, so passing them swapped still
     * compiles. The order is root, animation, close button, container, text.
     */
    public FragmentMediaGuideBinding(@NonNull ConstraintLayout rootView, @NonNull LottieAnimationView guideAnimation,
            @NonNull AppCompatImageView closeButton, @NonNull ConstraintLayout guideContainer,
            @NonNull PSTextView guideText) {
        this.rootView = rootView;
        this.guideAnimation = guideAnimation;
        this.closeButton = closeButton;
        this.guideContainer = guideContainer;
        this.guideText = guideText;
    }


    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}

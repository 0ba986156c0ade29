package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.ps.common.components.typography.PSTextView;

/**
 * Holds this tips layout's views; the caller passes every view in.
 */
public final class FragmentMeteredNetTipsBinding implements ViewBinding {
    @NonNull
    public final ShapeableImageView illustrationImage;

    @NonNull
    public final PSTextView titleText;

    @NonNull
    public final PSTextView okText;

    @NonNull
    public final ConstraintLayout dialogContainer;

    @NonNull
    public final AppCompatTextView confirmText;

    @NonNull
    public final PSTextView messageText;

    @NonNull
    public final PSTextView cancelText;

    @NonNull
    public final AppCompatImageView closeIcon;

    @NonNull
    public final ConstraintLayout rootView;

    /**
     * titleText, messageText, cancelText and okText are all PSTextView, so swapping any two still
     * compiles. Pass them as listed: title and message first, cancel and ok last. confirmText is a
     * separate AppCompatTextView, distinct from okText.
     */
    public FragmentMeteredNetTipsBinding(@NonNull ConstraintLayout rootView, @NonNull PSTextView titleText,
            @NonNull PSTextView messageText, @NonNull AppCompatTextView confirmText,
            @NonNull ConstraintLayout dialogContainer, @NonNull AppCompatImageView closeIcon,
            @NonNull ShapeableImageView illustrationImage, @NonNull PSTextView cancelText,
            @NonNull PSTextView okText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.messageText = messageText;
        this.confirmText = confirmText;
        this.dialogContainer = dialogContainer;
        this.closeIcon = closeIcon;
        this.illustrationImage = illustrationImage;
        this.cancelText = cancelText;
        this.okText = okText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}

package com.netease.briritec.databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Popup binding with a FrameLayout root, icon and close images, and content and footer layouts.
 * The constructor stores each reference without checking for null.
 */
public final class LayoutOnlyImportPopupBinding implements ViewBinding {

    @NonNull
    public final FrameLayout root;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final ImageView closeImage;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final ConstraintLayout footerLayout;

    public LayoutOnlyImportPopupBinding(@NonNull FrameLayout root, @NonNull ImageView iconImage,
            @NonNull ImageView closeImage, @NonNull ConstraintLayout contentLayout,
            @NonNull ConstraintLayout footerLayout) {
        this.root = root;
        this.iconImage = iconImage;
        this.closeImage = closeImage;
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
    }
}

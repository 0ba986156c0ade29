package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Resolution row: an icon and an AppCompatTextView label under a ConstraintLayout. The constructor
 * only stores the references.
 */
public final class ItemPlayerResolutionBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final AppCompatImageView iconImage;

    @NonNull
    public final AppCompatTextView labelText;

    public ItemPlayerResolutionBinding(@NonNull ConstraintLayout root, @NonNull AppCompatImageView iconImage,
            @NonNull AppCompatTextView labelText) {
        this.root = root;
        this.iconImage = iconImage;
        this.labelText = labelText;
    }
}

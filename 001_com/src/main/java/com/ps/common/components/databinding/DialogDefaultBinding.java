package com.ps.common.components.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.ps.common.components.typography.PSTextView;

/**
 * Holds the views of the default dialog layout; every stored field is non-null and fixed at
 * construction.
 */
public final class DialogDefaultBinding implements ViewBinding {
    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final AppCompatImageView iconImage;

    @NonNull
    public final PSTextView titleText;

    @NonNull
    public final PSTextView messageText;

    /**
     * Only four of the seven views are kept as fields: rootView, reminderCheckBox and
     * iconBackground are accepted but not stored.
     */
    public DialogDefaultBinding(@NonNull NestedScrollView rootView,
                            @NonNull LinearLayout contentLayout,
                            @NonNull AppCompatCheckBox reminderCheckBox,
                            @NonNull AppCompatImageView iconImage,
                            @NonNull ShapeableImageView iconBackground,
                            @NonNull PSTextView titleText,
                            @NonNull PSTextView messageText) {
        this.contentLayout = contentLayout;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.messageText = messageText;
    }
}

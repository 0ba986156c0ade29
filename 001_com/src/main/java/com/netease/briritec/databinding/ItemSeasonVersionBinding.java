package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.ps.library.shapeable.ShapeableConstraintLayout;

/**
 * Season version row: name, size, tag and status texts plus an icon, under a
 * ShapeableConstraintLayout root. Each argument is stored as given.
 */
public final class ItemSeasonVersionBinding implements ViewBinding {

    @NonNull
    public final ShapeableConstraintLayout root;

    @NonNull
    public final AppCompatTextView nameText;

    @NonNull
    public final AppCompatTextView sizeText;

    @NonNull
    public final AppCompatTextView tagText;

    @NonNull
    public final AppCompatImageView iconImage;

    @NonNull
    public final AppCompatTextView statusText;

    public ItemSeasonVersionBinding(@NonNull ShapeableConstraintLayout root, @NonNull AppCompatTextView nameText,
            @NonNull AppCompatTextView sizeText, @NonNull AppCompatTextView tagText,
            @NonNull AppCompatImageView iconImage, @NonNull AppCompatTextView statusText) {
        this.root = root;
        this.nameText = nameText;
        this.sizeText = sizeText;
        this.tagText = tagText;
        this.iconImage = iconImage;
        this.statusText = statusText;
    }
}

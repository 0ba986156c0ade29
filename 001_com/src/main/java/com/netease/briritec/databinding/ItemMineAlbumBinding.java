package com.netease.briritec.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.ps.common.components.typography.PSTextView;

public final class ItemMineAlbumBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final PSTextView titleText;

    @NonNull
    public final PSTextView subtitleText;

    @NonNull
    public final PSTextView durationText;

    @NonNull
    public final View divider;

    @NonNull
    public final ImageView coverImage;

    @NonNull
    public final ShapeableImageView posterImage;

    @NonNull
    public final PSTextView countText;

    @NonNull
    public final ShapeableImageView thumbnail;

    public ItemMineAlbumBinding(@NonNull ConstraintLayout root, @NonNull PSTextView titleText,
            @NonNull PSTextView subtitleText, @NonNull PSTextView durationText, @NonNull View divider,
            @NonNull ImageView coverImage, @NonNull ShapeableImageView posterImage, @NonNull PSTextView countText,
            @NonNull ShapeableImageView thumbnail) {
        this.root = root;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.durationText = durationText;
        this.divider = divider;
        this.coverImage = coverImage;
        this.posterImage = posterImage;
        this.countText = countText;
        this.thumbnail = thumbnail;
    }
}

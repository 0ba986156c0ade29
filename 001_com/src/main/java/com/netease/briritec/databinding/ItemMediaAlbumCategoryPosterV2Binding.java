package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;

/**
 * Same fields and constructor order as ItemMediaAlbumCategoryPosterBinding. The two types are
 * still not interchangeable.
 */
public final class ItemMediaAlbumCategoryPosterV2Binding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView posterImageView;

  @NonNull
  public final ConstraintLayout posterTitleMask;

  @NonNull
  public final AppCompatTextView posterTitle;

  public ItemMediaAlbumCategoryPosterV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView posterImageView, @NonNull ConstraintLayout posterTitleMask,
      @NonNull AppCompatTextView posterTitle) {
    this.rootView = rootView;
    this.posterImageView = posterImageView;
    this.posterTitleMask = posterTitleMask;
    this.posterTitle = posterTitle;
  }
}

package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;

/**
 * Category poster tile. posterTitleMask is a second ConstraintLayout, separate from rootView, so
 * swapping the two constructor arguments compiles but binds the wrong views.
 */
public final class ItemMediaAlbumCategoryPosterBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView posterImageView;

  @NonNull
  public final ConstraintLayout posterTitleMask;

  @NonNull
  public final AppCompatTextView posterTitle;

  public ItemMediaAlbumCategoryPosterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView posterImageView, @NonNull ConstraintLayout posterTitleMask,
      @NonNull AppCompatTextView posterTitle) {
    this.rootView = rootView;
    this.posterImageView = posterImageView;
    this.posterTitleMask = posterTitleMask;
    this.posterTitle = posterTitle;
  }
}

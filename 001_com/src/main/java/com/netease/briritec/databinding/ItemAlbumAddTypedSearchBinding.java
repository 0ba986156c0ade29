package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.imageview.ShapeableImageView;
import com.ps.common.components.typography.PSTextView;
import com.ps.library.shapeable.ShapeableConstraintLayout;

/**
 * Search result item whose root is a shapeable constraint layout, with a cover image and a
 * separate image view.
 */
public final class ItemAlbumAddTypedSearchBinding implements ViewBinding {
  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final PSTextView descText;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final ShapeableImageView coverImage;

  @NonNull
  public final LinearLayoutCompat layout;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final ShapeableConstraintLayout root;

  /**
   * Arguments are positional and differ from the field order. ShapeableImageView is an
   * AppCompatImageView, so passing the cover in imageView's slot still compiles.
   */
  public ItemAlbumAddTypedSearchBinding(@NonNull ShapeableConstraintLayout rootView,
      @NonNull AppCompatImageView imageView, @NonNull LinearLayoutCompat layout,
      @NonNull LottieAnimationView animationView, @NonNull AppCompatTextView titleText,
      @NonNull PSTextView descText, @NonNull ShapeableImageView coverImage) {
    this.root = rootView;
    this.imageView = imageView;
    this.layout = layout;
    this.animationView = animationView;
    this.titleText = titleText;
    this.descText = descText;
    this.coverImage = coverImage;
  }
}

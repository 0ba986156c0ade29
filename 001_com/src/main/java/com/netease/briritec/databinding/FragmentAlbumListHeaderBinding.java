package com.netease.briritec.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;

public final class FragmentAlbumListHeaderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView coverImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View divider;

  /**
   * Exactly three thumbnail slots exist; showing a fourth needs a new view in the layout plus a
   * field and constructor parameter here.
   */
  @NonNull
  public final ShapeableImageView firstThumbnail;

  @NonNull
  public final ShapeableImageView secondThumbnail;

  @NonNull
  public final ShapeableImageView thirdThumbnail;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView descriptionText;

  /**
   * Four ShapeableImageView and three TextView parameters share types, so this order must be kept;
   * swapped arguments compile silently.
   */
  public FragmentAlbumListHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView coverImage, @NonNull TextView titleText, @NonNull View divider,
      @NonNull ShapeableImageView firstThumbnail, @NonNull ShapeableImageView secondThumbnail,
      @NonNull ShapeableImageView thirdThumbnail, @NonNull TextView countText,
      @NonNull TextView descriptionText) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.titleText = titleText;
    this.divider = divider;
    this.firstThumbnail = firstThumbnail;
    this.secondThumbnail = secondThumbnail;
    this.thirdThumbnail = thirdThumbnail;
    this.countText = countText;
    this.descriptionText = descriptionText;
  }
}

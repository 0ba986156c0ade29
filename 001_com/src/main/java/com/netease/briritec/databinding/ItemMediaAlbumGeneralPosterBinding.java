package com.netease.briritec.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.ps.common.components.typography.PSTextView;
import com.ps.library.checkable.CheckableImageView;

/**
 * General poster tile with a check icon, a watched overlay, a rating and text views. The overlay
 * is typed only as View.
 */
public final class ItemMediaAlbumGeneralPosterBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CheckableImageView posterCheckIconView;

  @NonNull
  public final View filterIfWatchedOverlay;

  @NonNull
  public final AppCompatImageView posterIconView;

  @NonNull
  public final AppCompatTextView posterNameTextView;

  @NonNull
  public final ShapeableImageView posterImageView;

  @NonNull
  public final PSTextView posterTextView;

  @NonNull
  public final PSTextView posterInfoTextView;

  @NonNull
  public final TextView ratingView;

  /**
   * Takes nine views in a fixed order. posterTextView and posterInfoTextView are both PSTextView,
   * so swapping them compiles but binds the wrong text.
   */
  public ItemMediaAlbumGeneralPosterBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckableImageView posterCheckIconView, @NonNull View filterIfWatchedOverlay,
      @NonNull AppCompatImageView posterIconView, @NonNull AppCompatTextView posterNameTextView,
      @NonNull ShapeableImageView posterImageView, @NonNull PSTextView posterTextView,
      @NonNull PSTextView posterInfoTextView, @NonNull TextView ratingView) {
    this.rootView = rootView;
    this.posterCheckIconView = posterCheckIconView;
    this.filterIfWatchedOverlay = filterIfWatchedOverlay;
    this.posterIconView = posterIconView;
    this.posterNameTextView = posterNameTextView;
    this.posterImageView = posterImageView;
    this.posterTextView = posterTextView;
    this.posterInfoTextView = posterInfoTextView;
    this.ratingView = ratingView;
  }
}

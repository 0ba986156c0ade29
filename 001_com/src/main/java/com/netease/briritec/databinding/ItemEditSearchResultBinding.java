package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.ps.common.components.typography.PSTextView;
import com.ps.library.foreground.ForegroundShapeableConstraintLayout;

/**
 * References for a search result row. The badge is an AppCompatTextView, unlike the PSTextView
 * text fields. The root is a ForegroundShapeableConstraintLayout.
 */
public final class ItemEditSearchResultBinding implements ViewBinding {
  @NonNull
  public final ForegroundShapeableConstraintLayout rootView;

  @NonNull
  public final PSTextView titleTextView;

  @NonNull
  public final PSTextView subtitleTextView;

  @NonNull
  public final AppCompatTextView badgeTextView;

  @NonNull
  public final PSTextView infoTextView;

  @NonNull
  public final ShapeableImageView posterImageView;

  @NonNull
  public final PSTextView yearTextView;

  /**
   * Assigns all seven views as given, without null checks. Several arguments share the PSTextView
   * type, so swapping them still compiles but binds the wrong text.
   */
  public ItemEditSearchResultBinding(@NonNull ForegroundShapeableConstraintLayout rootView,
      @NonNull PSTextView titleTextView, @NonNull PSTextView subtitleTextView,
      @NonNull AppCompatTextView badgeTextView, @NonNull PSTextView infoTextView,
      @NonNull ShapeableImageView posterImageView, @NonNull PSTextView yearTextView) {
    this.rootView = rootView;
    this.titleTextView = titleTextView;
    this.subtitleTextView = subtitleTextView;
    this.badgeTextView = badgeTextView;
    this.infoTextView = infoTextView;
    this.posterImageView = posterImageView;
    this.yearTextView = yearTextView;
  }
}

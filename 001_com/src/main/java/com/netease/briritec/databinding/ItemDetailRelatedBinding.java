package com.netease.briritec.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

/**
 * Binding for a related-item row with cover, title, subtitle and rating.
 */
public final class ItemDetailRelatedBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView cover;

  @NonNull
  public final MaterialTextView title;

  @NonNull
  public final MaterialTextView subtitle;

  @NonNull
  public final TextView rating;

  /**
   * title and subtitle are both MaterialTextView, so swapping those arguments compiles and shows
   * each text in the other's view.
   */
  public ItemDetailRelatedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView cover, @NonNull MaterialTextView title,
      @NonNull MaterialTextView subtitle, @NonNull TextView rating) {
    this.rootView = rootView;
    this.cover = cover;
    this.title = title;
    this.subtitle = subtitle;
    this.rating = rating;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}

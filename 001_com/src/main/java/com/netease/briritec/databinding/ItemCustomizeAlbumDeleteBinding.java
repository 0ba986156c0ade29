package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.ps.common.components.typography.PSTextView;
import com.ps.library.checkable.CheckableImageView;

/**
 * Binding for a row with a checkbox, cover image, title and subtitle; every field is final and
 * assigned once in the constructor.
 */
public final class ItemCustomizeAlbumDeleteBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CheckableImageView checkbox;

  @NonNull
  public final ShapeableImageView cover;

  @NonNull
  public final PSTextView title;

  @NonNull
  public final PSTextView subtitle;

  /**
   * title and subtitle share a type, so swapping them compiles but binds each to the other's view.
   */
  public ItemCustomizeAlbumDeleteBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckableImageView checkbox, @NonNull ShapeableImageView cover,
      @NonNull PSTextView title, @NonNull PSTextView subtitle) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.cover = cover;
    this.title = title;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}

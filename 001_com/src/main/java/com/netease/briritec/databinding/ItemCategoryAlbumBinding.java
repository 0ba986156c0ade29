/*
 * Holds a ConstraintLayout as the root of a ViewBinding; the constructor is private, and getRoot
 * returns that same stored layout unchanged.
 */
package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemCategoryAlbumBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ItemCategoryAlbumBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}

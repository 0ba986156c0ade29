package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ps.common.components.typography.PSTextView;

public final class ItemCreateAlbumFromDetailBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final PSTextView title;

  /**
   * Public constructor: callers must pass the root and its title view already found; nothing here
   * checks that they belong together.
   */
  public ItemCreateAlbumFromDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull PSTextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}

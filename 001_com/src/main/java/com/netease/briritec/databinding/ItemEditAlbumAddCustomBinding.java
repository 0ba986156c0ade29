package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Exposes only its ConstraintLayout root; the public constructor accepts any such view without
 * checking it.
 */
public final class ItemEditAlbumAddCustomBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public ItemEditAlbumAddCustomBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}

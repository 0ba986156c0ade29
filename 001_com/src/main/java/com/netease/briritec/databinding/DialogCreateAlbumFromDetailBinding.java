package com.netease.briritec.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.ps.library.shapeable.ShapeableConstraintLayout;

public final class DialogCreateAlbumFromDetailBinding implements ViewBinding {
  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * The three child views are stored as passed, with no null check; their order must match cover,
   * coordinator, content.
   */
  public DialogCreateAlbumFromDetailBinding(@NonNull ShapeableConstraintLayout rootView,
      @NonNull ImageView coverImage, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull ConstraintLayout contentLayout) {
    this.coverImage = coverImage;
    this.coordinatorLayout = coordinatorLayout;
    this.contentLayout = contentLayout;
  }
}

package com.netease.briritec.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentVideoPosterBinding implements ViewBinding {
  @NonNull
  public final AppCompatImageView posterImage;

  @NonNull
  public final View bottomOverlay;

  @NonNull
  public final View sideOverlay;

  @NonNull
  public final View topOverlay;

  @NonNull
  public final ConstraintLayout root;

  /**
   * The three overlays are plain Views, so only their order (bottom, side, top) keeps each field
   * on the right view.
   */
  public FragmentVideoPosterBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView posterImage, @NonNull View bottomOverlay,
      @NonNull View sideOverlay, @NonNull View topOverlay) {
    this.root = rootView;
    this.posterImage = posterImage;
    this.bottomOverlay = bottomOverlay;
    this.sideOverlay = sideOverlay;
    this.topOverlay = topOverlay;
  }
}

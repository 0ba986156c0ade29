/*
 * Holds direct references to one layout's root ConstraintLayout and its button, image and toolbar
 * views, so an activity can reach them without lookups; the constructor stores the four views and
 * getRoot returns the stored root.
 */
package com.netease.briritec.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ps.common.components.button.PSButton;
import com.ps.common.components.toolbar.PSToolbar;

public final class ActivityGuangyaAuthBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final PSButton button;

  @NonNull
  public final ImageView image;

  @NonNull
  public final PSToolbar toolbar;

  /**
   * Callers pass views that are already inflated; nothing here looks them up or checks that they
   * sit under rootView.
   */
  public ActivityGuangyaAuthBinding(@NonNull ConstraintLayout rootView, @NonNull PSButton button,
      @NonNull ImageView image, @NonNull PSToolbar toolbar) {
    this.rootView = rootView;
    this.button = button;
    this.image = image;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
